/*
 * Forwards purchase SDK results to SdkHelper as messages and does not act on them directly. What 1
 * carries the described result code of init or query as obj. What 0 carries the raw billing code
 * as arg1, so the receiver tells them apart by what.
 */
package com.example.game;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.ResultMessages;

/**
 * The game's listener for the SDK; it may be called on any thread and posts through SdkHelper.
 */
public class CallbackHandler implements OnPurchaseListener {
	JYZJ activity;
	SdkHelper helper;

	public CallbackHandler(JYZJ activity, SdkHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	@Override
	public void onInitFinish(int code) {
		helper.obtainMessage(1, ResultMessages.describeCode(code)).sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap info) {
		helper.obtainMessage(1, ResultMessages.describeCode(code)).sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		helper.obtainMessage(0, code, 0).sendToTarget();
	}
}
