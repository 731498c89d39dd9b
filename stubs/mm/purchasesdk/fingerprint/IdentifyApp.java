package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.util.Base64;

/**
 * Stand-in for the SDK's native fingerprint library, which cannot be had. The
 * app "signature" is a hash of the package name taken at init; base64decode really decodes.
 */
public class IdentifyApp {

	private static String signature = "";

	public static void init(Context context, String abi, int value) {
		signature = Integer.toHexString(context.getPackageName().hashCode());
	}

	public static String getAppSignature() {
		return signature;
	}

	public static String getSignature() {
		return signature;
	}

	/** 0 when the given signature is this app's. */
	public static int checkSignature(String other) {
		return signature.equals(other) ? 0 : 1;
	}

	public static int getLastError() {
		return 0;
	}

	public static void gatherAppSignature(String activity, String session, String randomKey) {
	}

	public static byte[] getAppTrustInfo(String session, String abi, String partAppKey, String randomKey) {
		return (session + ":" + signature).getBytes();
	}

	/** null when s is not base64. */
	public static byte[] base64decode(String s) {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
