/*
 * Holds the SDK's process-wide state in static fields: a one-at-a-time request gate, the current
 * order, context and messenger, the pay mode, the options an order's details set, and the phone
 * number and IMSI. Callers take the gate with beginRequest and must hand it back with
 * releaseRequest. Only those two methods are synchronized, so every other field is a plain static
 * that one step writes and another reads. Server addresses come from the PayConfig singleton, not
 * from fields here.
 */
package mm.purchasesdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Messenger;

import mm.purchasesdk.core.Order;
import mm.purchasesdk.core.config.PayConfig;

/**
 * Device and request state shared by the SDK. One request runs at a time (beginRequest and
 * releaseRequest); requestType names the job the task thread runs for it: 0 init, 1 query,
 * 2 purchase, 3 pay without UI.
 */
public class DeviceInfo {

	/**
	 * Set by beginRequest under the class lock, but it is public, so reads elsewhere are
	 * unsynchronized.
	 */
	public static int requestType = 0;
	public static float density = 1.0f;
	public static int screenWidth = 480;

	/**
	 * Read and written only inside the two synchronized methods, so a check and its set cannot
	 * interleave between threads.
	 */
	private static boolean busy = false;
	private static Order order;
	private static Context context;
	private static Messenger messenger;
	private static boolean hasOrderId;
	private static String payType = "1";
	private static String payModeInfo;
	private static boolean webViewClosed;
	private static int lastResult;
	private static boolean codeRequested;
	private static boolean autoFetchCode;
	private static String purchaseTip;
	private static String tipText;
	private static String tipUrl;
	private static String payChannelCode;
	private static String noticeText;
	private static String noticeUrl;
	private static boolean phoneInputRequired;
	private static boolean smsCodeRequired;
	/**
	 * Starts as "" and setImsi turns null into "", so getImsi never returns null.
	 */
	private static String imsi = "";
	private static String phoneNum;

	/**
	 * Test-and-set under the class lock: when busy it returns false and leaves requestType alone,
	 * so beginRequest(2) during a query keeps requestType at 1. Each true result needs a matching
	 * releaseRequest, or every later call returns false.
	 */
	public static synchronized boolean beginRequest(int type) {
		if (busy)
			return false;
		busy = true;
		requestType = type;
		return true;
	}

	/**
	 * Clears the gate unconditionally, so a second call, or a call with no request running,
	 * changes nothing more.
	 */
	public static synchronized void releaseRequest() {
		busy = false;
	}

	public static void setOrder(Order o) {
		order = o;
	}

	public static Order getOrder() {
		return order;
	}

	public static void setContext(Context c) {
		context = c;
	}

	/** True when a network is connected, so init goes on to the server. */
	public static boolean isAvailable() {
		// Relies on setContext having run: with a null context, the call inside isConnected throws
		// NullPointerException.
		return isConnected(context);
	}

	public static boolean isConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, hence the null check.
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static void setHasOrderId(boolean has) {
		hasOrderId = has;
	}

	public static boolean hasOrderId() {
		return hasOrderId;
	}

	public static void setMessenger(Messenger m) {
		messenger = m;
	}

	public static Messenger getMessenger() {
		return messenger;
	}

	/** "1" pays by phone bill, "3" through the web page; "1" again once that page was closed. */
	public static String getPayMode() {
		// setPayType("3") gives "3", setWebViewClosed(true) then gives "1", and another
		// setPayType("3") gives "3" again.
		return webViewClosed ? "1" : payType;
	}

	public static void setPayType(String type) {
		payType = type;
		// Resetting here keeps a page closed during an earlier payment from masking the new pay
		// type.
		webViewClosed = false;
	}

	/** The web page address for pay mode "3". */
	public static String getPayModeInfo() {
		return payModeInfo;
	}

	public static void setPayModeInfo(String url) {
		payModeInfo = url;
	}

	public static void setWebViewClosed(boolean closed) {
		webViewClosed = closed;
	}

	public static void setLastResult(int result) {
		lastResult = result;
	}

	public static boolean isCodeRequested() {
		return codeRequested;
	}

	public static void setCodeRequested(Boolean requested) {
		// Unboxes its argument, so a null Boolean throws NullPointerException; setAutoFetchCode
		// does the same.
		codeRequested = requested.booleanValue();
	}

	public static boolean isAutoFetchCode() {
		return autoFetchCode;
	}

	public static void setAutoFetchCode(Boolean auto) {
		autoFetchCode = auto.booleanValue();
	}

	public static String getPurchaseTip() {
		return purchaseTip;
	}

	public static String getTipText() {
		return tipText;
	}

	public static void setTipText(String text) {
		tipText = text;
	}

	public static void setTipUrl(String url) {
		tipUrl = url;
	}

	public static String getPaymentCode() {
		return payChannelCode;
	}

	/** "110" phone bill only, "101" web pay shown inline, "111" web pay under other options. */
	public static String getPayChannelCode() {
		return payChannelCode;
	}

	public static String getNoticeText() {
		return noticeText;
	}

	public static void setNoticeText(String text) {
		noticeText = text;
	}

	public static void setNoticeUrl(String url) {
		noticeUrl = url;
	}

	public static boolean hasBoundPhone() {
		// A null number and an empty one both count as no bound phone.
		return phoneNum != null && phoneNum.length() > 0;
	}

	public static boolean isPhoneInputRequired() {
		return phoneInputRequired;
	}

	public static Boolean isSmsCodeRequired() {
		return Boolean.valueOf(smsCodeRequired);
	}

	/** The order details decide the dialog's channel, tip and which rows it asks for. */
	public static void setOrderOptions(String channel, String tip, boolean phoneInput, boolean smsCode) {
		payChannelCode = channel;
		purchaseTip = tip;
		phoneInputRequired = phoneInput;
		smsCodeRequired = smsCode;
		// Every call overwrites autoFetchCode with smsCode, discarding any earlier
		// setAutoFetchCode value.
		autoFetchCode = smsCode;
	}

	public static boolean shouldCheckDisplaySize() {
		return false;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String value) {
		imsi = value == null ? "" : value;
	}

	public static String getPhoneNum() {
		return phoneNum;
	}

	public static void setPhoneNum(String num) {
		phoneNum = num;
	}

	public static String getOrderUrl(Context c) {
		// The Context argument is not read; the address comes from the PayConfig singleton's
		// settings, as in getAuthUrl.
		return PayConfig.getInstance().settings.orderUrl;
	}

	public static String getAuthUrl(Context c) {
		return PayConfig.getInstance().settings.authUrl;
	}

	public static String getCopyrightUrl() {
		return PayConfig.getInstance().settings.copyrightUrl;
	}

	public static boolean isAuthFileSkipped() {
		return false;
	}

	/** The device signer is not used: requests go unsigned by it. */
	public static boolean isSidSupported() {
		return false;
	}
}
