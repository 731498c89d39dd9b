package mm.purchasesdk.core.order;

import android.content.Context;
import android.os.Bundle;

import com.renlelio.mmwlan.model.StatusInfo;

import mm.purchasesdk.core.http.ResourcePaymentHandler;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayRequest;
import mm.purchasesdk.core.util.DeviceInfo;

/**
 * Wire format of the billing server (also in the project's protocol notes).
 *
 * Every request is an HTTP POST whose UTF-8 body is "key=value" lines joined by "\n"; every answer
 * has the same shape. Each request starts with Action, AppId, ChannelId, Paycode, Imsi, TradeId,
 * OrderCount, MdpPrice (AuthRequest and AuthParams add SdkVersion, and SidSignature when the
 * device signer signed).
 *   order URL      Action=QueryOrder [QueryOrderId] -> ReturnCode (0 owned), OrderId, LeftDay,
 *                  TransactionId, Payload, AuthFile
 *                  Action=SmsCode, SessionId, Phone (SmsRequest) -> ReturnCode (0 = code sent)
 *   auth URL       Action=OrderInfo -> ReturnCode (0; 5 no such product), SessionId, CheckId,
 *                  Captcha (base64 PNG), NeedInput, NeedPasswd, MultiSubs, NeedPhone, NeedSmsCode
 *                  ("1" = yes), OrderCount, Item1..ItemN ("label|value" rows), Phone, NoticeText,
 *                  NoticeUrl, LinkUrl, PayChannel, PurchaseTip
 *                  Action=Pay + the pay dialog's fields (dyMark, CheckAnswer, CheckId, Password,
 *                  SessionId, OrderCount, multiSubs, NeedPasswd, NeedInput, RandomPwd)
 *                  -> ReturnCode (0 paid), OrderId, TransactionId, Payload, PayUrl, AuthFile
 *                  Action=PayResult -> ReturnCode (0 paid)
 *   copyright URL  Action=Copyright, ApkSignature -> ReturnCode (1 = ok), Copyright (base64)
 * Any answer may carry ReturnMessage, shown instead of the table text. The answers that can grant
 * end with "Signature=<base64>", SHA1withRSA over the UTF-8 bytes of everything before that line,
 * checked with the settings' certificate (SignatureVerifier.verify). AuthFile is the base64 of an
 * auth file: lines AppId, Paycode, Imsi, OrderId, NotBefore, NotAfter (ms since 1970), signed by a
 * last Signature line the same way (AuthFileUtil).
 */
public class AuthRequest implements PayRequest {

	private String action;
	private Bundle data;
	private StatusInfo sidSignature;

	/**
	 * With no arguments, the request is a QueryOrder with no extra fields.
	 */
	public AuthRequest() {
		this("QueryOrder", null);
	}

	public AuthRequest(String action, Bundle data) {
		this.action = action;
		this.data = data;
	}

	@Override
	public void setSidSignature(StatusInfo status) {
		this.sidSignature = status;
	}

	@Override
	public String buildRequest(Context context, MessengerInfo info) {
		StringBuilder sb = head(action, info);
		put(sb, "SdkVersion", ResourcePaymentHandler.getVersion(context));
		// QueryOrderId goes only on QueryOrder, and only when DeviceInfo reports an order id.
		if (DeviceInfo.hasOrderId() && action.equals("QueryOrder"))
			put(sb, "QueryOrderId", info.getQueryOrderId());
		if (data != null) {
			// Bundle keys come in the Bundle's own order. Each value is written as its text form,
			// so a boolean becomes "true" or "false" and an int its digits.
			for (String key : data.keySet())
				put(sb, key, data.get(key));
		}
		// Added last, and only after setSidSignature was given a non-null value.
		if (sidSignature != null)
			put(sb, "SidSignature", sidSignature.a());
		return sb.toString();
	}

	/** The lines every request starts with. */
	public static StringBuilder head(String action, MessengerInfo info) {
		StringBuilder sb = new StringBuilder();
		put(sb, "Action", action);
		put(sb, "AppId", info.getAppId());
		put(sb, "ChannelId", info.getChannelId());
		put(sb, "Paycode", info.getPayCode());
		put(sb, "Imsi", DeviceInfo.getImsi());
		put(sb, "TradeId", info.getTradeId());
		put(sb, "OrderCount", info.getOrderCount());
		put(sb, "MdpPrice", info.getMdpPrice());
		return sb;
	}

	/**
	 * A null value is written as empty, so the key line is always present: put(sb, "Phone", null)
	 * appends "Phone=" and a newline.
	 */
	public static void put(StringBuilder sb, String key, Object value) {
		sb.append(key).append('=').append(value == null ? "" : value).append('\n');
	}
}
