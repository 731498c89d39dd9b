/*
 * Turns a purchase result code into a Chinese message for the user. describeCode first checks the
 * shared extra message set through setExtraMessage, and a non-blank one is returned in place of
 * any table text. Otherwise it builds the code-to-entry HashMap on first use through
 * initResultEntries, looks the code up, and appends the number for codes above 104. Codes missing
 * from the table get a generic unknown-error text with the code attached. All state is static and
 * shared by every caller, so an extra message stays in force until it is set to null or blank.
 */
package mm.purchasesdk;

import java.util.HashMap;

public class ResultMessages {
	/**
	 * Shared by every describeCode call. Null, empty or whitespace-only means the table text is
	 * used instead.
	 */
	private static String extraMessage;
	private static int lastCode = 0;

	/**
	 * describeCode reads through this getter on each call, so the value in force at call time
	 * decides which branch runs.
	 */
	public static String getExtraMessage() {
		return extraMessage;
	}

	/**
	 * Affects all later describeCode calls, not only the next one. Pass null or a blank string to
	 * go back to the table texts.
	 */
	public static void setExtraMessage(String message) {
		extraMessage = message;
	}

	/**
	 * Message bodies reused by many codes in initResultEntries. Each ends with a return-code label
	 * (返回码, followed by a full-width colon, an ASCII colon or nothing), so describeCode can append
	 * the number straight after it: networkErrorText for code 501 ends in 返回码：501.
	 */
	private static String networkErrorText = "尊敬的用户，网络连接失败，暂时无法购买。返回码：";
	/**
	 * Unlike the other text fields here, this one has no return-code label, so for code 222 the
	 * number is appended directly after the closing full stop.
	 */
	private static String deviceUnbindText = "尊敬的用户，设备绑定取消，您将无法购买本应用内商品。";
	private static String initErrorText = "尊敬的用户，系统初始化失败，暂时无法购买。返回码：";
	private static String networkOfflineText = "尊敬的用户，网络未连接，暂时无法购买。返回码：";
	
	private static String nonChinaMobileText = "尊敬的用户，该业务不支持非中国移动用户，请更换成中移动的SIM卡或将中移动SIM卡设为主卡。返回码：";
	private static String nonGsmPhoneText = "尊敬的用户，您所使用的是非GSM手机，暂时无法购买。返回码:";
	private static String networkTimeoutText = "尊敬的用户，网络连接超时，请重新购买。返回码:";
	private static String serviceSuspendedText = "尊敬的用户，该业务已暂停，暂时无法订购。返回码:";
	private static String monthlyLimitText = "尊敬的用户，您本月消费的金额已累计超过月限额，暂时无法订购。返回码:";
	private static String paymentDisabledText = "尊敬的用户，您关闭了支付功能，请到MM自服务区打开支付功能后再继续购买。返回码:";
	private static String untrustedSourceText = "尊敬的用户，应用不是来自可信的下载源，请重新下载。返回码:";
	private static String insecureNetworkText = "尊敬的用户，网络环境安全，请支付。返回码:";
	private static String orderTooFrequentText = "尊敬的用户，您订购太频繁，请稍后再试！返回码:";
	private static String quantityLimitText = "尊敬的用户，您所订购商品的数量超出限制，请重新订购。返回码:";
	private static String dailyLimitText = "尊敬的用户，您今天消费的金额已累计超过今日限额，暂时无法订购。返回码:";
	private static String insufficientBalanceText = "尊敬的用户，您目前话费余额不足，请充值后在继续购买本应用内商品。返回码";
	private static String verifyCodeErrorText = "尊敬的用户，验证码输入错误，请重新订购。返回码:";
	private static String passwordErrorText = "尊敬的用户，支付密码错误，请重新输入。返回码：";
	private static String simChangedText = "尊敬的用户，由于您手机SIM卡变更，请你重新订购。返回码：";
	private static String smsCodeErrorText = "尊敬的用户，短信验证码输入错误，支付失败。返回码:";
	private static String productNotFoundText = "尊敬的用户，该商品不存在，暂时无法订购。返回码:";
	private static String unsubscribeErrorText = "尊敬的用户，网络连接失败，暂时无法退订。返回码：";
	private static String upgradeRequiredText = "尊敬的用户，系统需要升级。返回码:";

	/**
	 * Maps Integer code to ResultEntry. It stays null until the first table lookup in describeCode
	 * calls initResultEntries. The map is a raw type, so values are cast back to ResultEntry when
	 * read.
	 */
	private static HashMap resultEntries = null;

	// An extra message, when set, replaces the table text; success codes (100-104) get no code suffix.
	public static String describeCode(int resultCode) {
		String result = "";
		String extra = getExtraMessage();
		// The null check comes first so trim() is never called on null. trim() makes a
		// whitespace-only message count as unset, so it falls through to the table instead of
		// returning blanks.
		if (extra != null && extra.trim().length() > 0) {
			result = extra;
			// Codes 100 to 104 are the success results in the table, and they keep the extra
			// message as is. Any other code, including one not in the table, gets the label and
			// number added: code 401 gives the extra message followed by 返回码：401.
			if (resultCode != 104 && resultCode != 101 && resultCode != 102 && resultCode != 100
					&& resultCode != 103) {
				result = result + "返回码：" + resultCode;
			}

		} else {
			// Lazy build. The table exists only after the first call that reaches this branch, and
			// calls answered by the extra message never create it.
			if (resultEntries == null) {
				initResultEntries();
			}

			// The int is autoboxed to Integer, which matches the Integer.valueOf keys used when
			// the map was filled.
			if (resultEntries.get(resultCode) != null) {
				ResultEntry info = (ResultEntry) resultEntries.get(resultCode);
				result = info.description;
				// Only codes above 104 get their number appended, so success texts 100-104 come
				// back unchanged. Code 0 is in the table but not above 104, so it returns
				// networkErrorText ending in its bare 返回码： label with no number after it.
				if (resultCode > 104) {
					result = result + resultCode;
				}
			} else {
				// Fallback for codes with no entry, such as 407, 422, 465, 513, 705 or any
				// negative code. For example, 407 yields the unknown-error text followed by
				// 返回码：407.
				result = "尊敬的用户，未知错误。返回码：" + resultCode;
			}
		}
		return result;
	}

	/**
	 * Fills resultEntries. Each key is put exactly once, so the order of the puts has no effect on
	 * lookups. Each entry stores the same string as both summary and description, and describeCode
	 * reads only the description.
	 */
	private static void initResultEntries() {
		// Replaces any earlier map. Only describeCode calls this, and only while resultEntries is
		// still null.
		resultEntries = new HashMap();

		// 100 to 104 are the success results. Their texts carry no return-code label because
		// describeCode never appends a number to them.
		resultEntries.put(Integer.valueOf(100), new ResultEntry("初始化成功",
				"初始化成功"));

		resultEntries.put(Integer.valueOf(101), new ResultEntry("查询成功",
				"查询成功"));

		resultEntries.put(Integer.valueOf(102), new ResultEntry("尊敬的用户，商品购买成功",
				"尊敬的用户，商品购买成功"));

		resultEntries.put(Integer.valueOf(103), new ResultEntry("退订成功",
				"退订成功"));

		resultEntries.put(Integer.valueOf(104), new ResultEntry("尊敬的用户，该商品已经购买。",
				"尊敬的用户，该商品已经购买。"));

		// Codes that share a failure reason reuse one text field. Editing that field's initializer
		// changes the message for every code listed against it.
		resultEntries.put(Integer.valueOf(121), new ResultEntry(networkErrorText,
				networkErrorText));

		resultEntries.put(Integer.valueOf(210), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(211), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(212), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(214), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(213), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(215), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(221), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(218), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(219), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(216), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(217), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(220), new ResultEntry(networkErrorText,
				networkErrorText));
		resultEntries.put(Integer.valueOf(222), new ResultEntry(deviceUnbindText,
				deviceUnbindText));
		// initErrorText is shared by 112, 113, 116-120, 200 and 300 across this block.
		resultEntries.put(Integer.valueOf(120), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(110), new ResultEntry(networkOfflineText,
				networkOfflineText));
		resultEntries.put(Integer.valueOf(111), new ResultEntry(nonChinaMobileText,
				nonChinaMobileText));
		resultEntries.put(Integer.valueOf(112), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(113), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(114), new ResultEntry(nonGsmPhoneText,
				nonGsmPhoneText));

		resultEntries.put(Integer.valueOf(115), new ResultEntry(networkTimeoutText,
				networkTimeoutText));
		resultEntries.put(Integer.valueOf(116), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(300), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(117), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(118), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(119), new ResultEntry(initErrorText,
				initErrorText));
		resultEntries.put(Integer.valueOf(200), new ResultEntry(initErrorText,
				initErrorText));

		// 501-512 and 0 all map to the network error text. Code 0 is the only entry below 100.
		resultEntries.put(Integer.valueOf(501), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(502), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(503), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(504), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(505), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(0), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(506), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(507), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(508), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(509), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(510), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(511), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(512), new ResultEntry(networkErrorText, networkErrorText));
		// The 240-280 range mixes specific reasons with the network error text. Every number needs
		// its own put, because the map has no notion of ranges.
		resultEntries.put(Integer.valueOf(275), new ResultEntry(insecureNetworkText, insecureNetworkText));
		resultEntries.put(Integer.valueOf(276), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(277), new ResultEntry(networkErrorText, networkErrorText));

		resultEntries.put(Integer.valueOf(240), new ResultEntry(insecureNetworkText, insecureNetworkText));
		resultEntries.put(Integer.valueOf(241), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(242), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(243), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(244), new ResultEntry(insecureNetworkText, insecureNetworkText));
		resultEntries.put(Integer.valueOf(245), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(246), new ResultEntry(serviceSuspendedText, serviceSuspendedText));
		resultEntries.put(Integer.valueOf(247), new ResultEntry(productNotFoundText, productNotFoundText));
		resultEntries.put(Integer.valueOf(248), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(249), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(250), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(251), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(252), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(253), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(254), new ResultEntry(simChangedText, simChangedText));
		resultEntries.put(Integer.valueOf(255), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(256), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(257), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(258), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(259), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(260), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(261), new ResultEntry(orderTooFrequentText, orderTooFrequentText));
		resultEntries.put(Integer.valueOf(262), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(263), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(264), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(265), new ResultEntry(insecureNetworkText, insecureNetworkText));
		resultEntries.put(Integer.valueOf(266), new ResultEntry(quantityLimitText, quantityLimitText));
		resultEntries.put(Integer.valueOf(267), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(268), new ResultEntry(paymentDisabledText, paymentDisabledText));
		resultEntries.put(Integer.valueOf(269), new ResultEntry(untrustedSourceText, untrustedSourceText));
		resultEntries.put(Integer.valueOf(270), new ResultEntry(dailyLimitText, dailyLimitText));
		resultEntries.put(Integer.valueOf(271), new ResultEntry(insufficientBalanceText, insufficientBalanceText));
		resultEntries.put(Integer.valueOf(272), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(273), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(274), new ResultEntry(monthlyLimitText, monthlyLimitText));
		resultEntries.put(Integer.valueOf(278), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(279), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(280), new ResultEntry(networkErrorText, networkErrorText));

		resultEntries.put(Integer.valueOf(400), new ResultEntry(networkErrorText, networkErrorText));
		// Like 222, this text has no return-code label. Because 401 is above 104 it still gets the
		// number appended, giving 支付结果，取消支付401.
		resultEntries.put(Integer.valueOf(401), new ResultEntry("支付结果，取消支付",
				"支付结果，取消支付"));
		resultEntries.put(Integer.valueOf(402), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(403), new ResultEntry(verifyCodeErrorText, verifyCodeErrorText));
		resultEntries.put(Integer.valueOf(404), new ResultEntry(passwordErrorText, passwordErrorText));
		resultEntries.put(Integer.valueOf(405), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(406), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(408), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(409), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(410), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(411), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(412), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(413), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(414), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(415), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(416), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(417), new ResultEntry(quantityLimitText, quantityLimitText));
		resultEntries.put(Integer.valueOf(418), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(419), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(420), new ResultEntry(smsCodeErrorText, smsCodeErrorText));
		resultEntries.put(Integer.valueOf(421), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(423), new ResultEntry(dailyLimitText, dailyLimitText));
		resultEntries.put(Integer.valueOf(424), new ResultEntry(monthlyLimitText, monthlyLimitText));
		resultEntries.put(Integer.valueOf(425), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(426), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(427), new ResultEntry(insecureNetworkText, insecureNetworkText));
		resultEntries.put(Integer.valueOf(428), new ResultEntry(insufficientBalanceText, insufficientBalanceText));
		resultEntries.put(Integer.valueOf(429), new ResultEntry(paymentDisabledText, paymentDisabledText));
		resultEntries.put(Integer.valueOf(430), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(431), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(432), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(433), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(434), new ResultEntry(networkErrorText, networkErrorText));

		resultEntries.put(Integer.valueOf(230), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(231), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(232), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(233), new ResultEntry(networkErrorText, networkErrorText));

		// Unsubscribe failures 460-469, without 465, share their own text. Their put order is not
		// numeric, which does not matter for a HashMap.
		resultEntries.put(Integer.valueOf(460), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(461), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(463), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(464), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(466), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(467), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(462), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(468), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		resultEntries.put(Integer.valueOf(469), new ResultEntry(unsubscribeErrorText, unsubscribeErrorText));
		// 435, 470, 514 and 223 share the upgrade text even though they sit in different numeric
		// ranges.
		resultEntries.put(Integer.valueOf(435), new ResultEntry(upgradeRequiredText, upgradeRequiredText));
		resultEntries.put(Integer.valueOf(514), new ResultEntry(upgradeRequiredText, upgradeRequiredText));
		resultEntries.put(Integer.valueOf(223), new ResultEntry(upgradeRequiredText, upgradeRequiredText));
		resultEntries.put(Integer.valueOf(470), new ResultEntry(upgradeRequiredText, upgradeRequiredText));

		// This block covers 701-708 without 705, so code 705 falls through to the unknown-error
		// text in describeCode.
		resultEntries.put(Integer.valueOf(701), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(702), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(703), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(704), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(706), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(707), new ResultEntry(networkErrorText, networkErrorText));
		resultEntries.put(Integer.valueOf(708), new ResultEntry(networkErrorText, networkErrorText));
	}
}
