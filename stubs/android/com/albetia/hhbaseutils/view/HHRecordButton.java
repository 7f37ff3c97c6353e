// Stand-in for the maker's base library (com.albetia.hhbaseutils): hold to record a voice message.
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;

import java.io.File;

/**
 * Records AMR from the microphone while it is held, into &lt;storage&gt;/&lt;cache dir name&gt;/voice/,
 * and hands the file and its length in seconds to the listener when it is let go; a take shorter
 * than a second is dropped.
 */
public class HHRecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath, int time);
	}

	private String mCacheDirName = "";
	private OnFinishedRecordListener mListener;
	private MediaRecorder mRecorder;
	private String mPath;
	private long mStartTime;
	private CharSequence mIdleText;

	public HHRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCacheDirName(String name) {
		mCacheDirName = name;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			stopRecord(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecord(true);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void startRecord() {
		File base = HHSystemUtils.isSDExist() ? Environment.getExternalStorageDirectory()
				: getContext().getFilesDir().getParentFile();
		File dir = new File(base, mCacheDirName + "/voice");
		dir.mkdirs();
		mPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			HHLog.i("HHRecordButton", "record failed: " + e);
			mRecorder.release();
			mRecorder = null;
			HHTipUtils.getInstance().showToast(getContext(), R.string.hh_record_failed);
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		mIdleText = getText();
		setText(R.string.hh_record_release);
	}

	private void stopRecord(boolean cancel) {
		if (mRecorder == null) {
			return;
		}
		setText(mIdleText);
		int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was taken
			seconds = 0;
		}
		mRecorder.release();
		mRecorder = null;
		if (cancel || seconds < 1) {
			new File(mPath).delete();
			if (!cancel) {
				HHTipUtils.getInstance().showToast(getContext(), R.string.hh_record_too_short);
			}
			return;
		}
		if (mListener != null) {
			mListener.onFinishedRecord(mPath, seconds);
		}
	}
}
