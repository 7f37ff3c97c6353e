/*
 * Drives TextView countdowns with Android CountDownTimer through one lazily created shared
 * instance. The award timers all share the chatDownTimer field: each start method cancels the
 * running one first, so only one such countdown ticks at a time, and cancelTimer stops it.
 * showTimer instead starts an untracked timer that cancelTimer cannot stop.
 */
package com.albetia.everycolor.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.albetia.everycolor.chat.imp.OpenAwardCallBack;
import com.albetia.hhbaseutils.HHTipUtils;
import com.brinonex.yaboshequ.R;

public class ShowTimerUtils {
	private static ShowTimerUtils timerUtils;
	private CountDownTimer chatDownTimer;
	public static ShowTimerUtils getInstence() {
		if (timerUtils == null) {
			timerUtils = new ShowTimerUtils();
		}
		return timerUtils;
	}

	/**
	 * Two-minute countdown ticking each second, with the view unclickable and showing whole
	 * seconds left, e.g. 119500 ms remaining shows 119. On finish the send text comes back and the
	 * view is clickable again.
	 */
	public void showTimer(final TextView view, final Context context) {
		new CountDownTimer(120000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				view.setClickable(false);
				String show = String.format(context.getString(R.string.get_code_latter), millisUntilFinished / 1000);
				view.setText(show);
			}

			@Override
			public void onFinish() {
				view.setText(R.string.user_send_code);
				view.setClickable(true);
			}
		}.start();
	}

	/**
	 * time is in seconds. On finish the view shows close_yes and loses its drawables, then
	 * callBack.openAwardNum runs. The view is not made clickable again here.
	 */
	public void showTimerWithTime(long time, final TextView view, final OpenAwardCallBack callBack) {
		if (chatDownTimer != null) {
			chatDownTimer.cancel();
		}
		chatDownTimer=new CountDownTimer(time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				view.setClickable(false);
				view.setText(new StringBuilder().append(millisUntilFinished / 1000).toString());
			}

			@Override
			public void onFinish() {
				view.setText(R.string.close_yes);
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				callBack.openAwardNum();
			}
		};
		chatDownTimer.start();
	}

	private int count = 0;

	/**
	 * For the first showTime ticks the view shows content with no icon, set once when count is 0.
	 * After that it shows the seconds left next to the clock icon. E.g. totalTime 10 and showTime
	 * 3 show content for three ticks, then the countdown. A showTime of 0 or less counts down from
	 * the start. count is reset here because it lives on the shared instance.
	 */
	public void showTimerTop(long totalTime, final long showTime, final TextView view, final String content, final OpenAwardCallBack callBack) {
		if (chatDownTimer != null) {
			chatDownTimer.cancel();
		}
		count = 0;
		chatDownTimer=new CountDownTimer(totalTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (showTime > 0) {
					if (count < showTime) {
						if (count == 0) {
							view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							view.setText(content);
						}
						count++;
					} else {
						view.setClickable(false);
						view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_group_time, 0, 0, 0);
						view.setText(new StringBuilder().append(millisUntilFinished / 1000).toString());
					}
				} else {
					view.setClickable(false);
					view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_group_time, 0, 0, 0);
					view.setText(new StringBuilder().append(millisUntilFinished / 1000).toString());
				}

			}

			@Override
			public void onFinish() {
				view.setText(R.string.close_yes);
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				callBack.openAwardNum();
			}
		};
		chatDownTimer.start();
	}

	public void showTimerForAward(final Context context, final OpenAwardCallBack callBack) {
		if (chatDownTimer != null) {
			chatDownTimer.cancel();
		}
		// Polls for the award: callBack.openAwardNum runs on every 10-second tick for four
		// minutes. If the timer runs out without being cancelled, a toast reports that no award
		// came.
		chatDownTimer=new CountDownTimer(4 * 60 * 1000, 10 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				callBack.openAwardNum();
			}

			@Override
			public void onFinish() {
				HHTipUtils.getInstance().showToast(context, R.string.hint_award_get_no);
			}
		};
		chatDownTimer.start();
	}

	public void cancelTimer(){
		if(chatDownTimer!=null){
			chatDownTimer.cancel();
		}
	}
}
