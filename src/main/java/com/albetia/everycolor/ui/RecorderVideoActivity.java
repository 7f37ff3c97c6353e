/*
 * Records an MP4 from the camera into the video cache directory and returns its path, its duration
 * rounded to seconds and its formatted size to the caller. A tap starts recording when no recorder
 * exists and stops it otherwise. The recorder also reports when the 10-second limit is reached,
 * and that stop skips calling stop() again. Camera and recorder are held together and released
 * together: on a normal stop, on failure and whenever the activity pauses.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Message;
import android.text.format.Formatter;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.BaseObjectsVideoModel;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

import java.io.File;

/**
 * 录制小视频：点击开始录制，再点击或录满10秒时停止，
 * 视频（路径、时长秒数、大小）以"model"（BaseObjectsVideoModel）返回
 */
public class RecorderVideoActivity extends HHBaseActivity implements View.OnClickListener, MediaRecorder.OnInfoListener {
	/**
	 * In milliseconds and passed to setMaxDuration, so 10 × 1000 = 10000 ms.
	 */
	private static final int MAX_DURATION = 10 * 1000;
	private SurfaceView surfaceView;
	private TextView recordTextView;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	/**
	 * Built fresh on each start from the current time, so each recording gets its own file.
	 */
	private String videoPath;
	/**
	 * Taken just after start() and used only to compute the returned duration.
	 */
	private long startTime;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_recorder_video, null);
		surfaceView = getViewByID(view, R.id.sv_video);
		recordTextView = getViewByID(view, R.id.tv_video_record);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.recorder_video);
	}

	@Override
	public void initListeners() {
		recordTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// mediaRecorder doubles as the recording flag. release() nulls it, so after a failure the
		// next tap starts over.
		if (mediaRecorder == null) {
			startRecord();
		} else {
			stopRecord(false);
		}
	}

	private void startRecord() {
		// The result of mkdirs is not checked. It also returns false when the directory already
		// exists.
		new File(ConstantParam.VIDEO_CACHE_DIR).mkdirs();
		videoPath = ConstantParam.VIDEO_CACHE_DIR + System.currentTimeMillis() + ".mp4";
		try {
			camera = Camera.open();
			// Rotates only the preview. The recorded file's rotation comes from setOrientationHint
			// below.
			camera.setDisplayOrientation(90);
			// The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
			// it.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs its sources, then the output format, then the encoders, size and
			// output file, then prepare and start. Calling them out of this order throws
			// IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setVideoSize(640, 480);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setMaxDuration(MAX_DURATION);
			mediaRecorder.setOnInfoListener(this);
			mediaRecorder.setOutputFile(videoPath);
			mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			startTime = System.currentTimeMillis();
			recordTextView.setText(R.string.video_stop);
		} catch (Exception e) {
			e.printStackTrace();
			release();
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.video_record_failed);
		}
	}

	/**
	 * A recording that stops before any frame was written fails, and nothing is returned.
	 * @param isStopped 录满最长时长时录制已自动停止
	 */
	private void stopRecord(boolean isStopped) {
		// Rounds to the nearest second. For 3400 ms, (3400 + 500) / 1000 = 3. For 3600 ms, the
		// result is 4. A stop at the limit near 10000 ms gives 10.
		long duration = (System.currentTimeMillis() - startTime + 500) / 1000;
		try {
			// After the max-duration info the recorder has already stopped, so stop() is skipped.
			if (!isStopped) {
				mediaRecorder.stop();
			}
		} catch (RuntimeException e) {
			release();
			new File(videoPath).delete();
			recordTextView.setText(R.string.video_start);
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.video_record_failed);
			return;
		}
		release();
		String size = Formatter.formatFileSize(getPageContext(), new File(videoPath).length());
		Intent intent = new Intent();
		// The duration goes in as whole seconds in text form. The size is a locale-formatted
		// string from Formatter, such as "1.2 MB".
		intent.putExtra("model", new BaseObjectsVideoModel(videoPath, duration + "", size));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Other info codes are ignored. Only reaching the maximum duration ends the recording
		// here.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecord(true);
		}
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pause mid-recording releases recorder and camera without calling stop or returning a
		// result. The next tap then starts a new recording.
		release();
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}
}
