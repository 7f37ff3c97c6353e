/*
 * Bottom dialog for writing a text reply to a comment, or to one nested reply, in the list it was
 * opened from. initValues sets the input hint from the target's nickname. sendComment passes the
 * trimmed text back to TopicCommentListFragment.commentTopic, and that fragment closes this dialog
 * on success. Tapping the outer layout closes the dialog and compares its current height with the
 * height measured after the first layout to decide whether to call hideSoftInput first.
 */
package com.albetia.everycolor.ui.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.TopicCommentListModel;
import com.albetia.everycolor.ui.model.TopicCommentReplyListModel;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

public class TopicMyReplyDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Layout height measured once after the first layout pass; a different height on a later tap
     * means the window was resized by the soft input.
     */
    private int height = 0;
    private InputMethodManager inputMethodManager;
    private RelativeLayout layout;
    private ImageView addImageView;
    private EditText commentContentEditText;
    private TextView sendTextView;
    private HHAtMostGridView gridView;
    private Context context;
    /**
     * Fragment that opened the dialog; sendComment calls back into it only when it is a
     * TopicCommentListFragment.
     */
    private Fragment fragment;
    private int posi;
    /**
     * -1 means the reply targets the comment at posi; any other value is an index into that
     * comment's comment_list.
     */
    private int childPosi = -1;
    private List<TopicCommentListModel> commentList;

    /**
     * Used when the system restores the dialog, for example after a rotation. It closes itself in
     * onCreate, as the comment list and fragment it was opened with are not restored.
     */
    public TopicMyReplyDialogFragment() {
    }

    /**
     * Keeps the list by reference, so posi and childPosi index the same rows the opening fragment
     * shows.
     */
    public TopicMyReplyDialogFragment(Fragment fragment, int posi, List<TopicCommentListModel> commentList) {
        this.posi = posi;
        this.fragment = fragment;
        this.commentList = commentList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attached activity is used for inflating the view and for getting the input method
        // service.
        context = activity;
    }

    public TopicMyReplyDialogFragment(Fragment fragment, int posi, List<TopicCommentListModel> commentList, int childPosi) {
        this(fragment, posi, commentList);
        this.childPosi = childPosi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 Fragment 样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment);
        if (savedInstanceState != null) {
            // A non-null saved state means the system recreated the dialog, so it closes at once.
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title, lets the window shrink when the soft input appears, and
        // gives it a transparent background so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(context, R.layout.include_topic_detail_reply, null);
        layout = HHViewHelper.getViewByID(view, R.id.rl_topic_comment);
        addImageView = HHViewHelper.getViewByID(view, R.id.iv_topic_add_img);
        commentContentEditText = HHViewHelper.getViewByID(view, R.id.et_topic_reply);
        sendTextView = HHViewHelper.getViewByID(view, R.id.tv_topic_send);
        gridView = HHViewHelper.getViewByID(view, R.id.gridview);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 初始化数据
     */
    private void initValues() {
        //初始化输入法管理器
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏添加图片控件
        addImageView.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

        // The hint names the nickname of the nested reply or of the comment being answered; an
        // empty nickname keeps the layout's own hint.
        if (childPosi != -1) {
            List<TopicCommentReplyListModel> replyList = commentList.get(posi).getComment_list();
            if (!TextUtils.isEmpty(replyList.get(childPosi).getComment_nick_name())) {
                String hint = String.format(getString(R.string.formate_topic_reply_hint), replyList.get(childPosi).getComment_nick_name());
                commentContentEditText.setHint(hint);
            }
        } else {
            if (!TextUtils.isEmpty(commentList.get(posi).getComment_nick_name())) {
                String hint = String.format(getString(R.string.formate_topic_reply_hint), commentList.get(posi).getComment_nick_name());
                commentContentEditText.setHint(hint);
            }
        }
        //为了判断是不是隐藏输入法
        layout.post(new Runnable() {
            @Override
            public void run() {
                height = layout.getHeight();
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        sendTextView.setOnClickListener(this);
        //为了判断是不是隐藏输入法
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close the dialog; only a height different from the first
                // measurement triggers hideSoftInput first.
                if (v.getHeight() != height) {
                    hideSoftInput();
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
        commentContentEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!inputMethodManager.isActive()) {
                    hideSoftInput();
                }
                // Returning false leaves the touch to the EditText's own handling, such as focus
                // and cursor placement.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topic_send:
                sendComment();
                break;
        }
    }

    private void sendComment() {
        // Whitespace-only text counts as empty and only shows a toast.
        if (TextUtils.isEmpty(commentContentEditText.getText().toString().trim())) {
            HHTipUtils.getInstance().showToast(context, R.string.input_comment_content);
        } else {
            if (fragment instanceof TopicCommentListFragment) {
                //最后一个参数是执行回复楼中楼
                ((TopicCommentListFragment) fragment).commentTopic(posi, commentContentEditText.getText().toString().trim(), new ArrayList<String>(), childPosi);
            }
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    private void hideSoftInput() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
