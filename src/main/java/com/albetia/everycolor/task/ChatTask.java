/*
 * Sends one private chat message on a background thread, first uploading its voice, image or video
 * file when the attachment still points at a local file. doInBackground swaps in the server paths
 * and rewrites the stored row. It then sends the message through ConnectionManager if it qualifies
 * and stores send state 0 (sent) or 1 (not sent). onPostExecute runs on the UI thread: it copies
 * that state onto the same BCMessage, broadcasts it and removes the task from the service cache.
 */
package com.albetia.everycolor.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.albetia.everycolor.EveryColorApplication;
import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsImgModel;
import com.albetia.everycolor.chat.model.BaseObjectsVideoModel;
import com.albetia.everycolor.chat.model.BaseObjectsVoiceModel;
import com.albetia.everycolor.chat.service.MessageService;
import com.albetia.everycolor.chat.utils.UploadUtils;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;

public class ChatTask extends AsyncTask<String, Integer, Boolean> {
	private static final String tag = ChatTask.class.getSimpleName();
	private MessageService mService;
	private BCMessage mBcMessage;
	/**
	 * The encrypted value from getEncodeParam is appended to this base upload URL to form each
	 * request.
	 */
	private String httpUrl = "http://api.chatapp.example/uploadmsgfile?para=";

	public ChatTask(MessageService service, BCMessage msgModel) {
		mService = service;
		mBcMessage = msgModel;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HHLog.i(tag, "doInBackground==");
		boolean isUploadComplete = false;
		String responce = "";
		// Only types 2, 1 and 4 carry a file model (voice, image, video); any other type passes
		// the switch with isUploadComplete still false.
		switch (mBcMessage.getMsgType()) {
		case 2:
			BaseObjectsVoiceModel voiceModel = mBcMessage.getVoiceModel();
			if (voiceModel.isLocal()) {
				responce = UploadUtils.uploadFile(httpUrl + getEncodeParam("message", "voice", voiceModel.getVoiceTime()), voiceModel.getVoicePath());
				HHLog.i(tag, "上传语音==" + responce);
				int responceCode = JsonParse.getResponceCode(responce);
				// Any response code other than 100 leaves isUploadComplete false, so the message
				// is stored as not sent unless another send condition below holds.
				if (responceCode == 100) {
					String voice_path = JsonParse.getResult(responce, "result","upload_url");
					voiceModel.setVoicePath(voice_path);
					if (!TextUtils.isEmpty(voice_path)) {
						isUploadComplete = true;
						// When upload_url is non-empty, the message time is reset to now with
						// milliseconds. The stored content is then rewritten with the remote path
						// and local set to false.
						mBcMessage.setTime(HHFormatUtils.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
						voiceModel.setLocal(false);// 本地地址修改为网络地址
						DbManager.getInstance().updateMsgContent(mBcMessage.getUserInfo().getUserID(),mBcMessage.getChatType(),mBcMessage.getMsgID(), voiceModel.toJson());
					}
				}
			} else {
				isUploadComplete = true;
			}
			break;
		case 1:
			BaseObjectsImgModel imgModel = mBcMessage.getImgModel();
			if (imgModel.isLocal()) {
				responce = UploadUtils.uploadFile(httpUrl + getEncodeParam("message", "img", ""), imgModel.getThumbImg());
				HHLog.i(tag, "上传图片==" + responce);
				int responceCode = JsonParse.getResponceCode(responce);
				if (responceCode == 100) {
					// For images, the whole result object is parsed into a new model, which
					// replaces the message's image model only when it is not empty.
					BaseObjectsImgModel model = HHModelUtils.getModel("code","result", BaseObjectsImgModel.class, responce, true);
					if (!model.isEmpty()) {
						isUploadComplete = true;
						mBcMessage.setTime(HHFormatUtils.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
						model.setLocal(false);
						mBcMessage.setImgModel(model);
						DbManager.getInstance().updateMsgContent(mBcMessage.getUserInfo().getUserID(),mBcMessage.getChatType(),mBcMessage.getMsgID(), model.toJson());
					}
				}
			} else {
				isUploadComplete = true;
			}
			break;
		case 4:
			BaseObjectsVideoModel videoModel = mBcMessage.getVideoModel();
			HHLog.i(tag, "videoModel=="+ videoModel.isLocal());
			if (videoModel.isLocal()) {
				// A thumbnail is made from the local video and uploaded with it; the response
				// supplies upload_url for the video and img_url for the thumbnail.
				String imagePath = CommonUtils.getVideoImage(true,videoModel.getFilePath());
				HHLog.i(tag, "上传视频===" + imagePath);
				responce = UploadUtils.uploadFileForVideo(httpUrl+ getEncodeParam("message", "video",videoModel.getDuration()), videoModel.getFilePath(),imagePath);
				HHLog.i(tag, "上传视频==" + responce);
				int responceCode = JsonParse.getResponceCode(responce);
				if (responceCode == 100) {
					String video_path = JsonParse.getResult(responce, "result","upload_url");
					videoModel.setFilePath(video_path);
					String image_Path = JsonParse.getResult(responce, "result","img_url");
					videoModel.setImagePath(image_Path);
					if (!TextUtils.isEmpty(video_path)) {
						isUploadComplete = true;
						mBcMessage.setTime(HHFormatUtils.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
						videoModel.setLocal(false);
						DbManager.getInstance().updateMsgContent(mBcMessage.getUserInfo().getUserID(),mBcMessage.getChatType(),mBcMessage.getMsgID(), videoModel.toJson());
					}
				}
			} else {
				isUploadComplete = true;
			}
			break;
		}
		boolean isSendCompleted = false;
		// A message is sent only if the network flag is on and one of these holds: a file-less
		// type (0, 3, 5, 6), a finished or unneeded upload, or the transfer flag. Example: a voice
		// upload answering 100 with an empty upload_url leaves isUploadComplete false, so a
		// non-transfer voice message is not sent.
		if ((mBcMessage.getMsgType() == 0|| mBcMessage.getMsgType() == 3
				|| mBcMessage.getMsgType() == 5|| mBcMessage.getMsgType() == 6 || isUploadComplete || mBcMessage
				.isTransfer()) && EveryColorApplication.mNetWorkState) {
			isSendCompleted = ConnectionManager.getInstance().sendMessage(mService, mBcMessage);
		}
		// Runs on every path, so a message skipped because the network flag was off is also stored
		// with state 1.
		DbManager.getInstance().updateMsgSendState(mBcMessage,isSendCompleted ? 0: 1);
		return isSendCompleted;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		HHLog.i(tag, "onPostExecute==" + result);
		// Type 6 messages get no broadcast and are not removed from the service cache.
		if (mBcMessage.getMsgType() != 6) {
			mBcMessage.setSendState(result ? 0: 1);
			Intent intent;
			if (mBcMessage.isTransfer()) {
				intent = new Intent("new_message");
			} else {
				intent = new Intent("update_message");
			}
			intent.putExtra("model", mBcMessage);
			mService.sendBroadcast(intent);
			mService.removeTaskFromCache(mBcMessage);
		}
	}

	/**
	 * Builds JSON with Base64-encoded mark, type and voicetime values, AES-encodes it and removes
	 * newlines so it fits in one query parameter. The third argument carries the voice time, the
	 * video duration, or an empty string for images.
	 */
	private String getEncodeParam(String mark, String type, String voicetime) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{\"mark\":\"");
		buffer.append(HHEncryptUtils.encodeBase64(mark));
		buffer.append("\"");
		buffer.append(",\"type\":\"");
		buffer.append(HHEncryptUtils.encodeBase64(type));
		buffer.append("\"");
		buffer.append(",\"voicetime\":\"");
		buffer.append(HHEncryptUtils.encodeBase64(voicetime));
		buffer.append("\"");
		buffer.append("}");
		String result = HHEncryptUtils.encodeAES_B(buffer.toString()).replace("\n", "");
		HHLog.i(tag, "para==" + result);
		return result;
	}
}
