package com.renlelio.mmwlan.sid;

import android.content.Context;

import com.renlelio.mmwlan.model.StatusInfo;

/**
 * Stand-in for the device signer (a vendor library on the phone), which cannot be had: it signs
 * nothing and always answers count 0.
 */
public class SidSigner {

	public static StatusInfo makeSignature(String appId, Context context) {
		StatusInfo status = new StatusInfo();
		status.a("");
		status.a(0);
		return status;
	}

	public static void reset(Context context) {
	}
}
