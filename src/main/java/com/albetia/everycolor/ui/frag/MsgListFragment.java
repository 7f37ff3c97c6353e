/*
 * Shows the signed-in user's list of last messages, one row per conversation or notice, and keeps
 * it current. Rows load through TaskUtils into the shared field list, and processHandlerMsg
 * applies each change to the adapter on the handler thread. A broadcast receiver registered in
 * initValues and removed in onDestroyView edits rows in place, removes them or reloads everything.
 * Taps open the matching chat or list screen, and long presses offer deletion. An error bar above
 * the list shows whether the network or the chat server is unavailable.
 */
package com.albetia.everycolor.ui.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.EveryColorApplication;
import com.albetia.everycolor.chat.adapter.MsgLastListAdapter;
import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.GroupObjectsModel;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.table.TableLastMsg;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.ui.GroupInviteListActivity;
import com.albetia.everycolor.chat.ui.GroupRequestListActivity;
import com.albetia.everycolor.chat.utils.ServiceUtils;
import com.albetia.everycolor.chat.utils.ThreadPoolUtils;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.receiver.NetBroadcastReceiver;
import com.albetia.everycolor.task.TaskCallBack;
import com.albetia.everycolor.task.TaskQueue;
import com.albetia.everycolor.task.TaskUtils;
import com.albetia.everycolor.ui.imp.ItemClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHNetWorkUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 我得消息
 *
 */
public class MsgListFragment extends HHBaseDataFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		NetBroadcastReceiver.netEventHandler {
	private static final String tag = MsgListFragment.class.getSimpleName();
	/**
	 * What codes posted through sendHandlerMessage and dispatched in processHandlerMsg.
	 */
	private final static int GET_DATA_LIST = 0x00;
	private final static int DEL_MSG = 0x01;
	private final static int UPDATE_DATA = 0x02;
	/**
	 * Shared by the UI thread, the background threads below and the TaskUtils callbacks;
	 * getMsgList replaces this reference with the loaded result.
	 */
	private List<MsgLastModel> list = new ArrayList<MsgLastModel>();// 数据源
	private ListView listView;// 消息列表
	private MsgLastListAdapter adapter;// 消息列表适配器
	private SwipeRefreshLayout mRefreshLayout;// 刷新控件
	private String userID = "";// 当前用户ID
	private MessageChangeReceiver receiver;// 广播
	private View errorView;// 网络连接失败view
	private TextView errorTextView;// 网络连接失败提示框
	/**
	 * Only reset when TaskQueue reports exactly one running task, so it counts completions within
	 * one burst of updates.
	 */
	private int count = 0;// 接收广播消息次数

	@Override
	public void onPageLoad() {
		HHLog.i(tag, "onPageLoad==");
		getMsgList();
	}

	@Override
	public boolean initOnCreate() {
		// Adds this fragment to the static handler list so onNetChange is called when connectivity
		// changes.
		NetBroadcastReceiver.mNetEventHandlers.add(this);// 添加网络改变监听
		setPageTitle(R.string.my_msg);
		// Must be set before getMsgList, because the load and every later database call are keyed
		// by this id.
		userID = UserInfoUtils.getUserID(getPageContext());// 获取用户id
		changeLoadState(HHLoadState.SUCCESS);
		getMsgList();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Caches the current network state in the application so initNet can read it without
		// asking the system again.
		EveryColorApplication.mNetWorkState = HHNetWorkUtils.isNetWorkAvilable(getPageContext());// 记录当前网络状态
		initNet(false, false);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in initValues; the null check covers a view torn down before
		// initValues ran.
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onRefresh() {
		try {
			// When future is null the log shows 0 in place of the done flag.
			HHLog.i(tag, "onRefresh==" + (ThreadPoolUtils.future == null ? 0 : ThreadPoolUtils.future.isDone()));
			Future<?> future = ThreadPoolUtils.future;
			// While the shared thread-pool task is still running, a pull-to-refresh only stops the
			// spinner and returns, so no second load starts over it.
			if (future != null && !future.isDone()) {
				if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getMsgList();
		// After reloading, restarts the message receiving service if the system no longer reports
		// it running.
		if (!ServiceUtils.isServiceWork(getPageContext(),
				"com.albetia.everycolor.chat.service.MessageReceiveService")) {
			ServiceUtils.startService(getPageContext(), true);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_base_swiperefreshlayput, null);
		listView = (ListView) getViewByID(view, R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) getViewByID(view,
				R.id.swipeLayout);
		// Inflated without a parent; initValues attaches it above the list.
		errorView = View.inflate(getPageContext(),
				R.layout.include_chat_neterror_item, null);
		errorTextView = (TextView) getViewByID(errorView,
				R.id.tv_connect_errormsg);
		return view;
	}

	@Override
	public void initValues() {
		// Sets the TaskQueue thread limit to 10 before any load or update is queued.
		TaskQueue.setThreadMaxNum(10);
		mRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.main_base_color));
		listView.setDivider(getResources().getDrawable(R.color.msg_line));
		listView.setDividerHeight(HHDensityUtils.dip2px(getPageContext(), 1));
		LinearLayout linearLayout = getBaseTopLayout();
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// The top layout is set vertical so the error bar stacks above the content; it stays
		// hidden until initNet decides otherwise.
		linearLayout.addView(errorView);
		errorView.setVisibility(View.GONE);

		receiver = new MessageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_updata_last_msg");
		filter.addAction("action_friend_request");
		filter.addAction("action_group_invite");
		filter.addAction("action_dissolve_group");
		filter.addAction("action_change_msg_data");
		filter.addAction("action_clear_chat_record");
		filter.addAction("action_xmpp_connection");
		filter.addAction("action_friend_relation");
		filter.addAction("action_clear_cache");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts sent
		// from inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void initListeners() {
		mRefreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, final long id) {
				// An empty list has no row to open, so the tap is ignored.
				if (list != null && list.size() == 0) {
					return;
				}
				// Subtracting the header count turns the ListView position into an index in list;
				// with one header, position 1 maps to list.get(0).
				final MsgLastModel model = list.get(position
						- listView.getHeaderViewsCount());
				// 0 单聊, 1 群聊, 2 服务, 3 群邀请, 4 申请
				switch (model.getChatType()) {
				case 0:
					TransferParaModel model2 = new TransferParaModel();
					TransferUserModel objectsModel = JsonParse.getModel(
							TransferUserModel.class, model.getInfo(),false);
					// The row's info field holds JSON that is parsed back into the user's id, name
					// and code for the chat screen.
					model2.setId(objectsModel.getUserID());
					model2.setName(objectsModel.getUserName());
					model2.setHxCode(objectsModel.getHxCode());
					Intent intent = new Intent(getPageContext(),
							BaseChatActivity.class);
					// The index is passed only for rows with unread messages; it matches the posi
					// extra read in the action_change_msg_data branch, which zeroes that row's
					// unread count.
					if (model.getUnreadCount() != 0) {
						intent.putExtra("posi", position
								- listView.getHeaderViewsCount());
					}
					// For a send state of 3 the row's content is handed to the chat screen.
					if (model.getSendState() == 3) {
						intent.putExtra("content", model.getContent());
					}
					intent.putExtra("chat_type", model.getChatType());
					intent.putExtra("model", model2);
					startActivity(intent);
					break;
				case 1:
					TransferParaModel model3 = new TransferParaModel();
					GroupObjectsModel objectsModel2 = JsonParse.getModel(
							GroupObjectsModel.class, model.getInfo(),false);
					model3.setId(objectsModel2.getGroupID());
					model3.setName(objectsModel2.getGroupName());
					// Group rows carry no code, so an empty one is set.
					model3.setHxCode("");
					Intent intent3 = new Intent(getPageContext(),
							BaseChatActivity.class);
					if (model.getUnreadCount() != 0) {
						intent3.putExtra("posi", position
								- listView.getHeaderViewsCount());
					}
					intent3.putExtra("chat_type", model.getChatType());
					intent3.putExtra("model", model3);
					if (model.getSendState() == 3) {
						intent3.putExtra("content", model.getContent());
					}
					startActivity(intent3);
					break;
				case 2:
					// Parsed with the same group model as case 1, since info for both types holds
					// an id and a name.
					TransferParaModel paraModel = new TransferParaModel();
					GroupObjectsModel groupObjectsModel = JsonParse.getModel(
							GroupObjectsModel.class, model.getInfo(),false);
					paraModel.setId(groupObjectsModel.getGroupID());
					paraModel.setName(groupObjectsModel.getGroupName());
					paraModel.setHxCode("");
					Intent intent2 = new Intent(getPageContext(),
							BaseChatActivity.class);
					if (model.getUnreadCount() != 0) {
						intent2.putExtra("posi", position
								- listView.getHeaderViewsCount());
					}
					intent2.putExtra("chat_type", model.getChatType());
					intent2.putExtra("model", paraModel);
					if (model.getSendState() == 3) {
						intent2.putExtra("content", model.getContent());
					}
					startActivity(intent2);
					break;
				// Invite and request rows open their own list screens and pass only the index, not
				// a transfer model.
				case 3:
					Intent intent4 = new Intent(getPageContext(),
							GroupInviteListActivity.class);
					if (model.getUnreadCount() != 0) {
						intent4.putExtra("posi", position
								- listView.getHeaderViewsCount());
					}
					startActivity(intent4);
					break;
				case 4:
					Intent intent5 = new Intent(getPageContext(),
							GroupRequestListActivity.class);
					if (model.getUnreadCount() != 0) {
						intent5.putExtra("posi", position
								- listView.getHeaderViewsCount());
					}
					startActivity(intent5);
					break;
				default:
					break;
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no tap is fired after it.
				showOperDialog(position);
				return true;
			}
		});
	}

	private void showOperDialog(final int position) {
		DialogUtils.showOperDialog(getPageContext(), R.array.msg_last_oper_text, new ItemClickListener() {

			@Override
			public void onItemClick(int posi) {
				// Index 0 of the msg_last_oper_text array is the delete action; any other choice
				// does nothing.
				switch (posi) {
				case 0:
					delMsg(position);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 删除消息记录
	 *
	 * @param position
	 */
	private void delMsg(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The database delete runs off the UI thread, and the row is removed from list
				// only afterwards, in processHandlerMsg under DEL_MSG.
				MsgLastModel lastModel = list.get(position);
				DbManager.getInstance().delMsgList(userID, false,
						lastModel.getOperID(), "", lastModel.getChatType());// 删除数据库最后消息记录
				Message message = new Message();
				message.what = DEL_MSG;
				message.arg1 = position;
				sendHandlerMessage(message);
			}
		}).start();
	}

	private void getMsgList() {
		// The current list is handed to the task, and the result replaces it only when data is
		// non-null, so a null result leaves the shown rows unchanged.
		TaskUtils.getInstence().getMsgLastList(userID, list, new TaskCallBack() {
			@Override
			public void onFinishWithData(Object data) {
				if (data != null) {
					list = (List<MsgLastModel>) data;
					sendHandlerMessage(GET_DATA_LIST);
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every handled message ends a running pull-to-refresh, whichever path started the update.
		if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		switch (msg.what) {
		case GET_DATA_LIST:
			// The adapter is created on the first load and bound to the list held at that moment;
			// later loads only notify it.
			if (adapter == null) {
				adapter = new MsgLastListAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Rechecks connectivity after each load so the error bar matches the current state.
			initNet(false, false);
			break;
		case DEL_MSG:
			// arg1 is the position given to delMsg, so the row removed here is the one just
			// deleted from the database.
			list.remove(msg.arg1);
			adapter.notifyDataSetChanged();
			break;
		case UPDATE_DATA://更新最后一条消息显示
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private class MessageChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int posi;
			switch (intent.getAction()) {
			case "action_updata_last_msg":
				BCMessage message = (BCMessage) intent
						.getSerializableExtra("model");
				if (message != null) {
					// Each message is handled as a queued task that updates list; the callback
					// batches the redraw instead of notifying per message.
					TaskUtils.getInstence().dealMsgModel(message, list, new TaskCallBack() {

							@Override
							public void onFinishWithData(Object data) {

							}

							@Override
							public void onFinish() {
								count++;
								// The list is redrawn when TaskQueue reports one running task,
								// which resets count, or once when count reaches 10 in a long
								// burst; with 12 quick messages it redraws at the 10th completion
								// and again when the queue drains.
								if (TaskQueue.getRunningTaskCount() == 1) {
									count = 0;
									sendHandlerMessage(UPDATE_DATA);
								} else if (count == 10) {
									sendHandlerMessage(UPDATE_DATA);
								}
							}
						});
				} else {
					// A broadcast without a message model triggers a full refresh instead.
					onRefresh();
				}
				break;
			case "action_change_msg_data":
				boolean changeData = intent.getBooleanExtra("change", false);
				if (changeData) {
					BCMessage model = (BCMessage) intent
							.getSerializableExtra("model");
					// The message comes first; the transfer model is handled only when a message
					// is present, and a missing transfer never forces a reload.
					dealChangeMsgModel(model, false);
					if (model != null) {
						BCMessage transferModel = (BCMessage) intent.getSerializableExtra("transfer");
						dealChangeMsgModel(transferModel, true);
					}
				} else {
					posi = intent.getIntExtra("posi", -1);
					// Without change the broadcast only clears the unread count of the row at
					// posi; -1 means no row was given.
					if (posi > -1) {
						list.get(posi).setUnreadCount(0);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case "action_dissolve_group":// 解散群聊
				String groupID = intent.getStringExtra("group_id");
				if (list == null || list.size() <= 0) {
					return;
				}
				posi = -1;
				// The scan keeps the last row whose id equals the group id, whatever its chat
				// type, and removes only that one.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getOperID().equals(groupID)) {
						posi = i;
					}
				}
				if (posi > -1) {
					list.remove(posi);
					adapter.notifyDataSetChanged();
				}
				break;
			case "action_clear_cache":// 清空 通知
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case "action_clear_chat_record":// 清空聊天记录
				int chatType = intent.getIntExtra("chat_type", 0);
				String operID = intent.getStringExtra("oper_id");
				posi = -1;
				// Rows match here on both id and chat type, so a private chat and a group sharing
				// an id are told apart.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getOperID().equals(operID)
							&& list.get(i).getChatType() == chatType) {
						posi = i;
					}
				}
				if (posi > -1) {
					list.remove(posi);
					adapter.notifyDataSetChanged();
				}
				break;
			case "action_xmpp_connection":
				boolean isConnect = intent.getBooleanExtra("connection", true);
				// The extra defaults to true, so a broadcast without it hides the error bar.
				initNet(true, isConnect);
				break;
			// These actions share one summary row on this page, so a full reload is used instead
			// of an in-place edit.
			case "action_group_invite":// 群邀请和好友申请当前页面是一条记录
			case "action_friend_request":
			case "action_friend_relation":
			default:
				getMsgList();
				break;
			}
		}
	}

	/**
	 * 最后消息是否有该项
	 *
	 * @param operID
	 * @param chatType
	 * @return
	 */
	private int isExist(String operID, int chatType) {
		// Scans the whole list, so with duplicates the index of the last match is returned; -1
		// means no match.
		int posi = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getOperID().equals(operID)
					&& list.get(i).getChatType() == chatType) {
				posi = i;
			}
		}
		return posi;
	}

	/**
	 * 处理消息变更, 无消息且非转发时重新加载列表
	 *
	 * @param model
	 * @param isTransfer
	 */
	private void dealChangeMsgModel(BCMessage model, boolean isTransfer) {
		if (model != null) {
			dealChangeMsgData(model);
		} else if(!isTransfer) {
			getMsgList();
		}
	}

	/**
	 *
	 * 处理聊天信息广播
	 */
	private void dealChangeMsgData(final BCMessage model) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Rows are keyed by the peer or group id from the message's transfer model
				// together with its chat type.
				int posi = isExist(model.getParaModel().getId(),
						model.getChatType());
				if (posi > -1) {
					MsgLastModel lastModel = list.get(posi);
					lastModel.setContent(model.getContent());
					lastModel.setMsgType(model.getMsgType());
					lastModel.setTime(model.getTime());
					lastModel.setSendState(model.getSendState());
					// Seeing the change on this device means the conversation is being viewed, so
					// the unread count is zeroed.
					lastModel.setUnreadCount(0);
					String objectsInfo = "";
					// The info JSON is rebuilt in the same shape the tap handler parses: user
					// fields for type 0, id and name for types 1 and 2, and an empty string for
					// any other type.
					switch (model.getChatType()) {
					case 0:
						TransferUserModel userModel = new TransferUserModel(model
								.getParaModel().getId(), model.getParaModel()
								.getName(), model.getParaModel().getHxCode(),
								model.getParaModel().getSex());
						objectsInfo = userModel.toJson();
						break;
					case 1:
						GroupObjectsModel groupModel = new GroupObjectsModel(
								model.getParaModel().getId(), model
										.getParaModel().getName());
						objectsInfo = groupModel.toJson();
						break;
					case 2:
						GroupObjectsModel serviceModel = new GroupObjectsModel(
								model.getParaModel().getId(), model
										.getParaModel().getName());
						objectsInfo = serviceModel.toJson();
						break;
					default:

						break;
					}
					lastModel.setInfo(objectsInfo);
					// The list edit is posted to the UI thread while the database write and the
					// redraw request continue on this thread.
					moveToTop(lastModel);
					TableLastMsg.getInstance().insertLastMsg(userID, lastModel);
					sendHandlerMessage(UPDATE_DATA);
				} else {
					MsgLastModel lastModel = new MsgLastModel();
					lastModel.setChatType(model.getChatType());
					lastModel.setContent(model.getContent());
					lastModel.setMsgType(model.getMsgType());
					lastModel.setOperID(model.getParaModel().getId());
					lastModel.setTime(model.getTime());
					lastModel.setSendState(model.getSendState());
					lastModel.setUnreadCount(0);

					String objectsInfo = "";
					switch (model.getChatType()) {
					case 0:
						TransferUserModel userModel = new TransferUserModel(model
								.getParaModel().getId(), model.getParaModel()
								.getName(), model.getParaModel().getHxCode(),
								model.getParaModel().getSex());
						objectsInfo = userModel.toJson();
						break;
					case 1:
						GroupObjectsModel groupModel = new GroupObjectsModel(
								model.getParaModel().getId(), model
										.getParaModel().getName());
						objectsInfo = groupModel.toJson();
						break;
					case 2:
						GroupObjectsModel serviceModel = new GroupObjectsModel(
								model.getParaModel().getId(), model
										.getParaModel().getName());
						objectsInfo = serviceModel.toJson();
						break;
					default:

						break;
					}
					lastModel.setInfo(objectsInfo);

					// A new row is first passed through the last-message table; when that returns
					// null, nothing is added, saved or redrawn.
					lastModel = TableLastMsg.getInstance().getMsgLastSetInfo(userID, lastModel);
					if (lastModel != null) {
						moveToTop(lastModel);
						TableLastMsg.getInstance().insertLastMsg(userID,
								lastModel);
						sendHandlerMessage(UPDATE_DATA);
					}
				}
			}
		}).start();
	}

	private void moveToTop(final MsgLastModel lastModel) {
		// Posting to the ListView runs the reorder on the UI thread, where the adapter reads list.
		listView.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					// Compares by reference, so only the same object is removed and an equal copy
					// elsewhere stays.
					if (list.get(i) == lastModel) {
						list.remove(i);
						break;
					}
				}
				list.add(0, lastModel);
				// After the row is put first, the sort reorders the whole list by MsgLastModel's
				// natural order, so the final position comes from that ordering.
				Collections.sort(list);
			}
		});
	}

	@Override
	public void onNetChange() {
		initNet(false, false);
	}

	/**
	 * With isXmpp true, connection alone decides the bar; otherwise the cached network flag is
	 * checked first, and a working network whose ConnectionManager is not connected reuses the
	 * server branch to show the server message.
	 */
	private void initNet(boolean isXmpp, boolean connection) {
		if (isXmpp) {// 判断openfire是否可用
			if (connection) {
				errorView.setVisibility(View.GONE);
			} else {
				errorView.setVisibility(View.VISIBLE);
				errorTextView.setText(R.string.hint_openfire_server_connect_no);
			}
		} else {// 判断网络是否可用
			if (EveryColorApplication.mNetWorkState) {
				if (!ConnectionManager.getInstance()
						.isConnection()) {
					initNet(true, false);
				} else {
					errorView.setVisibility(View.GONE);
				}
			} else {
				errorView.setVisibility(View.VISIBLE);
				errorTextView.setText(R.string.net_contect_error);
			}
		}
	}
}
