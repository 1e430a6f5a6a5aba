/*
 * Countdown timer that, when time runs out, calls timeOutAndConfig on whichever MainActivity or
 * AllInfo it was built with. Each constructor sets one target and clears the other, and ticks do
 * nothing.
 */
package com.quariria;

import android.os.CountDownTimer;

import com.design.AllInfo;

public class MyTimer extends CountDownTimer {
	
	MainActivity act = null;
	AllInfo allInfo = null;
	
	public MyTimer(long millisInFuture, long countDownInterval, AllInfo allInfo) {
		super(millisInFuture, countDownInterval);
		this.act = null;
		this.allInfo = allInfo;
	}

	public MyTimer(long millisInFuture, long countDownInterval, MainActivity act) {
		super(millisInFuture, countDownInterval);
		this.act = act;
		allInfo = null;
	}

	@Override
	public void onFinish() {
		
		if(act != null)
			act.timeOutAndConfig();
		if(allInfo != null)
			allInfo.timeOutAndConfig();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}
}
