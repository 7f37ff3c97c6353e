/*
 * Binds system messages to rows holding a round image, a title and the message text. getView
 * inflates the row and keeps its three views in a ViewHolder only when there is no recycled view.
 * It then binds the model at the position and loads the model's type image through HHImageUtils
 * with the cache setting from ConstantParam.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.ui.model.UserSystemMsgListModel;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class UserSystemMsgListAdapter extends HHBaseAdapter<UserSystemMsgListModel> {

    public UserSystemMsgListAdapter(Context context, List<UserSystemMsgListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_system_msg_list, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_msg_title);
            viewHolder.contentTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_msg_content);
            viewHolder.imageView = (CircleImageView) HHViewHelper.getViewByID(convertView, R.id.iv_msg_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A reused row is reset to the default image so the previous message's picture is not
            // left in place before the new load.
            viewHolder.imageView.setImageResource(R.drawable.default_img);
        }

        UserSystemMsgListModel model = (getList().get(position));
        // default_img is passed as the placeholder while the type image loads into the circle
        // view.
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img,
                model.getType_img(), viewHolder.imageView);
        viewHolder.nameTextView.setText(model.getTitle());
        viewHolder.contentTextView.setText(model.getContent());

        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView, contentTextView;
        CircleImageView imageView;
    }
}
