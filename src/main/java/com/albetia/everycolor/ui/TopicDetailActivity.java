/*
 * Shows one topic with its paged comment list and lets the user praise, collect, comment on or
 * reply to it, and re-sort the comments. Each network action starts a new Thread that calls
 * TopicDataManager, stores parsed results in fields, and posts a Message whose what names the
 * action and whose arg1 holds the response code. processHandlerMsg then switches on both values to
 * update the models, icons and adapter. The first page of getTopicDetail must succeed before the
 * bottom buttons are used, because topInfoModel and the adapter are only created from it.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.adapter.TopicDetailAdapter;
import com.albetia.everycolor.ui.frag.TopicCommentDialogFragment;
import com.albetia.everycolor.ui.imp.AdapterCommentListenerInterface;
import com.albetia.everycolor.ui.model.TopicDetailCommModel;
import com.albetia.everycolor.ui.model.TopicDetailCommentListModel;
import com.albetia.everycolor.ui.model.TopicDetailCommentPhotoListModel;
import com.albetia.everycolor.ui.model.TopicDetailCommentReplyListModel;
import com.albetia.everycolor.ui.model.TopicDetailModel;
import com.albetia.everycolor.ui.model.TopicDetailTopInfoModel;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.topic.ShowTopPopupWindow;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHShareActivity;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, pull-to-refresh, scroll and adapter-comment listener, so every user
 * action ends up in one of the methods below.
 */
public class TopicDetailActivity extends HHShareActivity implements View.OnClickListener,HHRefreshListView.OnRefreshListener,
							AbsListView.OnScrollListener,AdapterCommentListenerInterface{
	private HHRefreshListView listView;
	private View footerView;
	private TopicDetailAdapter adapter;
	/**
	 * pageIndex is the 1-based page to request next; pageCount is the size of the last page
	 * received, where 30 means a full page and so possibly more data; visibleCount is one past the
	 * last visible data row.
	 */
	private int pageIndex = 1,pageCount = 0,visibleCount = 0;
	/**
	 * Sent with every detail request; starts as "0" and the sort popup sets it to "1", "2" or "3".
	 */
	private String orderMark = "0";
	/**
	 * Accumulated comments across all loaded pages. The same list object is placed in the model
	 * given to the adapter and passed to the comment dialog, so changes to it show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<TopicDetailCommentListModel> list;
	/**
	 * Comments of the most recent page only, written by the loader thread and merged into list by
	 * the handler.
	 */
	private List<TopicDetailCommentListModel> tempList;
	private ShowTopPopupWindow popupWindow;
	/**
	 * Replaced by every detail response, while topInfoModel is only taken from page 1 and so keeps
	 * the header data across later pages.
	 */
	private TopicDetailModel model;
	private TopicDetailTopInfoModel topInfoModel;
	private LinearLayout bottomLayout;
	private TextView praiseTextView,replyTextView,shareTextView,collectTextView;
	private TopicCommentDialogFragment dialog;
	private static final int GET_TOPIC_DETAIL = 0,TOPIC_COLLECT = 1,TOPIC_PRAISE = 2,TOPIC_COMMENT = 3;
	//是否执行
	private boolean isExecute = false;
	/**
	 * "0" praises the topic and "1" praises a comment; set together with keyId just before
	 * topicPraise is called.
	 */
	private String praiseType = "0";
	/**
	 * pUserId and postId are filled by commentTopic and read by its worker thread; "0" stands for
	 * the topic itself rather than a comment or reply.
	 */
	private String keyId = "",pUserId = "",postId = "";
	/**
	 * Parsed result of the last comment request, read by the TOPIC_COMMENT branch to build the new
	 * row locally instead of reloading.
	 */
	private TopicDetailCommModel commentModel;
	@Override
	public void onPageLoad() {
		// Loads page pageIndex, which starts at 1, so the first load fills topInfoModel and builds
		// the adapter.
		getTopicDetail();
	}
	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.topic_detail);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_topic_detail, null);
		footerView = View.inflate(getPageContext(), R.layout.hh_include_footer, null);
		listView = getViewByID(view, R.id.listview);
		bottomLayout = getViewByID(view, R.id.ll_topic_detail_bottom);
		praiseTextView = getViewByID(view, R.id.tv_topic_praise);
		replyTextView = getViewByID(view, R.id.tv_topic_reply);
		shareTextView = getViewByID(view, R.id.tv_topic_share);
		collectTextView = getViewByID(view, R.id.tv_topic_collect);
		return view;
	}

	@Override
	public void initValues() {
		// The more button in the top bar routes to onClick below under the id hh_tv_top_more,
		// which opens the sort popup.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		TextView moreTextView = manager.getMoreTextView();
		moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more, 0);
		int dip = HHDensityUtils.dip2px(getPageContext(), 10.0f);
		moreTextView.setPadding(dip, dip, dip, dip);
		moreTextView.setOnClickListener(this);
		
		listView.setDividerHeight(0);
	}

	@Override
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		praiseTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		replyTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Praise and collect go through topicPraise and topicCollect, which ignore the click while
		// another praise or collect request is still pending.
		switch (v.getId()) {
		case R.id.hh_tv_top_more:
			popupWindow = new ShowTopPopupWindow(getPageContext(), new OnPopuClickListener(), true);
			//showAsDropDown  变形方法
			popupWindow.showAsDropDown(getBaseTopLayout(),0,0);
			break;
		case R.id.tv_topic_praise:
			// Topic-level praise uses the topic id as key and position -1, which tells the
			// TOPIC_PRAISE handler to update topInfoModel rather than a comment row.
			keyId = topInfoModel.getTopic_id();
			praiseType = "0";
			topicPraise(-1);
			break;
		case R.id.tv_topic_reply:
			// Position -1 for both the comment and the reply means a new top-level comment on the
			// topic.
			showPopupWindow(-1,-1,list);
			break;
		case R.id.tv_topic_collect:
			topicCollect();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onShareFinishListener(int shareType, int completeCode) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//listen  2-->fling 
		if(pageCount == 30 && visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE){
			// Loads the next page only when the last page was full (30 items), the last data row
			// is visible and scrolling has stopped. Resetting pageCount to 0 makes further idle
			// events fail the check until the new page arrives and sets it again.
			pageIndex ++;
			pageCount = 0;
			getTopicDetail();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are subtracted so the value can be compared with
		// adapter.getCount(); e.g. first 20, 12 visible, one header and one footer gives 20 + 12 -
		// 1 - 1 = 30.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getHeaderViewsCount();
	}
	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the handler rebuild list and the adapter instead of
		// appending.
		pageIndex = 1;
		getTopicDetail();
	}
	@Override
	protected void onImageSelectFinish(ArrayList<String> chListBm) {
		// Forwards the picked images to the dialog created by the latest showPopupWindow call.
		dialog.setChooseImages(chListBm);
	}
	public void choosePhoto(int maxNum) {
		getImage(maxNum);
	}
	
	@Override
	public void adapterCommentViewClick(int posi, int childPosi, View view) {
		switch (view.getId()) {
		case R.id.tv_topic_praise_num:
			// Comment praise uses the comment's id as key and its row index, so the handler
			// updates that row's praise count.
			keyId = list.get(posi).getComment_id();
			praiseType = "1";
			topicPraise(posi);
			break;
		case R.id.tv_topic_comment_num:
			showPopupWindow(posi,-1,list);
			break;
		case R.id.tv_topic_reply_nick_name_content:
			// A non-negative childPosi marks a reply to one entry of the comment's reply list.
			showPopupWindow(posi,childPosi,list);
			break;
		default:
			break;
		}
	}
	public void showPopupWindow(int posi,int childPosi,List<TopicDetailCommentListModel> list){
		Log.i("chh", "zhixing 111===");
		// A new dialog is created each time and kept in the field so image selection and the
		// comment success path can reach it.
		dialog = new TopicCommentDialogFragment(this, posi, list,childPosi);
		
		dialog.show(getSupportFragmentManager(), "tag");
	}
	
	public void commentTopic(final int posi,final String content,final List<String> imageList, final int childPosi){
		final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		final String topicId = topInfoModel.getTopic_id();
		// Reply target: a reply entry's user when childPosi is set, otherwise the comment's
		// author, or "0" when commenting on the topic itself (posi -1).
		if(childPosi !=  -1){
			pUserId = childPosi == -1 ? "0" : list.get(posi).getComment_reply_list().get(childPosi).getUser_id();
		}else{
			pUserId = posi == -1 ? "0" : list.get(posi).getUser_id();
		}
		// The parent comment id, or "0" for a top-level comment.
		postId = posi == -1 ? "0" : list.get(posi).getComment_id();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonContent = TopicDataManager.commentTopic(userId, topicId, content, pUserId, postId, imageList);
				commentModel = HHModelUtils.getModel("code", "result", TopicDetailCommModel.class, jsonContent, true);
				int responceCode = JsonParse.getResponceCode(jsonContent);
				Message msg = getNewHandlerMessage();
				msg.what = TOPIC_COMMENT;
				msg.arg1 = responceCode;
				msg.arg2 = posi;
				// childPosi is boxed into obj because arg1 and arg2 already carry the code and
				// posi; the handler unboxes it with a cast to Integer.
				msg.obj = childPosi;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	/**
	 * 收藏、取消收藏
	 */
	private void topicCollect() {
		final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		// isExecute blocks a second collect or praise request until the handler clears it on the
		// response.
		if(!isExecute){
			isExecute = true;
			// Only the progress text depends on the current state; the same request both collects
			// and cancels.
			if("1".equals(topInfoModel.getIs_collect())){
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.collecting_cancel);
			}else{
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.collecting);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonContent = TopicDataManager.collectAndCancelTopic(userId,topInfoModel.getTopic_id());
					int responceCode = JsonParse.getResponceCode(jsonContent);
					Message msg = getNewHandlerMessage();
					msg.what = TOPIC_COLLECT;
					msg.arg1 = responceCode;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * 赞、取消赞
	 */
	private void topicPraise(final int posi) {
		final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		if(!isExecute){
			isExecute = true;
			if("1".equals(topInfoModel.getIs_praise())){
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.praising_cancel);
			}else{
				HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.praising);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// keyId and praiseType are read from fields here, so they must be set before
					// topicPraise starts the thread.
					String jsonContent = TopicDataManager.praiseAndCancelTopic(userId,keyId,praiseType);
					int responceCode = JsonParse.getResponceCode(jsonContent);
					Message msg = getNewHandlerMessage();
					msg.what = TOPIC_PRAISE;
					msg.arg1 = responceCode;
					msg.arg2 = posi;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}
	private void getTopicDetail() {
		final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		// The topic id comes from the launching Intent's "topicId" extra on every page request.
		final String topicId = getIntent().getStringExtra("topicId");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonContent = TopicDataManager.getTopicDetail(userId,orderMark,topicId,pageIndex);
				model = HHModelUtils.getModel("code", "result", TopicDetailModel.class, jsonContent, true);
				int responceCode = JsonParse.getResponceCode(jsonContent);
				// Fields are filled only when parsing gave a model; otherwise the handler sees
				// just the response code.
				if(model != null){
					if(pageIndex == 1){
						topInfoModel = model.getTopic_info();
					}
					tempList = model.getTopic_comment_list();
					// A missing comment list counts as 0 items, which stops further paging.
					pageCount = tempList == null ? 0 : tempList.size();
				}
				Message msg = getNewHandlerMessage();
				msg.what = GET_TOPIC_DETAIL;
				msg.arg1 = responceCode;
				sendHandlerMessage(msg);
			}
		}).start();
		
	}
	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message kind, since collect and praise show a progress dialog before
		// their request.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_TOPIC_DETAIL:
			switch (msg.arg1) {
			// -1 and 100001 both put the page into the failed load state.
			case -1:
			case 100001:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if("1".equals(topInfoModel.getIs_praise())){
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise_click, 0, 0, 0);
				}else{
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise_no_click, 0, 0, 0);
				}
				if("1".equals(topInfoModel.getIs_collect())){
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_collect_click, 0, 0, 0);
				}else{
					collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_collect_no_click, 0, 0, 0);
				}
					//处理footer
					if(pageCount < 30 && listView.getFooterViewsCount() > 0){
						listView.removeFooterView(footerView);
					}
					
					listView.onRefreshComplete();
					
					if(pageIndex == 1){
						//判断是否需要添加FooterView
						if(pageCount == 30 && listView.getFooterViewsCount() == 0){
							listView.addFooterView(footerView);
						}
						// Page 1 replaces all rows and builds a new adapter around the model that
						// now holds list.
						list = new ArrayList<TopicDetailCommentListModel>();
						if(tempList != null) list.addAll(tempList);
						model.setTopic_comment_list(list);
						adapter = new TopicDetailAdapter(getPageContext(), model, this);
						listView.setAdapter(adapter);
					}else {
						// Later pages append to the shared list; the adapter still holds the
						// page-1 model whose list is this same object, so notifyDataSetChanged
						// shows the new rows.
						if(tempList != null) list.addAll(tempList);
						model.setTopic_comment_list(list);
						adapter.notifyDataSetChanged();
					}
				
				break;
			case 101:
				// Code 101 on page 1 shows the no-data state; on later pages it drops the footer
				// and only shows a toast.
				if(pageIndex == 1){
					changeLoadState(HHLoadState.NODATA);
				}else{
					if(pageCount != 30 && listView.getFooterViewsCount() > 0){
						listView.removeFooterView(footerView);
					}
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_no_data);
				}
				break;
			}
			break;
		case TOPIC_COLLECT:
			// Cleared before the code switch so any response, including failures, allows the next
			// request.
			isExecute = false;
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_su);
				collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_collect_click, 0, 0, 0);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_cancel_su);
				collectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_collect_no_click, 0, 0, 0);
				break;
			case 101:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_fa);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.collect_cancel_fa);
				break;
			}
			break;
		case TOPIC_PRAISE:
		{
			int posi = msg.arg2;
			Log.i("chh", "posi =="+posi);
			String praiseNumStr = topInfoModel.getPraise_count(); 
			// Read before the switch so both the praise and cancel branches can adjust the topic
			// count, e.g. "7" becomes "8" after a praise.
			int praiseNum = Integer.parseInt(praiseNumStr);
			isExecute = false;
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.praise_su);
				// Position -1 updates the topic header; any other value updates that comment row,
				// e.g. a row count of "3" becomes "4".
				if(posi == -1){
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise_click, 0, 0, 0);
					topInfoModel.setIs_praise("1");
					//点赞数加一
					praiseNum ++ ;
					topInfoModel.setPraise_count(praiseNum+"");
				}else{
					int commentPraiseNum = Integer.parseInt(list.get(posi).getPraise_count());
					list.get(posi).setIs_praise("1");
					commentPraiseNum ++;
					list.get(posi).setPraise_count(commentPraiseNum+"");
				}
				adapter.notifyDataSetChanged();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.praise_cancel_fa);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.praise_cancel_su);
				// Code 105 is handled as a successful cancel: the icon, flag and count move back
				// by one.
				if(posi == -1){
					praiseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise_no_click, 0, 0, 0);
					topInfoModel.setIs_praise("0");
					//点赞数减一
					praiseNum -- ;
					topInfoModel.setPraise_count(praiseNum+"");
				}else{
					int commentPraiseNum = Integer.parseInt(list.get(posi).getPraise_count());
					list.get(posi).setIs_praise("0");
					commentPraiseNum --;
					list.get(posi).setPraise_count(commentPraiseNum+"");
				}
				adapter.notifyDataSetChanged();
				break;
			case 101:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.praise_fa);
				break;
			}
			break;
		}
		case TOPIC_COMMENT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// Code 100 closes the dialog and inserts the new entry locally; any code other
				// than -1 and 100 shows the failure toast and leaves the dialog open.
				dialog.dismiss();
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.comment_su);
				int posi = msg.arg2;
				// Unboxes the Integer stored in obj by commentTopic's worker thread.
				int childPosi = (Integer) msg.obj;
				
				if(posi != -1){
					// A reply is appended to the parent comment's reply list and that comment's
					// count is raised by one.
					ArrayList<TopicDetailCommentReplyListModel> commentList = list.get(posi).getComment_reply_list();
					 String nick_name = commentModel.getNick_name(); 
					 String user_id = commentModel.getUser_id(); 
					 String pnick_name = commentModel.getPnick_name(); 
					 String puser_id = commentModel.getPuser_id();
					 String comment_id = commentModel.getComment_id();
					 String comment_id2 = commentModel.getComment_id();
					 String content = commentModel.getContent();
					TopicDetailCommentReplyListModel model = new TopicDetailCommentReplyListModel(nick_name, user_id, pnick_name, puser_id, comment_id, comment_id2, content);
					commentList.add(model);
					int count = TurnsUtils.getInt(list.get(posi).getComment_count(), -1);
					count ++;
					list.get(posi).setComment_count(count+"");
				}else{
					String comment_id = commentModel.getComment_id();
					String user_id = commentModel.getUser_id();
					String login_name = commentModel.getLogin_name();
					String nick_name = commentModel.getNick_name();
					String content = commentModel.getContent();
					String add_time = commentModel.getAdd_time();
					ArrayList<TopicDetailCommentPhotoListModel> comment_gallery = commentModel.getComment_gallery();
					String comment_count = "0";
					TopicDetailCommentListModel model = new TopicDetailCommentListModel(comment_id,user_id, login_name,nick_name,content,comment_count,"0",add_time,comment_gallery);
					// A new top-level comment goes to index 0 so it appears at the top, with its
					// own reply count set to "0".
					list.add(0,model);
				}
				// The topic's total comment count is raised for both replies and top-level
				// comments.
				int count = TurnsUtils.getInt(topInfoModel.getComment_count(), -1);
					count ++;
					topInfoModel.setComment_count(count+"");
				
				adapter.notifyDataSetChanged();
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.comment_fa);
				break;
			}
			break;
		}
	}
	private class OnPopuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_top:
				// Each sort option sets orderMark and reloads from page 1 so the new order
				// replaces the loaded rows.
				orderMark = "1";
				onRefresh();
				break;
			case R.id.tv_middle:
				orderMark = "2";
				onRefresh();
				break;
			case R.id.tv_bottom:
				orderMark = "3";
				onRefresh();
				break;
			}
			// The popup is dismissed on every click inside it, including clicks that match no sort
			// option.
			popupWindow.dismiss();
		}
		
	}
	
}
