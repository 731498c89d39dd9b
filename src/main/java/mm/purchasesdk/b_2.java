package mm.purchasesdk;

import android.content.Context;

/**
 * The facade the game calls. TODO(H1): fill the bodies as ../shared/gaps-sdk.md says.
 */
public class b_2 {

	private static b_2 instance;

	public static b_2 a() {
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	public void a(String appId, String appKey) {
	}

	public void a(Context context, OnPurchaseListener listener) {
	}

	public String pay(Context context, String payCode, OnPurchaseListener listener) {
		return null;
	}
}
