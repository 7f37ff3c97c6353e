/*
 * Binds each betting record to a recycled row, showing its stage, its group name, an HTML message
 * built from the add time and command text, and its stake. Once drawn numbers exist, the row also
 * shows them, the payout and a win or lose badge. getView looks up the row's child views once into
 * a ViewHolder kept as the view tag, and later calls for a reused row read them back from that
 * tag.
 */
package com.albetia.everycolor.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.BuyLotteryRecordModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 竞猜游戏详情适配器
 */
public class LotteryBuyRecordAdapter extends HHBaseAdapter<BuyLotteryRecordModel> {

	public LotteryBuyRecordAdapter(Context context, List<BuyLotteryRecordModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so inflate the layout, look up every
		// child once and store the holder as the tag for the else branch to fetch.
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = View.inflate(getContext(), R.layout.item_lottery_buy_record, null);
			holder.lotteryNumTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_buy_record_num);
			holder.groupNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_buy_record_group_name);
			holder.stateImagewView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_buy_record_state);
			holder.msgTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_lottery_buy_msg);
			holder.rightNumTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_lottery_right_num);
			holder.totalTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_lottery_total);
			holder.getTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_lottery_get);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		BuyLotteryRecordModel model = getList().get(position);
		
		// The resource is a format string filled with the add time, then the command text; the
		// result is parsed as HTML below, so markup in the resource or in those fields is
		// rendered.
		String replace = String.format(getContext().getString(R.string.lottery_buy_msg), model.getAdd_time(), model.getCommand_character());
		
		holder.lotteryNumTextView.setText(String.format(getContext().getString(R.string.lottery_num), model.getLottery_stage()));
		
		holder.groupNameTextView.setText(String.format(getContext().getString(R.string.lottery_group_name), model.getGroup_name()));
		
		holder.msgTextView.setText(Html.fromHtml(replace));

		// An empty or null drawn-numbers field means the draw is not open, so the numbers and
		// payout views are hidden and the not-open badge is shown. Both branches set visibility
		// explicitly because a recycled row keeps the previous record's state.
		if(TextUtils.isEmpty(model.getLottery_numbers())){
			holder.rightNumTextView.setVisibility(View.GONE);
			holder.getTextView.setVisibility(View.GONE);
			holder.stateImagewView.setImageResource(R.drawable.lottery_no_open);
		}else{
			holder.rightNumTextView.setVisibility(View.VISIBLE);
			holder.getTextView.setVisibility(View.VISIBLE);
			// Only the exact string "1" counts as a win; null or any other value shows the lose
			// badge.
			if("1".equals(model.getIs_win())){
				holder.stateImagewView.setImageResource(R.drawable.lottery_buy_yes);
			}else{
				holder.stateImagewView.setImageResource(R.drawable.lottery_buy_no);
			}
			holder.rightNumTextView.setText(String.format(getContext().getString(R.string.lottery_right_num), model.getLottery_numbers()));
			holder.getTextView.setText(String.format(getContext().getString(R.string.lottery_get), model.getWin_amount()));
		}
		// The stake is set outside the branch because every record shows it, opened or not.
		holder.totalTextView.setText(String.format(getContext().getString(R.string.lottery_total), model.getBetting_amount()));
		return convertView;
	}
	
	/**
	 * Caches the row's child views so each getView call for a reused row skips the ID lookups.
	 */
	private class ViewHolder{
		TextView lotteryNumTextView;
		TextView groupNameTextView;
		ImageView stateImagewView;
		TextView msgTextView;
		TextView rightNumTextView;
		TextView totalTextView;
		TextView getTextView;
	}

}
