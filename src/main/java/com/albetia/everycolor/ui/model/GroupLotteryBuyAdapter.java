/*
 * Binds BuyLotteryModel rows to item views that show each row's command text and a cancel control.
 * getView reuses recycled views through a ViewHolder kept in the view's tag. A tap on the cancel
 * control is forwarded with the row position and the tapped view to the AdapterListenerInterface
 * given at construction. With the two-argument constructor no listener is set, so taps are
 * dropped.
 */
package com.albetia.everycolor.ui.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 下注列表的适配器
 * 
 */
public class GroupLotteryBuyAdapter extends HHBaseAdapter<BuyLotteryModel>{
	
	private AdapterListenerInterface adapterListener;


	public GroupLotteryBuyAdapter(Context context, List<BuyLotteryModel> list) {
		super(context, list);
	}
	
	public GroupLotteryBuyAdapter(Context context, List<BuyLotteryModel> list,AdapterListenerInterface adapterListener) {
		super(context, list);
		this.adapterListener = adapterListener;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.item_group_lottery_buy, null);
			holder.nameTextView = HHViewHelper.getViewByID(view, R.id.tv_group_lottery_buy_name);
			holder.cancelTextView = HHViewHelper.getViewByID(view, R.id.tv_group_lottery_buy_cancel);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		
		// The position indexes the base adapter's list directly, so that row must still be in the
		// list when the view is drawn.
		holder.nameTextView.setText(getList().get(position).getCommand_character());
		//监听每一个子布局的事件
		OnSingleClickListener onSingleClickListener = new OnSingleClickListener(position);
		// A new listener is set on every call, so a recycled view never keeps the position of the
		// row it showed before.
		holder.cancelTextView.setOnClickListener(onSingleClickListener);
		
		return view;
	}
	
	private class  ViewHolder{
		TextView nameTextView;
		TextView cancelTextView;

	} 
	
	/*****监听布局内部的点击*****/
	private class OnSingleClickListener implements View.OnClickListener{

		int posi = 0;
		
		public OnSingleClickListener() {
			super();
		}

		public OnSingleClickListener(int posi) {
			super();
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			if (adapterListener != null) {
				adapterListener.adapterViewClick(posi,v);
			}
		}
		
	}
}
