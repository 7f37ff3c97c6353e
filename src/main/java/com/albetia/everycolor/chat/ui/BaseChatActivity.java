/*
 * Runs one chat screen for a one-to-one chat, a group chat or a group service chat (chatType 0, 1
 * or 2). It shows messages from a local database and appends the ones the user composes: text,
 * voice, images, video, transfers and red packets. Database work and network calls run on plain
 * worker threads that post Message objects. processHandlerMsg handles them on the UI side and
 * merges the results into the shared mList behind MsgListAdapter. The first history load waits
 * until MessageService binds, and broadcasts then update the list, title and balance. Group chats
 * also fetch a balance and countdown, drive a lottery timer and may post betting orders. On stop
 * the screen broadcasts its last message or a draft.
 */
package com.albetia.everycolor.chat.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.albetia.everycolor.chat.adapter.EmotionPagerAdapter;
import com.albetia.everycolor.chat.adapter.MessageMoreAdapter;
import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowVoicePlayListener;
import com.albetia.everycolor.chat.imp.OpenAwardCallBack;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsImgModel;
import com.albetia.everycolor.chat.model.BaseObjectsPacketModel;
import com.albetia.everycolor.chat.model.BaseObjectsTransferModel;
import com.albetia.everycolor.chat.model.BaseObjectsVideoModel;
import com.albetia.everycolor.chat.model.BaseObjectsVoiceModel;
import com.albetia.everycolor.chat.model.ChatOrderResult;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.service.MessageService;
import com.albetia.everycolor.chat.table.TableGroupList;
import com.albetia.everycolor.chat.table.TableGroupMemberList;
import com.albetia.everycolor.chat.table.TableLastMsg;
import com.albetia.everycolor.chat.utils.EmotionUtils;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.GroupInfoManagerActivity;
import com.albetia.everycolor.ui.GroupLotteryHistoryActivity;
import com.albetia.everycolor.ui.GroupMemberListActivity;
import com.albetia.everycolor.ui.GroupNoticeListActivity;
import com.albetia.everycolor.ui.PacketSendGroupActivity;
import com.albetia.everycolor.ui.PacketSendPersonActivity;
import com.albetia.everycolor.ui.RecorderVideoActivity;
import com.albetia.everycolor.ui.UserTransferActivity;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.GroupChatInfoModel;
import com.albetia.everycolor.ui.model.GroupOpenAwardNumModel;
import com.albetia.everycolor.ui.model.GroupRegexListModel;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.ShowTimerUtils;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHRecordButton;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天主界面
 */
public class BaseChatActivity extends HHBaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	/**
	 * Handler what codes for results posted by the worker threads; processHandlerMsg switches on
	 * them.
	 */
	private static final int GET_MSG_LIST = 0;// 获取本地聊天记录
	private static final int DEL_MSG = 5;// 删除短信息列表项
	private static final int GET_MORE_MSG_LIST = 4;// 获取本地更多消息列表
	private static final int GET_GROUP_NOTICE_UNREAD_NUM = 3;// 获取群公告未读数
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private LinearLayout textLayout;
	protected MsgListAdapter mAdapter;
	private ImageView textVoiceTextView;
	private ImageView textEmotionTextView;
	private ImageView textMoreTextView;
	private TextView sendTextView;
	private TextView voiceNormalTextView;
	private TextView voiceMoreTextView;
	private LinearLayout pagerLayout;
	private ViewPager mViewPager;
	private HHSelectCircleView mCircleView;
	private static final String tag = BaseChatActivity.class.getSimpleName();
	/**
	 * Messages in display order, oldest first. Every MsgListAdapter built here is handed this
	 * list, and each change to it is followed by notifyDataSetChanged or a new adapter.
	 */
	protected List<BCMessage> mList;
	/**
	 * 0 opens ChatSettingActivity, 1 opens group management and loads lottery data, 2 adds the
	 * group service suffix to the title. The field is static, so getChatType reports whichever
	 * chat was set up last.
	 */
	private static int chatType = 0;// 聊天类型
	private HHRecordButton mRecordButton;
	private LinearLayout vocieLayout;
	private EditText msgEditText;
	/**
	 * Set in onServiceConnected; onDestroy unbinds only when it is non-null.
	 */
	private MessageService.TaskBinder binder;
	private TextView setTextView;
	private MessageReceiver receiver;
	/**
	 * The open conversation's partner or group. Its id filters incoming broadcasts and keys every
	 * database and network call, and getChatInfo exposes it statically.
	 */
	private static TransferParaModel paraModel;
	public static final int ACTIVITY_RESULT_CODE = 1;
	protected TransferUserModel userModel;
	private FrameLayout frameLayout;// 公告布局
	private ImageView unreadImageView;// 公告标签
	private boolean isNeedUpdate = false;// 是否需要更新数据
	/**
	 * True from initOnCreate until the first GET_MSG_LIST result is handled. onNewIntent reloads
	 * only after that point.
	 */
	private boolean isInitData = false;// 是否初次加载数据
	/**
	 * Written by the worker threads in getMsgList and getMoreMsgList, and handed to the handler
	 * through msg.obj.
	 */
	private List<BCMessage> tempList;
	private TextView backTextView;
	private TextView bettingTextView;//投注记录
	private TextView titleTextView;
	private TextView noticeTextView;//公告
	/**
	 * Static flag set from outside. On resume the screen loads messages newer than the last one
	 * shown and then clears the flag.
	 */
	public static boolean isMoreList = false;// 启动更多聊天记录
	/**
	 * Group chats only: the trimmed text before each edit, so afterTextChanged can tell the text
	 * grew. Typing "hi" then "@" gives "hi@", longer than "hi", and opens the member picker.
	 * Deleting "hi@x" down to "hi@" does not, because 3 is not more than 4.
	 */
	private String msgContent = "";
	/**
	 * A forwarded message that arrived for another conversation; onStop attaches it to the
	 * outgoing broadcast.
	 */
	private BCMessage transferModel;
	/**
	 * Group type and betting pattern. It is first read from TableGroupList, then overwritten with
	 * the server values in GET_BALANCE_TIME.
	 */
	private GroupRegexListModel regexModel;
	/**
	 * Written on the getBalanceTime worker thread and read when GET_BALANCE_TIME is handled.
	 */
	private GroupChatInfoModel groupModel;
	private static final int GET_BALANCE_TIME = 12;// 获取余额和剩余时间
	private static final int GET_OPEN_AWARD_NUM = 13;// 获取开奖号码
	private static final int USER_TRANSFER = 14;// 用户转账
	private static final int SEND_PACKET = 15;// 发送红包
	/**
	 * Used only as an activity request code, so it does not collide with GET_MORE_MSG_LIST, a
	 * handler code with the same value 4.
	 */
	private static final int GET_NICK_NMAE = 4;// 获取群成员昵称
	private static final int GET_SMALL_VIDEO = 11;// 发送小视频
	private static final int ADD_CHAT_ORDER = 10;// 添加聊天指令
	private static final int GET_BETTING_COMMAND = 16;//获取下注指令
	/**
	 * Stage taken from the balance response and advanced by each successful open-award response;
	 * it is sent with getOpenAwardNum.
	 */
	private String lottery_stage = "";//下注的期号
	// 手势识别器
	private GestureDetector mGestureDetector;
	/**
	 * True when the balance response's is_support is "1". A successful open-award result then also
	 * fetches a betting command.
	 */
	private boolean isSupport = false;//是否支持下注指令
	/**
	 * Set when an open-award request starts and cleared when its result is handled, so timer
	 * callbacks that fire meanwhile send nothing.
	 */
	private boolean isOpening = false;//是否正在请求开奖

	@Override
	public void onPageLoad() {
	}

	@Override
	public boolean initOnCreate() {
		// isMoreList is static and may still be set by an earlier instance, so all three flags are
		// reset before anything loads.
		isInitData = true;
		isNeedUpdate = false;
		isMoreList = false;
		HHLog.i(tag, "initOnCreate==");
		initBaseTop();
		

		// userModel and paraModel must be set before initChatTypeInfo, which reads both.
		userModel = UserInfoUtils.getUserInfo(getPageContext());
		HHLog.i(tag, "usermodel==" + userModel.isEmpty());
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		chatType = getIntent().getIntExtra("chat_type", 0);
		changeLoadState(HHLoadState.SUCCESS);
		initChatTypeInfo();
		// 绑定服务
		Intent intent = new Intent(this, MessageService.class);
		// conn is kept for unbindService in onDestroy; the connection callback starts the first
		// history load.
		conn = new MessageConnection();
		bindService(intent, conn, Context.BIND_AUTO_CREATE);

		// 注册广播接收者
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// 监听新消息
		filter.addAction("new_message");
		// 更新消息
		filter.addAction("update_message");
		// 监听群备注或群身份改变
		filter.addAction("action_updata_group_remark");
		filter.addAction("action_updata_group_job");
		// 监听清除聊天记录
		filter.addAction("action_clear_chat_record");
		// 监听好友备注改变
		filter.addAction("action_updata_friend_remark");
		filter.addAction("action_group_invite");
		// 监听金额改变
		filter.addAction("action_update_balance");
		// 监听抢红包广播
		filter.addAction("action_rob_packet");
		// From Android 13 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so it
		// takes only broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		HHLog.i(tag, "onNewIntent==" + isInitData);
		// Reconfigures for the new chat only after the first load has finished; otherwise the
		// pending first load is left to complete.
		if (!isInitData) {
			isMoreList = false;
			isNeedUpdate = false;
			paraModel = (TransferParaModel) intent.getSerializableExtra("model");
			chatType = intent.getIntExtra("chat_type", 0);
			initChatTypeInfo();
			if (mList != null) {
				mList.clear();
			}

			if (mAdapter != null) {
				// The adapter is notified of the cleared list and then dropped, so the
				// GET_MSG_LIST result builds a fresh one around the new paraModel.
				mAdapter.notifyDataSetChanged();
				mAdapter = null;
			}
			// Uses the same Integer.MAX_VALUE key as the first load, where pull-to-refresh passes
			// the key of the oldest message shown.
			getMsgList(Integer.MAX_VALUE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only group chats have notices, so only they refresh the unread dot.
		if(chatType==1){
			getUnreadCount();
		}
		if (isMoreList) {
			getMoreMsgList();
			isMoreList = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Trimmed, so whitespace-only input counts as empty and is not saved as a draft.
		String content = msgEditText.getText().toString().trim();
		Intent intent = new Intent("action_change_msg_data");
		intent.putExtra("change", true);
		if (TextUtils.isEmpty(content)) {// 输入框为空
			// With no draft the broadcast carries the newest message; with neither a draft nor
			// messages it carries only "change".
			if (mList != null && mList.size() > 0) {
				BCMessage model = mList.get(mList.size() - 1);
				model.setParaModel(paraModel);
				intent.putExtra("model", model);
			}
		} else {// 有未发送内容
			// 广播通知消息页面显示草稿
			BCMessage noSendMessage = new BCMessage();
			// 生成消息id
			noSendMessage.setMsgID(CommonUtils.createMsgID());
			noSendMessage.setChatType(chatType);
			noSendMessage.setTime(HHFormatUtils.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
			noSendMessage.setFrom(0);
			// A draft gets send state 3, where outgoing messages built in initMsgModel start at 2.
			noSendMessage.setSendState(3);
			noSendMessage.setReadState(1);
			noSendMessage.setMsgType(0);
			noSendMessage.setContent(content);
			noSendMessage.setPlayState(1);
			noSendMessage.setParaModel(paraModel);
			noSendMessage.setUserInfo(userModel);
			intent.putExtra("model", noSendMessage);
		}
		if (transferModel != null) {
			intent.putExtra("transfer", transferModel);
		}
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// binder is non-null only after onServiceConnected, so unbinding is skipped if the
		// connection never completed.
		if (binder != null) {
			unbindService(conn);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Stops shared voice playback and the timer singleton, both started through static helpers
		// on this screen's behalf.
		BaseChatRowVoicePlayListener.stopPlay();
		ShowTimerUtils.getInstence().cancelTimer();
	}

	private MessageConnection conn;

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Work is done only when Util.isOnMainThread() reports the main thread; otherwise the
			// broadcast is ignored.
			if (Util.isOnMainThread()) {
				HHLog.i(tag, "onReceive==" + action);
				// Read for every action. Cases that use it (new, update and rob-packet messages)
				// assume the sender put a BCMessage under "model".
				BCMessage model = (BCMessage) intent.getSerializableExtra("model");
				switch (action) {
				case "new_message":
					isNeedUpdate = true;
					// A forwarded message for this chat is shown. One for another chat is held for
					// onStop and only reported with a toast.
					if (model.isTransfer()) {// 判断是否是转发消息
						if (model.getParaModel().getId().equals(paraModel.getId())) {
							model.setReadState(1);
							addModelToList(model);
						} else {
							transferModel = model;
							HHTipUtils.getInstance().showToast(getPageContext(), R.string.send_su);
						}
					} else {
						// An ordinary incoming message is marked read in the database by its msgID
						// before it is shown, since the chat is open.
						DbManager.getInstance().updateMsgReadState(userModel.getUserID(), paraModel.getId(), chatType,
								true, model.getMsgID());
						model.setReadState(1);
						addModelToList(model);
					}
					break;
				// 抢红包消息刷新
				case "action_rob_packet":
					// Packet messages for this chat are appended directly, without the sender-info
					// sync that addModelToList does.
					if(model.getParaModel().getId().equals(paraModel.getId())){
						mList.add(model);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mList.size() - 1);
					}
					break;
				// 群邀请消息发送成功后关闭页面
				case "action_group_invite":
					int type = intent.getIntExtra("type", -1);
					// Type 31 marks a sent invite; the list is cleared and the screen closes.
					if (type == 31) {// 邀请消息发送成功
						isNeedUpdate = true;
						if (mList != null && mList.size() > 0) {
							mList.clear();
						}
						finish();
					}
					break;
				case "update_message":// 更新消息
					isNeedUpdate = true;
					if (model.getParaModel().getId().equals(paraModel.getId())) {
						// Only forwarded updates are new objects to append. Other updates refer to
						// messages already in the list, so a redraw is enough.
						if (model.isTransfer()) {
							mList.add(model);
						}
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mList.size() - 1);
						// 匹配下注指令
						if (chatType == 1 && model.getMsgType() == 0 && model.getSendState() == 0) {
							if(!"1".equals(regexModel.getGroup_type())){
								if(HHFormatUtils.isPatternAvalible(regexModel.getRegex_string(), model.getContent())){
									addChatOrder(model.getContent());
								}
							}
						}
					}
					break;
				case "action_updata_group_remark":
					// Updating the shared userModel changes the remark and job shown on this
					// user's messages at the next redraw.
					userModel.setGroupRemark(intent.getStringExtra("group_remark"));
					break;
				case "action_updata_group_job":
					userModel.setJobName(intent.getStringExtra("group_job"));
					break;
				// 清空聊天记录
				case "action_clear_chat_record":
					if (mList != null && mAdapter != null) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
					break;
				// 好友备注改变
				case "action_updata_friend_remark":
					isNeedUpdate = true;
					String user_id = intent.getStringExtra("user_id");
					// Applies only when the renamed friend is this conversation. The title is cut
					// to 15 characters, so a 20-character remark shows its first 15.
					if (paraModel.getId().equals(user_id)) {
						paraModel.setName(intent.getStringExtra("friend_remark"));
						String title = paraModel.getName();
						if (title.length() > 15) {
							title = title.substring(0, 15);
						}
						setPageTitle(title);
					}
					break;
				case "action_update_balance":
					// The top-left view shows the balance only in group chats; elsewhere it is the
					// back arrow.
					if(chatType==1){
						backTextView.setText(intent.getStringExtra("balance"));
					}
					break;
				default:
					break;
				}
			}

		}

	}

	private class MessageConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The first history load starts here, so no stored messages appear until
			// MessageService binds.
			binder = (MessageService.TaskBinder) service;
			getMsgList(Integer.MAX_VALUE);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public View initView() {
		// Only the inflated layout's views are found here. The notice and betting views in the top
		// bar are built earlier in initBaseTop.
		View view = View.inflate(getPageContext(), R.layout.activity_chat, null);
		mRefreshLayout = (SwipeRefreshLayout) getViewByID(view, R.id.swipeLayout);
		mListView = (ListView) getViewByID(view, R.id.listview);
		// 文字布局
		textLayout = (LinearLayout) getViewByID(view, R.id.ll_text);
		// 文字键盘切换声音tag
		textVoiceTextView = (ImageView) getViewByID(view, R.id.tv_voice);
		// 消息输入框
		msgEditText = (EditText) getViewByID(view, R.id.et_msg);
		// 文字布局表情tag
		textEmotionTextView = (ImageView) getViewByID(view, R.id.tv_emotion);
		// 文字布局更多tag
		textMoreTextView = (ImageView) getViewByID(view, R.id.tv_text_more);
		// 文字布局发送tag
		sendTextView = (TextView) getViewByID(view, R.id.tv_send_msg);
		// 声音布局
		vocieLayout = (LinearLayout) getViewByID(view, R.id.ll_voice);
		// 音频键盘切换键盘tag
		voiceNormalTextView = (TextView) getViewByID(view, R.id.tv_key);
		mRecordButton = (HHRecordButton) getViewByID(view, R.id.tv_say_voice);
		// 音频布局更多tag
		voiceMoreTextView = (TextView) getViewByID(view, R.id.tv_voice_more);
		// ViewPager布局
		pagerLayout = (LinearLayout) getViewByID(view, R.id.ll_viewpager);
		mViewPager = (ViewPager) getViewByID(view, R.id.viewpager);
		mCircleView = (HHSelectCircleView) getViewByID(view, R.id.scv_viewpager);
		return view;
	}

	@Override
	public void initValues() {
		// This activity acts as the gesture listener, fed by onTouch.
		mGestureDetector = new GestureDetector(getPageContext(), this);
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_base_color));
		// 设置录音缓存目录
		mRecordButton.setCacheDirName("yaboshequ");
		// getMsgList and getMoreMsgList also create this list if it is still null when they run.
		mList = new ArrayList<BCMessage>();
	}

	@Override
	public void initListeners() {
		// 公告
		frameLayout.setOnClickListener(this);
		//投注记录
		bettingTextView.setOnClickListener(this);
		// 详细信息设置
		setTextView.setOnClickListener(this);
		textVoiceTextView.setOnClickListener(this);

		textEmotionTextView.setOnClickListener(this);
		textMoreTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		voiceNormalTextView.setOnClickListener(this);
		voiceMoreTextView.setOnClickListener(this);
		mRecordButton.setOnClickListener(this);
		// The service chat (type 2) gets no voice, emotion, text-watcher or mention handling. Its
		// bottom bar offers only text and send.
		if (chatType != 2) {
			mRecordButton.setOnFinishedRecordListener(new HHRecordButton.OnFinishedRecordListener() {

				@Override
				public void onFinishedRecord(String audioPath, int time) {

					// The recorded duration is stored as a string in the voice model; the message
					// is sent as type 2.
					BaseObjectsVoiceModel voiceModel = new BaseObjectsVoiceModel(true, audioPath, time + "");
					addModelToList(2, null, voiceModel, null);
				}
			});

			msgEditText.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// On touch-down the emotion panel closes and the keyboard opens. Returning
					// false lets the EditText still handle the touch.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						setBottomView(4);
					}
					return false;
				}
			});
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					// The same pager also hosts the "more" grid, so page dots move only while
					// emotions are shown.
					if (mViewPager.getAdapter() instanceof EmotionPagerAdapter) {

						mCircleView.setSelectPosition(position);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			msgEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// The send button replaces the more button while any text is present, and the
					// more button returns when the text is empty.
					if (s.length() > 0) {
						textMoreTextView.setVisibility(View.GONE);
						sendTextView.setVisibility(View.VISIBLE);
					} else {
						textMoreTextView.setVisibility(View.VISIBLE);
						sendTextView.setVisibility(View.GONE);
						if (!isNeedUpdate) {
							isNeedUpdate = true;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					if (chatType == 1) {
						msgContent = msgEditText.getText().toString().trim();
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

					if (chatType == 1) {
						String msg = msgEditText.getText().toString().trim();
						// Opens the member picker only when the text grew and now ends with "@".
						// The picked name comes back under GET_NICK_NMAE.
						if (msg.length() > 0 && msg.length() > msgContent.length() && msg.subSequence(msg.length() - 1, msg.length()).equals("@")) {
							Intent intent = new Intent(getPageContext(), GroupMemberListActivity.class);
							intent.putExtra("model", paraModel);
							intent.putExtra("is_chat", true);
							startActivityForResult(intent, GET_NICK_NMAE);
						}
					}
				}
			});
		}
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list closes the panel or keyboard (mode 5). Returning false keeps
				// scrolling working.
				setBottomView(5);
				return false;
			}
		});
		// 刷新加载数据
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// An empty list reloads the newest page. Otherwise the key of the oldest message
				// shown is passed and the older page is prepended.
				if (mList != null && mList.size() == 0) {
					getMsgList(Integer.MAX_VALUE);
				} else {
					getMsgList(mList.get(0).getKeyID());
				}
			}
		});
	}

	/***
	 * 初始化顶部上部
	 */
	private void initBaseTop() {
		// Adds a notice button with an unread dot and a betting-record button to the top bar's
		// right side, both hidden until a group chat shows them.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		backTextView = manager.getBackTextView();
		titleTextView = manager.getTitleTextView();

		setTextView = manager.getMoreTextView();
		setTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_set, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		frameLayout = new FrameLayout(getPageContext());
		frameLayout.setLayoutParams(params);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		noticeTextView = new TextView(getPageContext());
		// params is the same object already given to frameLayout, and bettingTextView reuses it
		// below. The 10dp right margin therefore applies to both buttons.
		params.setMargins(0, 0, HHDensityUtils.dip2px(getPageContext(), 10), 0);
		noticeTextView.setLayoutParams(params2);
		noticeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_notice,
				0, 0, 0);
		frameLayout.addView(noticeTextView);
		
		// The unread dot is a 10dp square pinned to the notice icon's right edge.
		int size = HHDensityUtils.dip2px(getPageContext(),10);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(size,size);
		params3.gravity =  Gravity.RIGHT;
		unreadImageView = new ImageView(getPageContext());
		unreadImageView.setLayoutParams(params3);
		
		unreadImageView.setImageResource(R.drawable.shape_tv_unread_red);
		unreadImageView.setVisibility(View.GONE);
		frameLayout.addView(unreadImageView);
		frameLayout.setVisibility(View.GONE);
		// Both views are inserted at index 0, so bettingTextView, added last, sits left of the
		// notice button.
		manager.getMoreLayout().addView(frameLayout, 0);
		bettingTextView = new TextView(getPageContext());
		bettingTextView.setLayoutParams(params);
		bettingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_betting_record,
				0, 0, 0);
		bettingTextView.setVisibility(View.GONE);
		manager.getMoreLayout().addView(bettingTextView, 0);
	}

	private void initBaseTopWithData() {

		// Restores the plain back arrow and empty title icon, undoing any group balance shown for
		// a previously opened chat.
		backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back,0, 0, 0);
		backTextView.setText("");
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * 初始化聊天类型信息
	 */
	private void initChatTypeInfo() {
		//初始化顶部
		initBaseTopWithData();
		// Sets the title, restores any unsent draft from TableLastMsg and shows or hides the
		// group-only buttons according to chatType.
		if (getIntent().getBooleanExtra("is_receiver", false)) {
			isNeedUpdate = true;
		}
		// Titles are cut to 15 characters, as in the friend-remark broadcast.
		String title = paraModel.getName();
		if (title.length() > 15) {
			title = title.substring(0, 15);
		}
		// 获取上次未发送数据
		String content = TableLastMsg.getInstance().getMsgSendNO(userModel.getUserID(), chatType, paraModel.getId());
		switch (chatType) {
		case 0:
			// 设置标题
			setPageTitle(title);
			if (!TextUtils.isEmpty(content)) {
				if (pagerLayout.getVisibility() == View.VISIBLE) {
					textEmotionTextView.setImageResource(R.drawable.chat_emotion);
					pagerLayout.setVisibility(View.GONE);
				}
				// One-to-one drafts go through EmotionUtils.replaceEmotion so emotion names render
				// as images; group and service drafts are set as plain text.
				EmotionUtils.replaceEmotion(msgEditText, content, true);
				msgEditText.setSelection(content.length());
				HHSystemUtils.showSystemKeyBoard(getPageContext(), msgEditText);
			} else {
				setBottomView(5);
			}
			frameLayout.setVisibility(View.GONE);
			bettingTextView.setVisibility(View.GONE);
			break;
		case 1:
			// Loads the stored group type and pattern first. getBalanceTime then refreshes them
			// from the server on its worker thread.
			regexModel = TableGroupList.getInstance().getGroupType(userModel.getUserID(), paraModel.getId());
			getBalanceTime();
			setPageTitle(title);
			frameLayout.setVisibility(View.VISIBLE);
			// String tags route these clicks through onClick's tag branch instead of view ids.
			frameLayout.setTag("notice");
			bettingTextView.setVisibility(View.VISIBLE);
			bettingTextView.setTag("betting");
			if (!TextUtils.isEmpty(content)) {
				if (pagerLayout.getVisibility() == View.VISIBLE) {
					textEmotionTextView.setImageResource(R.drawable.chat_emotion);
					pagerLayout.setVisibility(View.GONE);
				}
				msgEditText.setText(content);
				msgEditText.setSelection(msgEditText.getText().length());
				HHSystemUtils.toogleKeyboard(getPageContext());
			} else {
				setBottomView(5);
			}
			// 获取昵称和昵称身份
			HashMap<String, String> map = TableGroupMemberList.getInstance().getGroupMemberInfo(userModel.getUserID(), userModel.getUserID(), paraModel.getId());
			userModel.setGroupRemark(map.get("remarks"));
			userModel.setJobName(map.get("job"));
			break;
		case 2:
			setPageTitle(title + getString(R.string.group_service));
			if (!TextUtils.isEmpty(content)) {
				if (pagerLayout.getVisibility() == View.VISIBLE) {
					textEmotionTextView.setImageResource(R.drawable.chat_emotion);
					pagerLayout.setVisibility(View.GONE);
				}
				msgEditText.setText(content);
				msgEditText.setSelection(msgEditText.getText().length());
				HHSystemUtils.toogleKeyboard(getPageContext());
			} else {
				// A service chat with no draft shows only the text field and send button.
				textMoreTextView.setVisibility(View.GONE);
				textVoiceTextView.setVisibility(View.GONE);
				textEmotionTextView.setVisibility(View.GONE);
				sendTextView.setVisibility(View.VISIBLE);
				frameLayout.setVisibility(View.GONE);
				bettingTextView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Emotion grid cells carry no tag, while cells of the "more" grid carry an Integer tag
		// naming their action.
		if (view.getTag() == null) {
			// Grid position 20 acts as backspace. Any other position is looked up in the current
			// page's row of the EmotionUtils tables.
			if (position != 20) {
				int viewPosi = mViewPager.getCurrentItem();
				Drawable drawable = getResources().getDrawable(EmotionUtils.emotions[viewPosi][position]);
				// Emotion images are drawn at 20dp square inside the text.
				drawable.setBounds(0, 0, HHDensityUtils.dip2px(getPageContext(), 20), HHDensityUtils.dip2px(getPageContext(), 20));
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				String[] arrayStrings = getResources().getStringArray(EmotionUtils.emotionNames[viewPosi]);
				SpannableString spannableString = new SpannableString(arrayStrings[position]);
				// The span covers the emotion's whole name text, so the text keeps the name while
				// the field shows the image.
				spannableString.setSpan(imageSpan, 0, arrayStrings[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				CommonUtils.setContentToEditText(msgEditText, msgEditText.getText().toString().trim(), spannableString);
			} else {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
				msgEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			}
		} else {
			// Tags 0 to 3 pick images, record video, send a red packet or transfer money.
			int posi = (Integer) view.getTag();
			switch (posi) {
			case 0:
				// 获取图片
				getImage(9);
				break;
			case 1:
				Intent intent = new Intent(getPageContext(), RecorderVideoActivity.class);
				startActivityForResult(intent, GET_SMALL_VIDEO);
				break;
			//发送红包
			case 2:
				intent = new Intent();
				// One-to-one chats use the personal packet screen and other chats the group one;
				// both receive paraModel's id as group_id.
				if (chatType == 0) {
					intent.setClass(getPageContext(), PacketSendPersonActivity.class);
				} else {
					intent.setClass(getPageContext(), PacketSendGroupActivity.class);
				}
				intent.putExtra("group_id", paraModel.getId());
				startActivityForResult(intent, SEND_PACKET);
				break;
				
			case 3:// 转账
				intent = new Intent(getPageContext(), UserTransferActivity.class);
				intent.putExtra("hx_code", paraModel.getHxCode());
				startActivityForResult(intent, USER_TRANSFER);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the notice and betting buttons carry String tags; every other view is routed by id.
		if (v.getTag() != null) {
			switch ((String) v.getTag()) {
			// 群公告
			case "notice":
				intent = new Intent(getPageContext(), GroupNoticeListActivity.class);
				intent.putExtra("group_id", paraModel.getId());
				startActivity(intent);
				break;
			//投注记录
			case "betting":
				intent = new Intent(getPageContext(), GroupLotteryHistoryActivity.class);
				intent.putExtra("groupId", paraModel.getId());
				startActivity(intent);
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.hh_tv_top_more:// 详细信息
				// Picks the settings screen by chatType; for any type other than 0, 1 or 2 intent
				// stays null.
				switch (chatType) {
				case 0:
					intent = new Intent(getPageContext(), ChatSettingActivity.class);
					break;
				case 1:
					intent = new Intent(getPageContext(), GroupInfoManagerActivity.class);
					break;
				case 2:
					intent = new Intent(getPageContext(), ChatServiceSettingActivity.class);
					break;
				}
				HHLog.i(tag, "login_name==" + paraModel.getHxCode());
				intent.putExtra("model", paraModel);
				startActivity(intent);
				break;
			case R.id.tv_voice:
				setBottomView(0);
				break;
			case R.id.tv_emotion:
				setBottomView(2);
				break;
			case R.id.tv_text_more:
				setBottomView(3);
				break;
			case R.id.tv_send_msg:// 文字发送
				addModelToList(0, msgEditText.getText().toString().trim(), null, null);
				break;
			case R.id.tv_key:
				setBottomView(1);
				break;
			case R.id.tv_voice_more:
				setBottomView(3);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Acts on any result that carries data, whatever resultCode is, and turns each request code
	 * into an outgoing message or an edit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			BaseObjectsVideoModel videoModel;
			String content;
			switch (requestCode) {
			// 发送转账
			case USER_TRANSFER:
				BaseObjectsTransferModel model = (BaseObjectsTransferModel) data.getSerializableExtra("model");
				// Transfers are sent as message type 3 with the model's JSON as content; packets
				// below use type 5.
				addModelToList(3, model.toJson(), null, null);
				break;
			// 发送小视频
			case GET_SMALL_VIDEO:
				videoModel = (BaseObjectsVideoModel) data.getSerializableExtra("model");
				if (videoModel != null && !videoModel.isEmpty()) {
					addModelToList(4, null, null, videoModel);
				}
				break;
			// 获取昵称
			case GET_NICK_NMAE:
				// The picked name and a space are appended after the trimmed text, which already
				// ends with "@". "hi @" becomes "hi @" plus name plus " ".
				content = msgEditText.getText().toString().trim() + data.getStringExtra("name") + " ";
				msgEditText.setText(content);
				msgEditText.setSelection(msgEditText.getText().length());
				break;
			case SEND_PACKET:
				BaseObjectsPacketModel packetModel = (BaseObjectsPacketModel) data.getSerializableExtra("model");
				addModelToList(5, packetModel.toJson(), null, null);
				break;
			}
		}
	}



	/**
	 * 设置底部布局
	 * 
	 * @param mark
	 * 
	 *            0:返回音频键盘 1：返回文字键盘 2：打开表情布局
	 */
	private void setBottomView(int mark) {
		// Modes: 0 voice bar, 1 text keyboard, 2 toggle emotions, 3 toggle the more grid, 4 focus
		// the input, 5 dismiss panel or keyboard. Always-scroll transcript mode keeps the list
		// pinned to its end while panels open; GET_MSG_LIST turns it off before prepending
		// history.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		switch (mark) {
		case 0:
			HHSystemUtils.hideSystemKeyBoard(getPageContext(), msgEditText);
			textLayout.setVisibility(View.GONE);
			vocieLayout.setVisibility(View.VISIBLE);
			pagerLayout.setVisibility(View.GONE);
			break;
		case 1:
			HHSystemUtils.toogleKeyboard(getPageContext());
			textLayout.setVisibility(View.VISIBLE);
			vocieLayout.setVisibility(View.GONE);
			pagerLayout.setVisibility(View.GONE);
			break;
		// 表情布局显示隐藏和数据控制
		case 2:
			// The pager's adapter type tells which panel is open. Pressing the emotion button
			// while emotions show closes them and brings the keyboard back.
			if ((pagerLayout.getVisibility() == View.VISIBLE) && (mViewPager.getAdapter() instanceof EmotionPagerAdapter)) {
				mListView.setSelection(mList.size() - 1);
				HHSystemUtils.toogleKeyboard(getPageContext());
				textEmotionTextView.setImageResource(R.drawable.chat_emotion);
				pagerLayout.setVisibility(View.GONE);
			} else {
				HHSystemUtils.hideSystemKeyBoard(getPageContext(), msgEditText);
				textEmotionTextView.setImageResource(R.drawable.chat_normal);
				pagerLayout.setVisibility(View.VISIBLE);
				mViewPager.setAdapter(new EmotionPagerAdapter(this));
				mCircleView.removeAllViews();
				mCircleView.addChild(5);
			}
			break;
		// 更多布局显示隐藏和数据控制
		case 3:
			textLayout.setVisibility(View.VISIBLE);
			vocieLayout.setVisibility(View.GONE);
			// As with emotions, a second press of "more" while the more grid shows closes it;
			// otherwise the grid replaces whatever the pager held.
			if ((pagerLayout.getVisibility() == View.VISIBLE) && (mViewPager.getAdapter() instanceof MessageMoreAdapter)) {
				mListView.setSelection(mList.size() - 1);
				HHSystemUtils.toogleKeyboard(getPageContext());
				pagerLayout.setVisibility(View.GONE);
			} else {
				HHSystemUtils.hideSystemKeyBoard(getPageContext(), msgEditText);
				textEmotionTextView.setImageResource(R.drawable.chat_emotion);
				pagerLayout.setVisibility(View.VISIBLE);
				mViewPager.setAdapter(new MessageMoreAdapter(this, chatType));
				mCircleView.removeAllViews();
			}
			break;
		// 消息列表滚向底部显示键盘,同时隐藏表情布局
		case 4:
			mListView.setSelection(mList.size() - 1);
			HHSystemUtils.showSystemKeyBoard(getPageContext(), msgEditText);
			textEmotionTextView.setImageResource(R.drawable.chat_emotion);
			pagerLayout.setVisibility(View.GONE);
			break;
		// 隐藏表情布局和键盘
		case 5:
			// The first dismiss closes an open panel; only when no panel is showing is the
			// keyboard hidden.
			if (pagerLayout.getVisibility() == View.VISIBLE) {
				textEmotionTextView.setImageResource(R.drawable.chat_emotion);
				pagerLayout.setVisibility(View.GONE);
			} else {
				HHSystemUtils.hideSystemKeyBoard(getPageContext(), msgEditText);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示消息列表
	 * 
	 * @param model
	 *            消息对象
	 */
	private void addModelToList(BCMessage model) {
		// Adds a received message. For group messages, every received message from the same sender
		// takes its newest user info, so a changed remark or job shows on older rows too.
		mList.add(model);
		if (model.getChatType() == 1) {
			for (int i = 0; i < mList.size(); i++) {
				// 筛选接收消息
				if (mList.get(i).getFrom() == 1) {
					TransferUserModel userInfo = mList.get(i).getUserInfo();
					// 更改同一个用户群备注昵称或者身份信息
					if (userInfo.getUserID().equals(model.getUserInfo().getUserID())) {
						mList.get(i).setUserInfo(model.getUserInfo());
					}
				}
			}
		}
		// Until an adapter exists one is created around mList. The new adapter is not scrolled,
		// while an existing one scrolls to the last row.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mList.size() - 1);
		} else {
			mAdapter = new MsgListAdapter(getPageContext(), mList, binder, paraModel, userModel);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 显示消息列表
	 * 
	 * @param msgType
	 *            消息类型
	 * @param content
	 *            消息内容
	 * @param voiceModel
	 *            声音对象
	 * @param videoModel
	 *            视频对象
	 */
	private void addModelToList(int msgType, String content, BaseObjectsVoiceModel voiceModel, BaseObjectsVideoModel videoModel) {
		// 打开更新
		isNeedUpdate = true;
		// Empty text is refused with a toast. Other types pass through, since their content is
		// null or comes from a result.
		if (msgType == 0 && TextUtils.isEmpty(content)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_content);
		} else {
			initMsgModel(msgType, content, voiceModel, videoModel);
		}
	}

	/**
	 * 初始化消息列表
	 * 
	 * @param msgType
	 *            消息类型
	 * @param content
	 *            内容
	 * @param voiceModel
	 *            声音对象
	 * @param videoModel
	 *            视频对象
	 */
	private void initMsgModel(int msgType, String content, BaseObjectsVoiceModel voiceModel, BaseObjectsVideoModel videoModel) {
		// Builds an outgoing message: type 0 text, 1 image, 2 voice, 3 transfer, 4 video, 5
		// packet. Media types store their model's JSON as content. It is inserted into the
		// database before display, so it has a keyID that later paging can use.
		BCMessage model = new BCMessage();
		// 生成消息id
		model.setMsgID(CommonUtils.createMsgID());
		model.setChatType(chatType);
		model.setFrom(0);
		// 设置发送状态为发送中
		model.setSendState(2);
		// 设置为已读
		model.setReadState(1);
		model.setPlayState(1);
		model.setMsgType(msgType);
		BaseObjectsImgModel imgModel;
		switch (msgType) {
		case 0:
			model.setContent(content);
			break;
		case 2:
			model.setVoiceModel(voiceModel);
			model.setContent(voiceModel.toJson());
			break;
		// 图片
		case 1:
			// The chosen local path fills all three image fields.
			imgModel = new BaseObjectsImgModel(true, content, content, content);
			model.setImgModel(imgModel);
			model.setContent(imgModel.toJson());
			break;
		case 4:
			model.setVideoModel(videoModel);
			model.setContent(videoModel.toJson());
			break;
		default:
			model.setContent(content);
			break;
		}
		// 消息生成时间
		model.setTime(HHFormatUtils.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
		// 会话人信息
		model.setParaModel(paraModel);
		// 发送用户信息
		model.setUserInfo(userModel);
		long keyID = DbManager.getInstance().insertMsg(userModel.getUserID(), model);
		// The database returns a long row id, narrowed to the int keyID that paging compares.
		model.setKeyID((int) keyID);
		mList.add(model);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mList.size() - 1);
		} else {
			mAdapter = new MsgListAdapter(getPageContext(), mList, binder, paraModel, userModel);
			mListView.setAdapter(mAdapter);
		}
		if (msgType == 0) {
			// Only text sends clear the input. Clearing fires the TextWatcher, which swaps the
			// send button back to "more".
			msgEditText.setText("");
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		if (photoList != null && photoList.size() > 0) {
			// Each selected photo becomes its own image message, in selection order.
			for (int i = 0; i < photoList.size(); i++) {
				addModelToList(1, photoList.get(i), null, null);
			}
		}
	}

	/*************************** 开奖接口start ************************************/

	/**
	 * 获取群公告未读数
	 */
	private void getUnreadCount(){
		// Code 100 means success. On any other code obj stays null and the handler hides the dot.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ChatDataManager.getUnreadNum(paraModel.getId(), userModel.getUserID());
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what=GET_GROUP_NOTICE_UNREAD_NUM;
				if(code==100){
					String unreadCount = JsonParse.getResult(result, "result", "unread_count");
					msg.obj=unreadCount;
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取使用余额和剩余时间
	 */
	private void getBalanceTime() {
		// The parsed model is stored in a field instead of msg.obj; a null result makes the
		// GET_BALANCE_TIME handler do nothing.
		new Thread(new Runnable() {
			public void run() {
				String result = GroupDataManager.getGroupBalanceTime(userModel.getUserID(), paraModel.getId());
				groupModel = HHModelUtils.getModel("code", "result", GroupChatInfoModel.class, result, true);
				sendHandlerMessage(GET_BALANCE_TIME);
			}
		}).start();
	}

	/**
	 * 显示群已解散对话框
	 */
	private void showGroupDestoryDialog() {

		// Confirming marks the group dissolved in the local database; either button only dismisses
		// the dialog.
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.hint_group_destory_yes), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
				// 更改群类型
				DbManager.getInstance().dissolveGroup(userModel.getUserID(), paraModel.getId());
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, false);

	}

	/**
	 * 获取开奖号码
	 */
	private void getOpenAwardNum() {
		// The guard is set on the calling thread and cleared only when GET_OPEN_AWARD_NUM is
		// handled, so at most one request is in flight.
		if(!isOpening){
			isOpening = true;
			new Thread(new Runnable() {
				public void run() {
					String result = GroupDataManager.getOpenAwardNum(regexModel.getGroup_type(), lottery_stage,userModel.getUserID(),paraModel.getId());
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = GET_OPEN_AWARD_NUM;
					msg.arg1 = code;
					if (code == 100) {
						GroupOpenAwardNumModel model = HHModelUtils.getModel("code", "result", GroupOpenAwardNumModel.class, result, true);
						msg.obj = model;
					}
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	private void showOpenAwardDialog(boolean openAward, String msg) {
		// true shows msg in an award dialog. false starts the award countdown, whose callback
		// requests the numbers through getOpenAwardNum.
		if (openAward) {
			DialogUtils.showOpenAwardDialog(getPageContext(), msg);
		} else {
			ShowTimerUtils.getInstence().showTimerForAward(getPageContext(), new OpenAwardCallBack() {
				
				@Override
				public void openAwardNum() {
					getOpenAwardNum();
				}
			});
		}
	}

	/*************************** 开奖接口end ************************************/

	/**
	 * 删除消息
	 * 
	 * @param model
	 */
	public void delSingleMsg(final BCMessage model) {
		// Deletes from the database on a worker thread. The same object is then removed from mList
		// on the UI side through DEL_MSG.
		new Thread(new Runnable() {

			@Override
			public void run() {
				DbManager.getInstance().delMsgList(userModel.getUserID(), true, paraModel.getId(), model.getMsgID(), model.getChatType());
				Message msg = getNewHandlerMessage();
				msg.what = DEL_MSG;
				msg.obj = model;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 首次获取本地聊天记录
	 */
	private void getMsgList(final int keyID) {
		// Loads one page at or before keyID. The page is reversed before the handler prepends it,
		// so mList stays oldest first. The user's own messages get the current userModel so they
		// show current profile data.
		new Thread(new Runnable() {

			@Override
			public void run() {

				tempList = DbManager.getInstance().getMsgList(userModel.getUserID(), paraModel.getId(), chatType, keyID);
				if (mList == null) {
					mList = new ArrayList<BCMessage>();
				}
				if (tempList != null && tempList.size() > 0) {
					Collections.reverse(tempList);
					for (int i = 0; i < tempList.size(); i++) {
						if (tempList.get(i).getFrom() == 0) {
							tempList.get(i).setUserInfo(userModel);
						}
					}
				}
				Message msg = getNewHandlerMessage();
				msg.what = GET_MSG_LIST;
				msg.obj = tempList;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取更多聊天记录
	 */
	private void getMoreMsgList() {
		// Fetches messages after the key of the newest one shown, or from key 0 when the list is
		// empty, and reverses them before the handler appends them.
		new Thread(new Runnable() {

			@Override
			public void run() {

				int keyID = 0;
				if (mList != null && mList.size() > 0) {
					keyID = mList.get(mList.size() - 1).getKeyID();
				}
				tempList = DbManager.getInstance().getMoreMsgList(userModel.getUserID(), paraModel.getId(), chatType, keyID);
				if (mList == null) {
					mList = new ArrayList<BCMessage>();
				}
				if (tempList != null && tempList.size() > 0) {
					isNeedUpdate = true;
					Collections.reverse(tempList);
				}
				Message msg = getNewHandlerMessage();
				msg.what = GET_MORE_MSG_LIST;
				msg.obj = tempList;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 添加聊天指令
	 */
	private void addChatOrder(final String content){
		// A progress dialog is shown until the handler's first step dismisses it. Codes 0 to
		// 100000 parse a ChatOrderResult; -1 and 100001 leave obj null for the network toasts.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = ChatDataManager.addChatOrder(userModel.getUserID(), paraModel.getId(),content);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what=ADD_CHAT_ORDER;
				if(code>-1&&code<100001){
					ChatOrderResult chatResult = HHModelUtils.getModel("code", code+"", "result", ChatOrderResult.class, result, true);
					msg.obj=chatResult;
				}
				msg.arg1=code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取下注指令
	 */
	private void getBettingCommand(){
		// On code 100 the server's command text is handed to the handler, which posts it as this
		// user's own text message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GroupDataManager.getBettingCommand(paraModel.getId());
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what=GET_BETTING_COMMAND;
				msg.arg1=code;
				if(code==100){
					String command = JsonParse.getResult(result, "result", "support_command");
					msg.obj=command;
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}
	@Override
	public void processHandlerMsg(Message msg) {
		// Every result first stops the refresh spinner and dismisses any progress dialog,
		// whichever request it answers.
		if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		// 刷新消息列表
		case GET_MSG_LIST:
			List<BCMessage> list = (List<BCMessage>) msg.obj;
			if (list != null && list.size() > 0) {
				// Older messages go to the front, keeping mList oldest first.
				mList.addAll(0, list);
			}
			if (isInitData) {
				isInitData = false;
			}
			if(mAdapter==null){
				mAdapter = new MsgListAdapter(getPageContext(), mList, binder, paraModel, userModel);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mList.size() - 1);
			}else{
				// Transcript mode is turned off so prepending does not jump to the end. Selecting
				// tempSize - 1 shows the last prepended row: with 20 new and 30 old rows, row 19
				// sits just above the old first row.
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				int tempSize = list == null ? 0 : list.size();
				if (tempSize != 0) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(tempSize - 1);
				}
			}
			break;
		// 更多聊天记录
		case GET_MORE_MSG_LIST:
			List<BCMessage> moreList = (List<BCMessage>) msg.obj;
			if (moreList != null && moreList.size() > 0) {
				// Newer messages go to the end. The view is not scrolled, and with nothing new no
				// redraw happens.
				mList.addAll(moreList);
			}
			if (mAdapter == null) {
				mAdapter = new MsgListAdapter(getPageContext(), mList, binder, paraModel, userModel);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mList.size() - 1);
			} else {
				if (moreList != null && moreList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		// 获取群公告未读数
		case GET_GROUP_NOTICE_UNREAD_NUM:
			String unreadCount = (String) msg.obj;
			// A missing count (failed request) or "0" hides the dot.
			if (TextUtils.isEmpty(unreadCount)||unreadCount.equals("0")) {
				unreadImageView.setVisibility(View.GONE);
			} else {
				unreadImageView.setVisibility(View.VISIBLE);
			}
			break;
		case DEL_MSG:
			isNeedUpdate = true;
			// Removes by object, the same instance passed to delSingleMsg.
			mList.remove(msg.obj);
			mAdapter.notifyDataSetChanged();
			break;
		case GET_BALANCE_TIME:
			if (groupModel != null) {
				lottery_stage = groupModel.getLottery_stage();
				regexModel.setGroup_type(groupModel.getGroup_type());
				regexModel.setRegex_string(groupModel.getGroup_regular());
				// 销毁群
				if (regexModel.getGroup_type().equals("0")) {
					showGroupDestoryDialog();
				} else if(!"1".equals(regexModel.getGroup_type())){
					isSupport = "1".equals(groupModel.getIs_support());
					backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_group_balance, 0, 0, 0);
					backTextView.setText(groupModel.getMsg_balance());
					backTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
					backTextView.setGravity(Gravity.CENTER_VERTICAL);
					// total_times "0" starts the award countdown and then falls through into "-1",
					// so both mark the group closed and show the closed title. Any other value
					// runs the top timer with total_times and count_down parsed as longs, default
					// 0.
					switch (groupModel.getTotal_times()) {
					case "0":
						showOpenAwardDialog(false, null);
					case "-1":
						titleTextView.setText(R.string.close_yes);
						regexModel.setClose(true);
						break;
					default:
						
						ShowTimerUtils.getInstence().showTimerTop(TurnsUtils.getLong(groupModel.getTotal_times(), 0), TurnsUtils.getLong(groupModel.getCount_down(), 0), titleTextView,groupModel.getLottery_numbers(), new OpenAwardCallBack() {

							@Override
							public void openAwardNum() {
								if (Util.isOnMainThread()) {
									showOpenAwardDialog(false, null);
								}
							}
						});
						break;
					}
				}
			}
			break;

		case GET_OPEN_AWARD_NUM:
			// Cleared first so the next timer callback may request again, whatever the outcome.
			isOpening =false;
			switch (msg.arg1) {
			case 100:
				GroupOpenAwardNumModel model = (GroupOpenAwardNumModel) msg.obj;
				long time = TurnsUtils.getLong(model.getTotal_times(), 0);
				HHLog.i(tag, "time==" + model.getTotal_times() + "==" + time);
				// Only a total between 1 and 600 restarts the cycle, for example "300" parses to
				// 300. The timer then runs with a 60 countdown and the next stage becomes the
				// current one.
				if(time>0&&time<=600){
					backTextView.setText(model.getFees());
					lottery_stage = model.getNext_lottery_stage();
					ShowTimerUtils.getInstence().showTimerTop(time, 60, titleTextView,model.getLottery_numbers(), new OpenAwardCallBack() {
						
						@Override
						public void openAwardNum() {
							if(Util.isOnMainThread()){
								showOpenAwardDialog(false, null);
							}
						}
					});
					if(isSupport){
						getBettingCommand();
					}
				}
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			}
			break;
		case ADD_CHAT_ORDER:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// Codes 100 and 110 both show the server's prompt and the balance after the order.
			case 100:
			case 110:
				ChatOrderResult model = (ChatOrderResult) msg.obj;
				HHTipUtils.getInstance().showToast(getPageContext(), model.getPrompt_word());
				//更改本地余额
				backTextView.setText(model.getBalance());
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				ChatOrderResult result = (ChatOrderResult) msg.obj;
				HHTipUtils.getInstance().showToast(getPageContext(), result.getPrompt_word());
				break;
			}
			break;
		case GET_BETTING_COMMAND:
			if(msg.arg1==100){
				String command = (String) msg.obj;
				// Goes through the same path as typed text, so an empty command only shows the
				// input toast.
				addModelToList(0, command, null, null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取聊天类型
	 * 
	 * @return
	 */
	public static int getChatType() {

		// Static, so other classes can read the type of the chat set up last without a reference
		// to this screen.
		return chatType;
	}

	/**
	 * 获取聊天基本信息
	 * 
	 * @return
	 */
	public static TransferParaModel getChatInfo() {

		// Static like chatType; it holds the last paraModel set by initOnCreate or onNewIntent.
		return paraModel;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A mostly horizontal scroll disables pull-to-refresh so the swipe is not taken as a
		// refresh; vertical scrolls enable it again.
		if(Math.abs(distanceX)>Math.abs(distanceY)){
			HHLog.i(tag, "onScroll==左右滑动");
			mRefreshLayout.setEnabled(false);
		}else{
			mRefreshLayout.setEnabled(true);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A leftward fling of more than 50 pixels opens this group's lottery history and consumes
		// the gesture.
		if(e1.getX()-e2.getX()>50&&Math.abs(velocityX)>0){
			Intent intent = new Intent(getPageContext(),GroupLotteryHistoryActivity.class);
			intent.putExtra("groupId", paraModel.getId());
			startActivity(intent);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Passes touches to the gesture detector built in initValues, which calls the onScroll and
		// onFling methods above.
		return mGestureDetector.onTouchEvent(event);
	}
}
