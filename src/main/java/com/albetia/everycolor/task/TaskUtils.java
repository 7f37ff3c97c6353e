/*
 * Keeps the in-memory list of latest chat messages in step with the database and with incoming
 * messages, wrapping each job in a Task whose finish listener reports to a TaskCallBack.
 * getMsgLastList reloads a caller-owned list from TableLastMsg. dealMsgModel merges one BCMessage
 * into that same list, finding the matching entry by operator id and chat type through isExist.
 * Both methods edit the list passed in, so callers share that list with the tasks.
 */
package com.albetia.everycolor.task;

import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.GroupObjectsModel;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.table.TableLastMsg;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/** 该类是任务管理类，可以在子子线程中处理逻辑问题
 */
public class TaskUtils {
	private static TaskUtils mTaskUtils;
	/**
	 * Creates the single shared instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static TaskUtils getInstence(){
		if(mTaskUtils==null){
			mTaskUtils=new TaskUtils();
		}
		return mTaskUtils;
	}
	
	/** 开启任务-------从数据库查询出最新的msg集合
	 *@param  userID
	 *@param  list 
	 *@param  callBack
	 */
	public void getMsgLastList(final String userID,final List<MsgLastModel> list,final TaskCallBack callBack){
		// This job always runs under the fixed task id 1, set at the end of the chain below.
		new Task() {
			
			@Override
			public Object obtainData(Task taskID, Object parameter) throws Exception {
				List<MsgLastModel>  tempList =TableLastMsg.getInstance().getLastMsgList(userID);
				// The caller's list is cleared before it is refilled, so a null or empty query
				// result leaves it empty rather than stale.
				list.clear();
				if(tempList!=null&&tempList.size()>0){
					list.addAll(tempList);
					// The order comes from MsgLastModel's own compareTo.
					Collections.sort(list);
				}
				return list;
			}
		}.setOnFinishListen(new Task.OnFinishListen() {
			
			@Override
			public void onFinish(Task task, Object data) {
				// Passes the task's data straight to the callback's data variant.
				callBack.onFinishWithData(data);
			}
		}).setTaskID(1).start();
	}
	
		/** 开启任务，有请求过来处理关于最近消息的数据逻辑
	 * @param  model
	 * @param  list
	 * @param  callBack
	 */
	public void dealMsgModel(final BCMessage model,final List<MsgLastModel> list,final TaskCallBack callBack){
		// Each call gets a random task id from 0 to 9, set at the end of the chain below.
		new Task() {
			
			@Override
			public Object obtainData(Task taskID, Object parameter) throws Exception {
				// posi is the index of the last entry with the same operator id and chat type, or
				// -1 when there is none.
				int posi=isExist(list, model.getParaModel().getId(), model.getChatType());
				if(posi>-1){
					//如果存在这条数据
					MsgLastModel lastModel=list.get(posi);
					// An entry whose send state is 3 keeps its content, type, time and state, but
					// its unread count below still rises by one.
					if(lastModel.getSendState()!=3){
						lastModel.setContent(model.getContent());
						lastModel.setMsgType(model.getMsgType());
						lastModel.setTime(model.getTime());
						lastModel.setSendState(model.getSendState());
					}
					lastModel.setUnreadCount(lastModel.getUnreadCount()+1);
					// Info holds a JSON snapshot of the peer. Chat type 0 stores a user with id,
					// name, hx code and sex, types 1 and 2 store only id and name, and any other
					// type stores an empty string.
					String objectsInfo="";
					//拿到回话类型
					switch (model.getChatType()) {
					case 0:
						
						TransferUserModel userModel =new TransferUserModel(model.getParaModel().getId(), model.getParaModel().getName(),
								model.getParaModel().getHxCode(), model.getParaModel().getSex());
						objectsInfo=userModel.toJson();
						break;
					case 1:
						GroupObjectsModel groupModel=new GroupObjectsModel(model.getParaModel().getId(), model.getParaModel().getName());
						objectsInfo=groupModel.toJson();
						break;
					case 2:
						GroupObjectsModel serviceModel=new GroupObjectsModel(model.getParaModel().getId(), model.getParaModel().getName());
						objectsInfo=serviceModel.toJson();
						break;
					}
					lastModel.setInfo(objectsInfo);
					// The entry is moved to the front and then the list is re-sorted.
					// Collections.sort is stable, so among entries that compare equal, the updated
					// one stays first.
					list.remove(posi);
					list.add(0, lastModel);
					Collections.sort(list);
				}else{
					//如果不存在这条数据...
					MsgLastModel lastModel=new MsgLastModel();
					lastModel.setChatType(model.getChatType());
					lastModel.setContent(model.getContent());
					lastModel.setMsgType(model.getMsgType());
					lastModel.setOperID(model.getParaModel().getId());
					lastModel.setTime(model.getTime());
					lastModel.setSendState(model.getSendState());
					lastModel.setUnreadCount(1);
					String objectsInfo="";
					switch (model.getChatType()) {
					case 0:
						
						TransferUserModel userModel =new TransferUserModel(model.getParaModel().getId(), model.getParaModel().getName(),
								model.getParaModel().getHxCode(), model.getParaModel().getSex());
						objectsInfo=userModel.toJson();
						break;
					case 1:
						GroupObjectsModel groupModel=new GroupObjectsModel(model.getParaModel().getId(), model.getParaModel().getName());
						objectsInfo=groupModel.toJson();
						break;
					case 2:
						GroupObjectsModel serviceModel=new GroupObjectsModel(model.getParaModel().getId(), model.getParaModel().getName());
						objectsInfo=serviceModel.toJson();
						break;
					}
					lastModel.setInfo(objectsInfo);
					list.add(0, lastModel);
					Collections.sort(list);
				}
				
				
				
				// The return value carries only the task id. The finish listener ignores it and
				// calls the no-argument onFinish.
				return taskID.taskID;
			}
		}.setOnFinishListen(new Task.OnFinishListen() {
			
			@Override
			public void onFinish(Task task, Object data) {
				callBack.onFinish();
			}
		}).setTaskID(new Random().nextInt(10)).start();
	}
	
	/**
	 * 查询列表中是否存在这条数据
	 *@param  list
	 *@param  operID  传入的关键id
	 *@param  chatType  传入的类型
	 *@return  
	 */
	private int isExist(List<MsgLastModel> list,String operID,int chatType){
		// The loop scans the whole list without stopping early, so with duplicates the highest
		// matching index wins. An empty list gives -1.
		int posi=-1;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getOperID().equals(operID)&&list.get(i).getChatType()==chatType){
				posi=i;
			}
		}
		return posi;
	}

}
