/*
 * Delivers SDK results on the activity's main looper, so game actions run on the UI thread.
 * Billing codes 102 and 104 both grant the reward.
 */
package com.example.game;

import android.os.Handler;
import android.os.Message;

/**
 * Brings the SDK's results to the UI thread: what 0 = billing finished with code arg1, what 1 = a
 * text to toast.
 */
class SdkHelper extends Handler {

	SdkHelper(JYZJ activity) {
		super(activity.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			GameActions.applyReward(msg.arg1 == 102 || msg.arg1 == 104);
		} else {
			GameActions.showToast((String) msg.obj);
		}
	}
}
