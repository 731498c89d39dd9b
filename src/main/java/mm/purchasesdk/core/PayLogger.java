/*
 * Holds the last result code in one static field shared by every thread. record also logs the
 * code, while setResultCode only stores it.
 */
package mm.purchasesdk.core;

import mm.purchasesdk.ResultMessages;
import mm.purchasesdk.core.util.Logger;

/**
 * Keeps the last result code the SDK recorded; the texts come from ResultMessages.
 */
public class PayLogger {

	/**
	 * volatile makes a code written on the task thread visible to the threads that read it
	 * afterwards.
	 */
	private static volatile int resultCode = 0;

	public static void record(int code) {
		Logger.debug("PayLogger", "code=" + code);
		resultCode = code;
	}

	public static void setResultCode(int code) {
		resultCode = code;
	}

	public static int getResultCode() {
		return resultCode;
	}

	/**
	 * getDescription and getResultMessage return the same ResultMessages text.
	 */
	public static String getDescription(int code) {
		return ResultMessages.describeCode(code);
	}

	public static String getResultMessage(int code) {
		return ResultMessages.describeCode(code);
	}
}
