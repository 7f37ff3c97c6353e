/*
 * Shows one user's photo album as a three-column grid whose first cell is an upload placeholder,
 * and treats a response of 30 items as a full page that may have more after it. Each network call
 * runs on a new worker thread and reports back through a handler message; processHandlerMsg picks
 * a branch by the message's what code and always dismisses the progress dialog first. A selection
 * mode, switched from the top bar, shows check boxes, detaches the refresh and scroll listeners,
 * and sends all chosen ids in one delete request. Outside that mode, a non-tap mark on a photo
 * starts the avatar flow: confirm, download, crop, upload, then remember the change so leaving the
 * page sets UserInfoActivity.isChangePhoto. Fields such as tempList and pageCount are written by
 * worker threads and then read by the handler and the scroll callbacks.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.ImageBrowerActivity;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.adapter.BaseImageAdapter;
import com.albetia.everycolor.ui.imp.BaseAlbumItemClickListener;
import com.albetia.everycolor.ui.imp.BaseImageImp;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.UserAlbumListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.brinonex.yaboshequ.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 用户相册管理
 */
public class UserAlbumManagerActivity extends HHBaseImageActivity implements AbsListView.OnScrollListener, HHRefreshListView.OnRefreshListener, BaseAlbumItemClickListener, View.OnClickListener {
    /**
     * 请求数据
     */
    private static final int GET_DATA = 0;
    /**
     * 上传更多图片
     */
    private static final int UPLOAD_IMAGE = 1;
    /**
     * 刪除图片
     */
    private static final int DEL_IMAGE = 2;

    /**
     * 设置用户头像
     */
    private static final int SET_USER_PHOTO = 3;
    /**
     * 下载图片完成
     */
    private static final int DOWNLOAD_USER_PHOTO = 4;
    /**
     * listview
     */
    private HHRefreshListView listView;
    /**
     * 适配器
     */
    private BaseImageAdapter adapter;

    /**
     * footview
     */
    private View footerView;

    /**
     * 当前页的索引
     */
    private int pageIndex = 1;
    /**
     * 当前页的条数
     */
    private int pageCount = 0;

    /**
     * 底部
     */
    private LinearLayout bottomLayout;

    /**
     * 选择点击
     */
    private TextView allTextView, delTextView;
    /**
     * 当前可见的行数
     */
    private int visibleCount = 0;
    /**
     * 选择的id
     */
    private List<String> selectID = new ArrayList<String>();

    /**
     * 用户id
     */
    private String userID = "";
    /**
     * 头像
     */
    private String smallPath = "";
    /**
     * 是否修改了头像
     */
    private boolean isChangePhoto = false;
    /**
     * 返回
     */
    private TextView backTextView;
    /**
     * 管理照片/取消
     */
    private TextView moreBaseTextView;


    /**
     * 加载页面数据
     */
    @Override
    public void onPageLoad() {
        // 获取数据
        getUserAlbumList();
    }

    /**
     * 初始化oncreate
     *
     * @return
     */
    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.user_album);
        // The album owner's id is sent with every list, upload and delete request; getStringExtra
        // returns null when the "id" extra is absent, which replaces the "" default.
        userID = getIntent().getStringExtra("id");
        return false;
    }

    /**
     * 初始化布局
     */
    @Override
    public View initView() {
        View view = View.inflate(this, R.layout.activity_album_list, null);
        listView = (HHRefreshListView) getViewByID(view, R.id.hh_lv_base);
        bottomLayout = (LinearLayout) getViewByID(view, R.id.ll_album_bottom);
        allTextView = (TextView) getViewByID(view, R.id.tv_album_select);
        delTextView = (TextView) getViewByID(view, R.id.tv_album_del);
        // The footer is inflated once and reused: initData adds it after a full first page, and
        // the GET_DATA branch removes it after a short page.
        footerView = View.inflate(this, R.layout.hh_include_footer, null);
        return view;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initValues() {
        // The cast assumes the top bar uses the default manager; its back and more labels become
        // the exit control and the manage/cancel toggle, both routed to onClick by view id.
        HHDefaultTopViewManager defaultTopViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
        backTextView = defaultTopViewManager.getBackTextView();
        moreBaseTextView = defaultTopViewManager.getMoreTextView();
        // The label text doubles as the mode flag, because onClick compares it with the
        // manage_photo and cancel strings to decide which way to switch.
        moreBaseTextView.setText(R.string.manage_photo);
        moreBaseTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
        listView.setBackgroundResource(com.albetia.hhbaseutils.R.color.white);
        listView.setDivider(null);
    }

    /**
     * 初始化监听器
     */
    @Override
    public void initListeners() {
        // setSelect detaches these two listeners when selection starts and reattaches them when it
        // ends, so pull-to-refresh and paging are off while photos are being chosen.
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        backTextView.setOnClickListener(this);
        moreBaseTextView.setOnClickListener(this);
        allTextView.setOnClickListener(this);
        delTextView.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.hh_tv_top_back:
                // While check boxes show, back only leaves selection mode; otherwise a successful
                // avatar change is passed on through UserInfoActivity's static flag before the
                // page finishes. onKeyDown applies the same rule to the hardware key.
                if (adapter != null && adapter.getShowBox()) {
                    setSelect(false, false);
                } else {
                    if (isChangePhoto) {
                        UserInfoActivity.isChangePhoto = true;
                    }
                    finish();
                }
                break;
            // 更多 底部显示
            case R.id.hh_tv_top_more:
                // The mode is read from the label rather than a boolean, so text set on this label
                // elsewhere must match one of these two strings or the tap does nothing.
                if (moreBaseTextView.getText().toString().equals(getString(R.string.manage_photo))) {
                    setSelect(true, false);
                } else if (moreBaseTextView.getText().toString().equals(getString(com.albetia.hhbaseutils.R.string.cancel))) {
                    setSelect(false, false);
                }

                break;

            case R.id.tv_album_select:
                // Same text-as-state approach for select-all; trim drops surrounding whitespace
                // before the comparison.
                if (allTextView.getText().toString().trim().equals(getString(R.string.album_select_all))) {
                    setSelect(true, true);
                } else if (allTextView.getText().toString().trim().equals(getString(R.string.album_select_cancel))) {
                    setSelect(true, false);
                }
                break;
            // 刪除图片
            case R.id.tv_album_del:
                // Deleting needs at least one chosen photo; with none, only a hint toast shows and
                // no dialog opens.
                if (selectID.size() == 0) {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_select_image_del);
                } else {
                    // Mark 0 picks the delete prompt and the delete action in showDelDialog.
                    showDelDialog(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-down always reloads from page 1, so the GET_DATA branch rebuilds list and adapter
        // through initData instead of appending.
        pageIndex = 1;
        getUserAlbumList();

    }

    /**
     * 滚动条变化时
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Converts the item count into grid rows, rounding up, because visibleCount is measured in
        // rows of the three-column wrapper. Example: 61 items give 61 % 3 = 1, so allVisible = 20
        // + 1 = 21.
        int mod = adapter.getCount() % 3;
        int allVisible = 0;
        if (mod == 0) {
            allVisible = adapter.getCount() / 3;
        } else {
            allVisible = adapter.getCount() / 3 + 1;
        }
        // The next page loads only when the last response was full, the last row is on screen and
        // scrolling has stopped (state 0 is idle). Example: 31 entries give 11 rows, so page 2 is
        // asked for once visibleCount reaches 11 at rest.
        if (pageCount == 30 && visibleCount == allVisible && scrollState == 0) {
            // Paging is held until the response sets the size of the requested page.
            pageCount = 0;
            pageIndex++;
            getUserAlbumList();
        }

    }

    /**
     * @param firstVisibleItem 当前第一个可以看到的Item
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Counts data rows up to the last visible one by removing header and footer views.
        // Example: first row 5, 4 rows visible, one header and one footer give 5 + 4 - 1 - 1 = 7.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();

    }

    /**
     * 多列适配器
     */
    private HHMultiItemRowListAdapter mAdapter;


    /**
     * 页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1002 starts the avatar upload; editUserImg
        // sends whichever file smallPath names, set as the crop target in the DOWNLOAD_USER_PHOTO
        // branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 裁剪完成
                case 1002:
                    editUserImg();
                    break;
            }
        }
    }

    /**
     * 设置选择
     *
     * @param editFlag 是否显示选择框
     * @param allFlag  是否全选
     */
    private void setSelect(boolean editFlag, boolean allFlag) {
        // Every mode switch starts from an empty selection; only the select-all case fills it
        // again below.
        selectID.clear();
        if (editFlag) {
            // With both listeners removed, neither a pull nor a scroll reloads list while ids are
            // being chosen.
            listView.setOnRefreshListener(null);
            listView.setOnScrollListener(null);
            moreBaseTextView.setText(com.albetia.hhbaseutils.R.string.cancel);
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.setShowBox(true);
            if (allFlag) {
                allTextView.setText(R.string.album_select_cancel);
                // Starts at 1 to skip the upload placeholder that initData puts at index 0.
                for (int i = 1; i < list.size(); i++) {
                    UserAlbumListModel model = (UserAlbumListModel) list.get(i);
                    selectID.add(model.getGallery_id());
                    model.setSelect(true);
                }
                allTextView.setText(R.string.album_select_cancel);
                delTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.red));
                // The label shows the chosen count over the photo count, the latter excluding the
                // placeholder. Example: 12 entries, all chosen, give 11 and 11.
                delTextView.setText(String.format(getString(R.string.format_album_del), selectID.size(), list.size() - 1));
            } else {
                allTextView.setText(R.string.album_select_all);
                for (int i = 1; i < list.size(); i++) {
                    UserAlbumListModel model = (UserAlbumListModel) list.get(i);
                    model.setSelect(false);
                }
                delTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.hh_select_photo_arrow));
                delTextView.setText(getString(R.string.del));
            }
        } else {
            listView.setOnRefreshListener(this);
            listView.setOnScrollListener(this);
            moreBaseTextView.setText(R.string.manage_photo);
            bottomLayout.setVisibility(View.GONE);
            adapter.setShowBox(false);
            for (int i = 1; i < list.size(); i++) {
                UserAlbumListModel model = (UserAlbumListModel) list.get(i);
                model.setSelect(false);
            }
            delTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.hh_select_photo_arrow));
            delTextView.setText(getString(R.string.del));
        }
        // A new row adapter is built and set on each call so the grid redraws with the current box
        // state; this replaces mAdapter, which the GET_DATA branch notifies when a page is
        // appended.
        mAdapter = new HHMultiItemRowListAdapter(getPageContext(), adapter, 3, HHDensityUtils.dip2px(getPageContext(), 10), null);
        listView.setAdapter(mAdapter);
    }

    /**
     * 刪除图片
     */
    private void removeImage() {
        // For each chosen id, scans list from index 1 and removes entries whose getImgID matches;
        // the placeholder at 0 is never compared. Only the local list changes here, after the
        // server has reported success.
        for (int i = 0; i < selectID.size(); i++) {
            for (int j = 1; j < list.size(); j++) {
                BaseImageImp model = list.get(j);
                if (model.getImgID().equals(selectID.get(i))) {
                    list.remove(j);
                }
            }
        }
    }


    /**
     * 本次请求到的数据和全部数据
     */
    private List<UserAlbumListModel> tempList;
    /**
     * Every loaded entry in display order, with the placeholder at index 0; adapter positions
     * index into it directly, and downloadImage reads it from a worker thread.
     */
    private List<BaseImageImp> list;

    /**
     * 请求网络数据
     */
    private void getUserAlbumList() {
        // Each call starts its own worker that fetches page pageIndex for userID; the result comes
        // back only through the GET_DATA message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = UserDataManager.getUserAlbumList(userID, pageIndex);
                tempList = HHModelUtils.getModelList("code", "result", UserAlbumListModel.class, json, true);
                // A null parse result counts as a page size of 0, which stops paging and lets the
                // handler report the failure.
                pageCount = tempList == null ? 0 : tempList.size();
                // The message carries no payload: the handler reads tempList and pageCount from
                // the fields this thread just wrote.
                Message msg = getNewHandlerMessage();
                msg.what = GET_DATA;
                sendHandlerMessage(msg);
            }
        }).start();
    }


    /**
     * 上传用户照片
     *
     * @param imageList
     */
    private void uploadUserAlbum(final List<String> imageList) {
        // This progress dialog is closed at the top of processHandlerMsg, whichever message
        // arrives next.
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = UserDataManager.uploadUserAlbum(userID, imageList);
                // Only the response code travels back, in arg1; the UPLOAD_IMAGE branch turns it
                // into a toast and refreshes the list on 100.
                int code = JsonParse.getResponceCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = UPLOAD_IMAGE;
                msg.arg1 = code;
                sendHandlerMessage(msg);

            }
        }).start();
    }

    /**
     * 删除图片
     *
     * @param gallery_ids
     */
    private void delUserAlbum(final String gallery_ids) {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // gallery_ids is the "^"-joined string built in showDelDialog.
                String json = UserDataManager.delUserAlbum(userID, gallery_ids);
                int code = JsonParse.getResponceCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = DEL_IMAGE;
                msg.arg1 = code;
                sendHandlerMessage(msg);

            }
        }).start();
    }

    /**
     * 下载图片
     *
     * @param position 要下载的位置
     */
    private void downloadImage(final String position) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Naming the file by the current time in milliseconds keeps successive downloads
                // in the cache folder from overwriting each other.
                String savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                // position is the list index as text, stored in selectID by onItemClicked;
                // TurnsUtils.getInt converts it back with 0 as the fallback argument, and the
                // entry's getThumbImg value is what gets downloaded.
                String gallery_path = list.get(TurnsUtils.getInt(position, 0)).getThumbImg();
                boolean result = HHDownLoadHelper.download(gallery_path, savePath);
                Message msg = getNewHandlerMessage();
                msg.what = DOWNLOAD_USER_PHOTO;
                // arg1 is 1 on success and 0 otherwise; the saved path is attached only on
                // success.
                msg.arg1 = result ? 1 : 0;
                if (result) {
                    msg.obj = savePath;
                }
                sendHandlerMessage(msg);

            }
        }).start();
    }

    /**
     * 上传头像
     */
    private void editUserImg() {
        HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The avatar request is keyed by the login name from UserInfoUtils, not by userID.
                String hxCode = UserInfoUtils.getUserLoginName(getPageContext());
                // smallPath must already name the crop output; the DOWNLOAD_USER_PHOTO branch sets
                // it before starting the crop.
                String json = UserDataManager.editUserPhoto(hxCode, smallPath);
                int code = JsonParse.getResponceCode(json);
                Message msg = getNewHandlerMessage();
                msg.what = SET_USER_PHOTO;
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    /**
     * 弹出对话框
     *
     * @param mark 标志
     */
    private void showDelDialog(final int mark) {
        String hint = "";
        // Mark 0 is the delete prompt and mark 1 the set-as-avatar prompt; any other mark gives an
        // empty prompt whose confirm button only closes the dialog.
        if (mark == 0) {
            hint = getString(R.string.quit_del);
        } else if (mark == 1) {
            hint = getString(R.string.quit_album_set_photo);
        }
        DialogUtils.showOptionDialog(getPageContext(), hint, new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View older) {
                dialog.dismiss();
                if (mark == 0) {
                    String gallery_ids = "";
                    // Each id goes in front of the string built so far, so the result runs in
                    // reverse order with a trailing "^". Example: ids a, b give "a^", then "b^a^".
                    for (int i = 0; i < selectID.size(); i++) {
                        gallery_ids = selectID.get(i) + "^" + gallery_ids;
                    }
                    delUserAlbum(gallery_ids);
                } else if (mark == 1) {
                    // 设为头像
                    downloadImage(selectID.get(0));
                }
            }
        }, new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View older) {
                // Cancel only closes the dialog; selectID keeps what it held.
                dialog.dismiss();
            }
        }, true);
    }


    /**
     * 初始化列表和适配器
     */
    private void initData() {
        // Inserting an empty model at index 0 makes the first grid cell the upload tile; this
        // changes tempList as well as seeding the new list.
        tempList.add(0, new UserAlbumListModel());
        list = new ArrayList<BaseImageImp>();
        list.addAll(tempList);
        adapter = new BaseImageAdapter(getPageContext(), list, 1);
        // The footer goes on only after a full first page, since more pages may follow, and never
        // twice.
        if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        mAdapter = new HHMultiItemRowListAdapter(getPageContext(), adapter, 3, HHDensityUtils.dip2px(getPageContext(), 10), null);
        listView.setAdapter(mAdapter);
        // The adapter reports cell clicks to onItemClicked on this activity.
        adapter.setOnClickListener(this);
    }

    /**
     * 数据返回
     */
    @Override
    public void processHandlerMsg(Message msg) {
        // Every message closes the progress dialog, including GET_DATA, for which none was shown.
        HHTipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case GET_DATA:
                if (listView != null) {
                    listView.onRefreshComplete();
                    // A page shorter than 30 means nothing follows, so the loading footer is
                    // removed.
                    if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                }
                // A failed first page switches the page to the failed state; a failed later page
                // only shows a toast and keeps the grid.
                if (tempList == null) {
                    if (pageIndex == 1) {
                        changeLoadState(HHLoadState.FAILED);
                    } else {
                        HHTipUtils.getInstance().showToast(this, R.string.net_error);
                    }
                } else if (tempList.size() == 0) {
                    // An empty first page still runs initData, leaving just the placeholder so
                    // photos can be added; an empty later page only reports that there is no more
                    // data.
                    if (pageIndex == 1) {
                        changeLoadState(HHLoadState.SUCCESS);
                        initData();
                    } else {
                        HHTipUtils.getInstance().showToast(this, R.string.no_more_data);
                    }
                } else {
                    changeLoadState(HHLoadState.SUCCESS);
                    if (pageIndex == 1) {
                        initData();
                    } else {
                        // Later pages are appended to list and the existing row adapter is
                        // notified, rather than rebuilding it as initData does.
                        list.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case UPLOAD_IMAGE:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.upload_su);
                        // After a successful upload the list is asked to refresh so the new photos
                        // appear.
                        listView.onManualRefresh();
                        break;
                    case 104:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_select_image);
                        break;
                    case 105:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_select_image_null);
                        break;
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.upload_fa);
                        break;
                }
                break;
            case DEL_IMAGE:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
                        // Drops the deleted photos from list, then stays in selection mode with
                        // nothing chosen and a rebuilt grid adapter.
                        removeImage();
                        setSelect(true, false);
                        break;
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
                        break;
                }
                break;

            case SET_USER_PHOTO:
                switch (msg.arg1) {
                    case -1:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    case 100:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.upload_su);
                        // Success only raises isChangePhoto; UserInfoActivity gets the flag when
                        // the page is left through the back label or the back key.
                        isChangePhoto = true;
                        break;
                    case 104:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_select_image);
                        break;
                    case 100001:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
                        break;
                    default:
                        HHTipUtils.getInstance().showToast(getPageContext(), R.string.upload_fa);
                        break;
                }
                break;
            case DOWNLOAD_USER_PHOTO:
                if (msg.arg1 == 1) {
                    String savePath = (String) msg.obj;
                    // Crops the downloaded file into a new timestamped file at smallPath with a
                    // 1:1 aspect and 300 as the last argument; onActivityResult then starts the
                    // upload.
                    Uri uri = Uri.fromFile(new File(savePath));
                    smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
                    HHSystemUtils.cropImage(this, uri,smallPath, 1, 1, 300);
                } else {
                    HHTipUtils.getInstance().showToast(getPageContext(), R.string.upload_fa);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onImageSelectFinish(ArrayList<String> photoList) {
        // Nothing is uploaded for a null or empty selection.
        if (photoList != null && photoList.size() > 0) {
            // 上传
            uploadUserAlbum(photoList);
        }
    }

    @Override
    public void onItemClicked(BaseImageAdapter.BaseAlbumHolder holder, int position, int mark) {
        // Mark 0 takes the first branch; any other mark is handled at the end, and only when check
        // boxes are hidden.
        if (mark == 0) {
            if (adapter.getShowBox()) {

                // The placeholder at position 0 cannot be selected.
                if (position > 0) {
                    UserAlbumListModel model = (UserAlbumListModel) list.get(position);
                    if (model.isSelect()) {
                        // The id is removed by value; the delete label falls back to plain text
                        // when nothing remains chosen, and select-all is offered again since at
                        // least one photo is now unchosen.
                        selectID.remove(model.getImgID());
                        if (selectID.size() == 0) {
                            delTextView.setText(R.string.del);
                            delTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.hh_select_photo_arrow));
                        } else {
                            delTextView.setText(String.format(getString(R.string.format_album_del), selectID.size(), list.size() - 1));
                        }
                        model.setSelect(false);
                        holder.boxImageView.setImageResource(R.drawable.hh_select_photo);
                        allTextView.setText(R.string.album_select_all);
                    } else {
                        selectID.add(model.getImgID());
                        delTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.red));
                        delTextView.setText(String.format(getString(R.string.format_album_del), selectID.size(), list.size() - 1));
                        model.setSelect(true);
                        holder.boxImageView.setImageResource(R.drawable.hh_select_photo_se);
                        // When every photo except the placeholder is chosen, the label offers to
                        // cancel, matching the state setSelect(true, true) leaves.
                        if (selectID.size() == list.size()-1) {
                            allTextView.setText(R.string.album_select_cancel);
                        }
                    }
                }

            } else {
                if (position == 0) {
                    // Outside selection mode the placeholder opens the image picker with 9 as its
                    // argument; the chosen paths come back through onImageSelectFinish.
                    getImage(9);
                } else {
                    // 查看大图
                    Intent intent = new Intent(getPageContext(), ImageBrowerActivity.class);
                    ArrayList<HHSmallBigImageImp> imageList = new ArrayList<HHSmallBigImageImp>();
                    // list is reused as HHSmallBigImageImp entries through a raw cast; the check
                    // below drops the placeholder when it has no default image, and position - 1
                    // lines the start index up with the trimmed list. Example: tapping position 3
                    // opens the browser at index 2.
                    imageList.addAll((Collection<? extends HHSmallBigImageImp>) (Collection) list);
                    if (TextUtils.isEmpty(imageList.get(0).getDefaultImage())) {
                        imageList.remove(0);
                    }
                    intent.putExtra("flag_default_image_id", R.drawable.default_img);
                    intent.putExtra("flag_image_list", imageList);
                    intent.putExtra("flag_image_position", position - 1);
                    intent.putExtra("flag_image_length", imageList.size());
                    startActivity(intent);
                }
            }
        } else {
            // Outside selection mode a photo entry starts the avatar flow; selectID is reused to
            // carry the list position as text, not a gallery id.
            if (!adapter.getShowBox()) {
                if (position > 0) {

                    selectID.clear();
                    selectID.add(position + "");
                    showDelDialog(1);
                }
            }
        }

    }

    /**
     * 拦截返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key-down is intercepted and consumed; every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (adapter != null && adapter.getShowBox()) {
                setSelect(false, false);
            } else {
                if (isChangePhoto) {
                    UserInfoActivity.isChangePhoto = true;
                }
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
