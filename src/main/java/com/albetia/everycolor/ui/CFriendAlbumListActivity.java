/*
 * Shows another user's photo album as a paged image grid. The base list activity calls
 * getListDataInThread with a page index, and it fetches that page of the album for the "id" extra
 * through UserDataManager. The reply is parsed into UserAlbumListModel items, which are handed
 * back as BaseImageImp for a BaseImageAdapter built with 3. Pages hold 30 items.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.everycolor.BaseAlbumListActivity;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.adapter.BaseImageAdapter;
import com.albetia.everycolor.ui.imp.BaseImageImp;
import com.albetia.everycolor.ui.model.UserAlbumListModel;
import com.albetia.hhbaseutils.HHModelUtils;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

// 好友相册列表
public class CFriendAlbumListActivity extends BaseAlbumListActivity<BaseImageImp> {
    @Override
    protected void loadActivityInfo() {
        setPageTitle(R.string.friend_album);
    }

    @Override
    protected List<BaseImageImp> getListDataInThread(int pageIndex) {
        Intent intent = getIntent();
        String user_id = intent.getStringExtra("id");
        //获取照片墙的数据
        String result = UserDataManager.getUserAlbumList(user_id, pageIndex);
        // A failed request or parse yields null here, and the method then returns null too rather
        // than an empty list.
        List<UserAlbumListModel> modelList = HHModelUtils.getModelList("code", "result",
                UserAlbumListModel.class, result, true);

        if (modelList != null) {
            List<BaseImageImp> list = new ArrayList<>();
            // The items are copied into a new List<BaseImageImp> because a
            // List<UserAlbumListModel> cannot be returned as that type directly.
            list.addAll(modelList);
            return list;
        }
        return null;
    }

    @Override
    protected BaseImageAdapter instanceAdapter(List<BaseImageImp> list) {
        return new BaseImageAdapter(getPageContext(), list, 3);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
