/*
 * Lists chat-history search hits for one conversation. Each row shows the conversation's image and
 * title plus a snippet of the matched message with the keyword coloured. The chat type and peer
 * model are fixed at construction, so every row gets the same image and title and only the snippet
 * varies. Text before the keyword is cut to at most 14 characters.
 */
package com.albetia.everycolor.chat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.MsgSearchListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 描述：聊天记录搜索列表，高亮显示关键字
 */

public class MsgSearchListAdapter extends HHBaseAdapter<MsgSearchListModel> {

    private TransferParaModel paraModel;
    private int chatType;
    private String keyWord = "";

    /**
     * type selects the header: 0 draws a user avatar by hxCode, 1 draws the group image, and 2
     * draws the group image with the service string appended to the name. Other values set neither
     * the image nor the title.
     */
    public MsgSearchListAdapter(Context context, List<MsgSearchListModel> models, TransferParaModel para, int type, String keyWord) {
        super(context, models);
        this.paraModel = para;
        this.chatType = type;
        this.keyWord = keyWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder hodler;
        // All rows share one layout, so child views are looked up only on inflation and kept in
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_chat_search_list, null);
            hodler = new ViewHolder();
            hodler.imageView = HHViewHelper.getViewByID(convertView, R.id.iv_search_photo);
            hodler.titleTextView = HHViewHelper.getViewByID(convertView, R.id.tv_search_name);
            hodler.contentTextView = HHViewHelper.getViewByID(convertView, R.id.tv_search_content);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        MsgSearchListModel model = getList().get(position);

        switch (chatType) {
            case 0: {
                GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
                        GlideImageUtils.ImageShape.CIRCLE, paraModel.getHxCode(), GlideImageUtils.ImageType.USER, null, hodler.imageView);
                hodler.titleTextView.setText(paraModel.getName());
                break;
            }
            case 1: {
                GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
                        GlideImageUtils.ImageShape.CIRCLE, paraModel.getId(), GlideImageUtils.ImageType.GROUP, null, hodler.imageView);
                hodler.titleTextView.setText(paraModel.getName());
                break;
            }
            case 2: {
                GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
                        GlideImageUtils.ImageShape.CIRCLE, paraModel.getId(), GlideImageUtils.ImageType.GROUP, null, hodler.imageView);
                hodler.titleTextView.setText(paraModel.getName() + getContext().getString(R.string.group_service));
                break;
            }
            default:
                break;
        }

        String conString = model.getContent();

        // 关键字前最多保留14个字符，超出部分用省略号代替
        int start = conString.indexOf(keyWord) + 1;
        // start is the keyword's index plus one. Example: a keyword at index 20 gives start 21, so
        // substring(6) keeps the 14 characters before it, and the prepended ellipsis puts the
        // match at index 15. A keyword that is not found gives start 0, so nothing is trimmed.
        if (start >= 15) {
            conString = "…" + conString.substring(start - 15);
        }

        SpannableString wordtoSpan = new SpannableString(conString);
        // The keyword is searched again because trimming shifted its position; -1 means no match,
        // and then no colour span is set.
        int color_start = conString.indexOf(keyWord);
        int color_end = color_start + keyWord.length();

        if (color_start >= 0) {
            wordtoSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.main_base_color)),
                    color_start, color_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        hodler.contentTextView.setText(wordtoSpan);

        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView contentTextView;
    }

}
