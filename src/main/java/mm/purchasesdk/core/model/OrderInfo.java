/*
 * Parses an order-details answer once, in the constructor, into display rows, a phone number and
 * an optional captcha image. The flags and ids are read live from the response on each call.
 * Several getters are aliases that return the same thing.
 */
package mm.purchasesdk.core.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;

import mm.purchasesdk.core.dialog.ThemeColors;
import mm.purchasesdk.core.util.DeviceInfo;

/**
 * The order details the server sent for one purchase (see AuthRequest), with the two handlers
 * the pay dialog posts to: main = the response handler, work = the task handler.
 */
public class OrderInfo {

	private Handler mainHandler;
	private Handler workHandler;
	private PayCallback response;
	private String orderData;
	private Bitmap captchaBitmap;
	private Details details = new Details();

	/** Rows of the product table in display order, and the phone number shown under it. */
	public static class Details {
		/**
		 * Keyed by "ItemN"; keys keeps the order that the HashMap loses.
		 */
		HashMap<String, ThemeColors> items = new HashMap<String, ThemeColors>();
		ArrayList<String> keys = new ArrayList<String>();
		String phoneNumber;

		public HashMap<String, ThemeColors> getItems() {
			return items;
		}

		public ArrayList<String> getKeys() {
			return keys;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}
	}

	/**
	 * The loop stops at the first missing ItemN. For example, Item1, Item2 and Item4 give two
	 * rows, and Item4 is never read.
	 */
	public OrderInfo(Handler mainHandler, Handler workHandler, PayCallback response, String orderData) {
		this.mainHandler = mainHandler;
		this.workHandler = workHandler;
		this.response = response;
		this.orderData = orderData;
		// Item1, Item2, ... each "label|value"
		for (int i = 1; response.get("Item" + i) != null; i++) {
			// A split limit of 2 keeps any later "|" in the value: "Price|1|2" gives label Price
			// and value "1|2". A row with no "|" gets an empty value.
			String[] row = response.get("Item" + i).split("\\|", 2);
			ThemeColors item = new ThemeColors();
			item.label = row[0];
			item.value = row.length > 1 ? row[1] : "";
			details.keys.add("Item" + i);
			details.items.put("Item" + i, item);
		}
		// Without a Phone line, the device's own number is shown.
		details.phoneNumber = response.get("Phone") != null ? response.get("Phone") : DeviceInfo.getPhoneNum();
		String captcha = response.get("Captcha");
		// captchaBitmap stays null when Captcha is absent or empty. BitmapFactory also returns
		// null for bytes it cannot decode.
		if (captcha != null && captcha.length() > 0) {
			byte[] png = Base64.decode(captcha, Base64.DEFAULT);
			captchaBitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		}
	}

	public String getOrderData() {
		return orderData;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public Handler getWorkHandler() {
		return workHandler;
	}

	public Details getDetails() {
		return details;
	}

	/**
	 * Returns the same object as getDetails.
	 */
	public Details getProductInfo() {
		return details;
	}

	public Bitmap getCaptchaBitmap() {
		return captchaBitmap;
	}

	/**
	 * Only exactly "1" counts; a missing line or any other value gives false.
	 */
	public boolean isNeedInput() {
		return "1".equals(response.get("NeedInput"));
	}

	public boolean isCaptchaRequired() {
		// The same flag as isNeedInput.
		return isNeedInput();
	}

	public boolean isNeedPasswd() {
		return "1".equals(response.get("NeedPasswd"));
	}

	/**
	 * The same flag as isNeedPasswd.
	 */
	public boolean isPasswordRequired() {
		return isNeedPasswd();
	}

	public boolean isMultiSubs() {
		return "1".equals(response.get("MultiSubs"));
	}

	public String getSessionId() {
		return response.get("SessionId");
	}

	public String getCheckId() {
		return response.get("CheckId");
	}

	public int getOrderCount() {
		String count = response.get("OrderCount");
		// A missing OrderCount gives 1; text that is not a number throws NumberFormatException.
		return count == null ? 1 : Integer.parseInt(count);
	}

	public String getNoticeText() {
		return response.get("NoticeText");
	}

	public String getNoticeUrl() {
		return response.get("NoticeUrl");
	}

	public String getLinkUrl() {
		return response.get("LinkUrl");
	}
}
