/*
 * Plays a chat voice message when its bubble is tapped, first downloading the file into the voice
 * cache directory when no local copy exists. The playback state is static and shared by all
 * instances: one MediaPlayer, the playing message ID, a playing flag and the running animation, so
 * starting one message stops another. Tapping the message that is playing stops it, and finished
 * playback resets the icon. Downloads run on a new thread and report back through a handler.
 */
package com.albetia.everycolor.chat.imp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsVoiceModel;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHTipUtils;
import com.brinonex.yaboshequ.R;

import java.io.File;

public class BaseChatRowVoicePlayListener implements View.OnClickListener {
    /**
     * Public and static, so it holds one value across all bubbles; it is set true only after
     * playback has started.
     */
    public static boolean isPlaying = false;
    /**
     * One player shared by all instances, replaced on each playVoice and released on stop or
     * completion.
     */
    private static MediaPlayer mPlayer;
    public static String playMsgID = "";
    /**
     * Animation of the bubble that is playing, kept static so a stop call from any instance can
     * halt it.
     */
    private static AnimationDrawable mAnimationDrawable = null;
    
    private ImageView mVoiceImageView;
    private BCMessage mBcMessage;
    private ImageView mPlayStateImageView;
    private Context mContext;
    
    /*
     * 下载语音文件完成后播放
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 of 1 means the download succeeded and obj holds the cached path to play; any
            // other value shows a download failure toast.
            if (msg.arg1 == 1) {
                playVoice((String)msg.obj);
            } else {
                HHTipUtils.getInstance().showToast(mContext, R.string.download_voice_fa);
            }
        };
    };
    
    public BaseChatRowVoicePlayListener(Context context, BCMessage bcMessage, ImageView voicePlayView, ImageView playStateImageView) {
        mContext = context;
        mBcMessage = bcMessage;
        mVoiceImageView = voicePlayView;
        mPlayStateImageView = playStateImageView;
        
        // 创建存储路径
        File file = new File(ConstantParam.VOICE_CACHE_DIR);
        // The cache directory is created at construction so later downloads have a folder to write
        // into.
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    
    /*
     * 停止播放
     */
    public static void stopPlay() {
        // Does nothing unless a voice is playing; with no instance, it cannot reset any bubble
        // icon, unlike stopPlayVoice.
        if (isPlaying) {
            isPlaying = false;
            playMsgID = "";
            mAnimationDrawable.stop();
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        if (isPlaying) {// 正在播放，停止或立即开始播放其他语音
            // Tapping the message that is playing only stops it; tapping another message stops the
            // current one and then plays this one.
            if (playMsgID != null && playMsgID.equals(mBcMessage.getMsgID())) {
                stopPlayVoice();
                return;
            } else {
                stopPlayVoice();
            }
        }
        
        BaseObjectsVoiceModel voiceModel = mBcMessage.getVoiceModel();
        String voice = voiceModel.getVoicePath();
        // A local message plays its own path if that file exists; otherwise, as for remote
        // messages, the file name is looked for in the cache and downloaded there if missing.
        if (voiceModel.isLocal()) {// 如果是本地的
            File file = new File(voiceModel.getVoicePath());
            if (file.exists() && file.isFile()) {
                playVoice(voice);
            } else {
                loadVoice(voice, getVoicePath(voice));
            }
        } else {// 远程的
            File file = new File(getVoicePath(voice));
            if (file.exists() && file.isFile()) {
                playVoice(getVoicePath(voice));
            } else {
                loadVoice(voice, getVoicePath(voice));
            }
        }
    }
    
    /**
     * 播放
     */
    public void playVoice(String filePath) {
        // A missing file is ignored without any message.
        if (new File(filePath).exists()) {
            // Stops earlier playback before the shared player is replaced.
            stopPlay();
            playMsgID = mBcMessage.getMsgID();
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(filePath);
                mPlayer.prepare();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled here so that stopPlayVoice skips
                        // stopping it again, and then only resets the icon and shared state.
                        mPlayer.release();
                        mPlayer = null;
                        stopPlayVoice(); // stop animation
                        
                    }
                    
                });
            } catch (Exception e) {
                // A failed data source or prepare releases the player and clears playMsgID,
                // leaving isPlaying false and no animation running.
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
                playMsgID = "";
                return;
            }
            
            // isPlaying is set only after prepare has succeeded.
            isPlaying = true;
            mPlayer.start();
            // 显示动画
            showAnimation();
            
            // 如果是接收的消息
            if (mBcMessage.getFrom() == 1) {
                // 设置已经播放的标识
                mBcMessage.setPlayState(1);
                // 隐藏小圆点
                mPlayStateImageView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Resets this bubble's icon to the f3 image for its direction, stops the shared player and
     * clears the shared playing state.
     */
    public void stopPlayVoice() {
        // 停止动画
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        
        // 把图片设置为默认图片
        if (mBcMessage.getFrom() == 1) {
            mVoiceImageView.setImageResource(R.drawable.msgfrom_voice_playing_f3);
        } else {
            mVoiceImageView.setImageResource(R.drawable.msgto_voice_playing_f3);
        }
        
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        isPlaying = false;
        playMsgID = "";
    }
    
    /**
     * 显示语音图片播放的动画
     */
    private void showAnimation() {
        // 播放动画
        if (mBcMessage.getFrom() == 1) {
            mVoiceImageView.setImageResource(R.anim.chat_voice_receive_bg);
        } else {
            mVoiceImageView.setImageResource(R.anim.chat_voice_send_bg);
        }
        // The animation resource set above yields an AnimationDrawable, kept static so later stops
        // can reach it.
        mAnimationDrawable = (AnimationDrawable)mVoiceImageView.getDrawable();
        mAnimationDrawable.start();
    }
    
    /*
     * 根据网络路径拿到本地路径
     */
    private String getVoicePath(String voice) {
        // Keeps the text after the last slash as the file name; for example, "a/b/c.amr" becomes
        // VOICE_CACHE_DIR plus "c.amr", and a path with no slash is used whole.
        String[] name = voice.split("/");
        String path = ConstantParam.VOICE_CACHE_DIR + name[name.length - 1];
        return path;
    }
    
    /*
     * 在子线程中下载语音文件
     */
    private void loadVoice(final String voice, final String voicePath) {
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download result and target path go to the handler, which plays the file or
                // shows a toast on its own thread.
                boolean isSuccess = HHDownLoadHelper.download(voice, voicePath);
                Message msg = handler.obtainMessage();
                msg.arg1 = isSuccess ? 1 : 0;
                msg.obj = voicePath;
                handler.sendMessage(msg);
            }
        }).start();
    }
    
}
