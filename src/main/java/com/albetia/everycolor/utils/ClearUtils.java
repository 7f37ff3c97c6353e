/*
 * Measures and empties a cache directory off the main thread and shows the result in a TextView.
 * getCacheSize sums file lengths recursively on an AsyncTask, and setValueToView writes the total
 * as KB or MB and stores it in the size field. clear reads that stored size, shows a progress
 * dialog, deletes recursively on a plain thread, then posts a message to the handler. The handler
 * hides the dialog and either resets the text to zero or shows a toast, so getCacheSize should run
 * before clear is called with is_show true.
 */
package com.albetia.everycolor.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.brinonex.yaboshequ.R;

import java.io.File;

/**
 * 清除缓存工具类
 */
public class ClearUtils {
	/**
	 * Shared instance created lazily by getInstance; the constructor is public, so other instances
	 * can still be made.
	 */
	private static ClearUtils clearUtils;
	/**
	 * Last shown size, in KB or in MB once it reaches 1024 KB; clear checks it for zero and the
	 * handler resets it to 0.
	 */
	private float size=0;
	/**
	 * Each getCacheSize call replaces this, so clearTask() can cancel only the most recent
	 * calculation.
	 */
	private AsyncTask<Void, Void, Long> clearTask;
	private final int CLEAR=0;
	private  Dialog dialog;
	
	public ClearUtils(){
		
	}
	public static ClearUtils getInstance(){
		if(clearUtils==null){
			clearUtils=new ClearUtils();
		}
		return clearUtils;
	}
	public void getCacheSize(final String path,final TextView sizeTextView,final Context context){
		Log.i("cyb","缓存getCacheSize==");
		clearTask=new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				// Integer division truncates the byte total to whole KB, e.g. 5000 bytes becomes
				// 4.
				long fileSize = getSize(path);
				fileSize=fileSize/1024;
				return fileSize;
			}
			@Override
			protected void onPostExecute(Long size) {
				super.onPostExecute(size);
				// Once clearTask() cancels the task, the result is dropped and both the view and
				// the size field keep their earlier values.
				if(!isCancelled()){//如果任务没有被取消则显示数据
					setValueToView(context,size,sizeTextView);
				}
			}
		};
		clearTask.execute();
	}
	/**
	 * 结束计算缓存大小任务
	 */
	public void clearTask(){
		if(clearTask!=null&&clearTask.getStatus()!=AsyncTask.Status.FINISHED){//如果任务没有结束则停止任务
			clearTask.cancel(true);
		}
	}
	
	/**
	 * 清除缓存
	 */
	public void clear(final String path,final TextView sizeTextView,final Context context,final boolean is_show){
		// With is_show true and a size of 0, only a toast appears and no deletion runs; with
		// is_show false deletion always runs.
		if(size==0&&is_show){
			HHTipUtils.getInstance().showToast(context, R.string.no_clear);
			return ;
		}
		HHTipUtils.getInstance().showProgressDialog(context, R.string.clearing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteFile(path);
				sizeTextView.setTag(context);
				Message msg = handler.obtainMessage();
				msg.what = CLEAR;
				// is_show chooses what the handler gets: the TextView to reset, or the Context
				// used for a toast.
				if(is_show){
					msg.obj=sizeTextView;
				}else{
					msg.obj=context;
				}
				// The view and dialog work is posted to the handler's thread rather than done on
				// this background thread.
				handler.sendMessage(msg);
			}
			
		}).start();
	}
	
	
	/**
	 * 获取文件总大小
	 * 
	 * @param folderPath
	 * @return
	 */
	private long getSize(String folderPath) {
		File file = new File(folderPath);
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					size += getSize(files[i].getAbsolutePath());
				}
				return size;
			} else {
				// Sizes of nested directories add up through the recursive calls above.
				size += file.length();
			}
		}
		return size;
	}
	

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	private void deleteFile(String filePath) {
		File file = new File(filePath);
		File files[] = null;
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				files = file.listFiles(); // 声明目录下所有的文件 files[];
				// Children are deleted first because File.delete does not remove a directory that
				// still has entries.
				for (File tempfile : files) { // 遍历目录下所有的文件
					deleteFile(tempfile.getAbsolutePath()); // 把每个文件用这个方法进行迭代
				}
				file.delete(); // 删除文件夹
			}
		}
	}

	
	
	public void setValueToView(Context context, long mSize,TextView textView) {
		size=mSize;
		String showSize = "";
		// For example, 2048 KB shows as 2.00 plus the Mb string, and 512 KB shows as 512.00 plus
		// the kb string.
		if (size >= 1024) {// 换算成mb显示
			size = size / 1024;
			String sizeFormat=String.format("%.2f", size);
			showSize = sizeFormat+ context.getString(R.string.Mb);
		} else {
			String sizeFormat=String.format("%.2f", size);
			showSize = sizeFormat+ context.getString(R.string.kb);
		}
		textView.setText(showSize);
	}
	
	 /**
     * 
     * 发送清除完成的消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			HHTipUtils.getInstance().dismissProgressDialog();
            super.handleMessage(msg);
            if (dialog != null) {
				dialog.dismiss();
			}
            HHLog.i("xiao", "handler=="+msg.what);
            switch (msg.what) {
            case CLEAR:
            	try {
					 ((TextView)msg.obj).setText(R.string.size_zero);
					 size=0;
				} catch (Exception e) {
					HHLog.i("xiao", "error=="+e.getMessage()+"=="+e.getClass()+"");
					 Context context=(Context)msg.obj;
					 HHTipUtils.getInstance().showToast(context, R.string.clear_success);
				}
            	
				break;
            }
        }
    };
}
