/*
 * Static helpers for the chat screens, with no shared state. They open the soft keyboard after a
 * short delay, build an account token from the device id, and take a video's first frame as a JPEG
 * file or PNG bytes. They also insert styled text at the cursor, inspect the top running task, and
 * create message ids from the clock and a random UUID.
 */
package com.albetia.everycolor.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.EditText;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHFileUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHSystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CommonUtils
{

	/**
	 * @param context
	 * void
	 * 显示系统软键盘
	 */
	public static void showSystemKeyBoard(Context context)
	{
		// Each call starts a new Timer whose thread toggles the keyboard once, 500 ms later.
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				HHSystemUtils.toogleKeyboard(context);
			}
		}, 500);
	}

	/**
	 * @param context
	 * @return String
	 * 用于创建聊天所使用的账号
	 */

	public static String createToken(Context context)
	{
	
		TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The token is the telephony device id followed by "_user".
		String token = tm.getDeviceId() + "_user";
		return token;
	}

	/**
	 * @param isLocal 是否是本地视频
	 * @param path 视频地址
	 * @return String
	 * 获取视频的首帧图片
	 */

	public static String getVideoImage(boolean isLocal, String path)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		if (isLocal)
		{
			retriever.setDataSource(path);
		}
		else
		{
			// Remote sources use the overload with a header map; the empty map sends no extra
			// headers.
			retriever.setDataSource(path, new HashMap<String, String>());
		}
		Bitmap bitmap = retriever.getFrameAtTime();
		// The file name comes from the current millisecond count, and the path is returned whether
		// or not writing succeeded; the log below records whether the file exists.
		String imgPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		try
		{
			FileOutputStream fos = new FileOutputStream(new File(imgPath));
			// A quality of 10 on the 0 to 100 JPEG scale gives a small, heavily compressed image.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
			fos.close();
			retriever.release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			HHLog.i("cyb", "getVedioFirstImage e==" + e.getMessage());
		}
		HHLog.i("cyb", "getVedioFirstImage bitmap==" + HHFileUtils.isFileExist(imgPath));
		return imgPath;
	}

	/**
	 * @param isLocal 是否是本地视频
	 * @param path 视频地址
	 * @return byte[]
	 * 获取视频的首帧图片
	 */

	public static byte[] getVideoImageWithByte(boolean isLocal, String path)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		if (isLocal)
		{
			retriever.setDataSource(path);
		}
		else
		{
			retriever.setDataSource(path, new HashMap<String, String>());
		}
		Bitmap bitmap = retriever.getFrameAtTime();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * @param editText 文本加载view
	 * @param content 要加载的文本
	 * @param span 跟文本相关的属性
	 * void 文本框操作事件
	 */
	public static void setContentToEditText(EditText editText, String content, SpannableString span)
	{
		// A selection start of -1 becomes 0. A cursor at or past the end appends, so a cursor of 5
		// in 5-character text appends; otherwise the span is inserted at the cursor.
		int index = Math.max(editText.getSelectionStart(), 0);
		Editable edit_text = editText.getEditableText();
		if (index < 0 || index >= edit_text.length())
		{
			editText.append(span);
		}
		else
		{
			edit_text.insert(index, span);
		}

	}

	/**
	 * @param context
	 * @return boolean
	 * 判断应用是否在前台
	 */
	public static boolean isAppOnForeground(Context context)
	{
		// 获取当前最顶层的任务
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top activity of the most recent task is compared with this app's package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
		{
			return true;
		}

		return false;
	}

	public static boolean isChatNow(Context context,TransferParaModel paraModel,int chatType){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
		ComponentName componentName = runningTaskInfo.topActivity;
		TransferParaModel chatModel = BaseChatActivity.getChatInfo();
		// True only when that top activity is BaseChatActivity by full class name and both the
		// conversation id and the chat type match the ones BaseChatActivity holds.
		return componentName.getClassName().equals("com.albetia.everycolor.chat.ui.BaseChatActivity")&&paraModel.getId().equals(chatModel.getId())&&chatType==BaseChatActivity.getChatType();
	}
	
	/**
	 * @return String
	 * 用于IM消息生成
	 */

	public static String createMsgID()
	{
		String guid = createGuid();
		if (guid.length() > 4)
		{
			// A UUID string has 36 characters, so this keeps its last five, and the id is the
			// millisecond count followed by those five characters.
			guid = guid.substring(guid.length() - 5, guid.length());
		}
		return System.currentTimeMillis() + guid;
	}

	public static String createGuid()
	{
		return UUID.randomUUID().toString();
	}
}
