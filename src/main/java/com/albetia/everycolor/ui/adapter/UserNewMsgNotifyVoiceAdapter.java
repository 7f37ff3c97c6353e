/*
 * Lists the selectable notification sounds with one title per row and a marker drawable showing
 * which sound is chosen. getView inflates the row and keeps its text view in a ViewHolder only
 * when no recycled view is passed. It then sets the title and picks the marker from the model's
 * choose flag.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.UserNewMsgNotifyVoiceModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class UserNewMsgNotifyVoiceAdapter extends HHBaseAdapter<UserNewMsgNotifyVoiceModel> {
    private MediaPlayer mediaPlayer;
    public UserNewMsgNotifyVoiceAdapter(Context context, List<UserNewMsgNotifyVoiceModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_new_msg_notify_voice, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_voice_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserNewMsgNotifyVoiceModel model = (getList().get(position));
        viewHolder.nameTextView.setText(model.getTitle());
        // Calling equals on the literal makes a null flag count as not chosen; only "1" shows the
        // selected drawable.
        if ("1".equals(model.getIsChoose()))// 是否是被选中的
        {
            // The arguments are left, top, right and bottom resource ids, where 0 means none, so
            // the marker sits at the right end of the text and the other sides are cleared.
            viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.account_select_yes, 0);
        } else {
            viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.account_select_no, 0);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
