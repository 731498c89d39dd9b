/*
 * Serves payment data that ships inside the app as class-path resources. Each getter and
 * getCopyright pass a fixed resource name to readResource, which loads it through the Context's
 * class loader and returns its text. The other PaymentHandler queries answer with a constant null,
 * false or -1, so callers get no order id, authorization or SMS info from this handler.
 */
package mm.purchasesdk.core.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;
import mm.purchasesdk.core.model.PayRequest;
import mm.purchasesdk.core.util.Logger;

public class ResourcePaymentHandler implements PaymentHandler {

	private static final String TAG = ResourcePaymentHandler.class.getSimpleName();

	public static String getVersion(Context context) {
		return readResource("VERSION", context);
	}
	
	/**
	 * Returns null when the resource is absent or reading throws. Otherwise the lines are joined
	 * with no separators, so a file "a\nb" yields "ab". Reading stops once ready() reports no more
	 * buffered data.
	 */
	public static String readResource(String resName, Context context){
		InputStream in = context.getClass().getClassLoader().getResourceAsStream(resName);
		String content = null;

		if (in == null) {
			Logger.error(TAG, "failed to find resource file(" + resName + "}");
			return null;
		}

		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		reader = new BufferedReader(new InputStreamReader(in));

		try {
			while (reader.ready()) {
				sb.append(reader.readLine());
			}
			reader.close();
		} catch (IOException e) {
			Logger.error(TAG, "failed to read resource file(" + resName + ")");
			return content;
		}

		Logger.debug(TAG, "file content->"+ sb.toString());
		content = sb.toString();
		return content;
	}
	
	/** The packaged price (MDPPRICE); null when missing. */
	public static String getMdpPrice(Context context) {
		return readResource("MDPPRICE", context);
	}

	public static String getMmiapXml(Context context){
		return readResource("mmiap.xml", context);
	}

	@Override
	public String getCopyright(Context activity, MessengerInfo messengerInfo) {
		// Looks the resource up through the passed Context's class loader; messengerInfo is not
		// used.
		return readResource("CopyrightDeclaration.xml", activity);
	}
	
	@Override
	public String getOrderId(PayCallback payCallback, MessengerInfo messengerInfo) {
		return null;
	}

	@Override
	public boolean checkAuth(PayRequest payReq, PayCallback payCallback,
			MessengerInfo messengerInfo) {
		return false;
	}

	@Override
	public String queryAuthInfo(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		return null;
	}
	
	@Override
	public int checkResultCode(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		return -1;
	}
	
	@Override
	public String querySmsInfo(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo) {
		return null;
	}
}
