/*
 * Holds the fields of one purchase request and its reply. toBundle writes each field under a fixed
 * key and readFrom reads the same keys back, so the two must change together. getPublicKey and
 * getUserId are not backed by fields; they read global config and device state on each call.
 */
package mm.purchasesdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

import mm.purchasesdk.core.config.PayConfig;
import mm.purchasesdk.core.util.DeviceInfo;

/**
 * The data of one request and of its reply; toBundle and readFrom carry it in a Message.
 */
public class MessengerInfo {

	private String appId;
	private String appKey;
	private String channelId;
	private String payCode;
	/**
	 * Defaults to 1, the same default readFrom uses when the key is missing.
	 */
	private int orderCount = 1;
	private boolean skip;
	private String mdpPrice;
	private String tradeId;
	private String orderId;
	private String leftDay;
	private String queryOrderId;
	private int resultCode;
	private String errorMessage;
	private String transactionId;
	private String payload;
	private String orderData;
	private HashMap resultData;

	/**
	 * Every field is written, nulls included. ResultData goes in as a Serializable, which HashMap
	 * is.
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("AppId", appId);
		b.putString("AppKey", appKey);
		b.putString("ChannelId", channelId);
		// The key is spelled "Paycode" in both toBundle and readFrom, and matches the request line
		// name.
		b.putString("Paycode", payCode);
		b.putInt("OrderCount", orderCount);
		b.putBoolean("Skip", skip);
		b.putString("MdpPrice", mdpPrice);
		b.putString("TradeID", tradeId);
		b.putString("OrderId", orderId);
		b.putString("LeftDay", leftDay);
		b.putString("QueryOrderId", queryOrderId);
		b.putInt("ResultCode", resultCode);
		b.putString("ErrorMessage", errorMessage);
		b.putString("TransactionId", transactionId);
		b.putString("Payload", payload);
		b.putString("OrderData", orderData);
		b.putSerializable("ResultData", resultData);
		return b;
	}

	/**
	 * A null bundle leaves every field as it was. Otherwise a missing key sets strings to null,
	 * Skip and ResultCode to false or 0, and OrderCount to 1.
	 */
	public void readFrom(Bundle b) {
		if (b == null)
			return;
		appId = b.getString("AppId");
		appKey = b.getString("AppKey");
		channelId = b.getString("ChannelId");
		payCode = b.getString("Paycode");
		// For example, a bundle with no "OrderCount" gives 1, not 0.
		orderCount = b.getInt("OrderCount", 1);
		skip = b.getBoolean("Skip");
		mdpPrice = b.getString("MdpPrice");
		tradeId = b.getString("TradeID");
		orderId = b.getString("OrderId");
		leftDay = b.getString("LeftDay");
		queryOrderId = b.getString("QueryOrderId");
		resultCode = b.getInt("ResultCode");
		errorMessage = b.getString("ErrorMessage");
		transactionId = b.getString("TransactionId");
		payload = b.getString("Payload");
		orderData = b.getString("OrderData");
		// The cast holds for bundles built by toBundle; an absent key gives null.
		resultData = (HashMap) b.getSerializable("ResultData");
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPayCode() {
		return payCode;
	}

	/**
	 * Named setPaycode, while the getter is getPayCode.
	 */
	public void setPaycode(String payCode) {
		this.payCode = payCode;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	/**
	 * skip has no getter; its only way out is toBundle, as with transactionId, payload and
	 * orderData.
	 */
	public void setSkip(boolean skip) {
		this.skip = skip;
	}

	public String getMdpPrice() {
		return mdpPrice;
	}

	public void setMdpPrice(String mdpPrice) {
		this.mdpPrice = mdpPrice;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLeftDay() {
		return leftDay;
	}

	public void setLeftDay(String leftDay) {
		this.leftDay = leftDay;
	}

	public String getQueryOrderId() {
		return queryOrderId;
	}

	public void setQueryOrderId(String queryOrderId) {
		this.queryOrderId = queryOrderId;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * PayCallback.onResponse fills this from the ReturnMessage line.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** The server's own failure text, shown instead of the table text; null when it sent none. */
	public String getErrorTip() {
		return errorMessage;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setOrderData(String orderData) {
		this.orderData = orderData;
	}

	public HashMap getResultData() {
		return resultData;
	}

	public void setResultData(HashMap resultData) {
		this.resultData = resultData;
	}

	/** The base64 DER X.509 certificate that server signatures are checked against. */
	public String getPublicKey() {
		// Read from the PayConfig singleton on every call, so it follows the current settings.
		return PayConfig.getInstance().settings.publicKey;
	}

	/** Auth is kept per SIM, so the user is the IMSI. */
	public String getUserId() {
		// Read from DeviceInfo on every call, not stored.
		return DeviceInfo.getImsi();
	}
}
