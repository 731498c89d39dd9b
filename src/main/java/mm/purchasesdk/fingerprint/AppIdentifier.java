/*
 * Static front for IdentifyApp. Every forwarding call records IdentifyApp's last error code in
 * lastError, which getLastError exposes to callers such as IdentifyWaitThread. Before init and
 * getAppTrustInfo, findSupportedAbi picks which native-library ABI directory the installed APK
 * actually ships. It does this by reading the device's ABI properties and scanning the APK's
 * entries. Failures in those steps are printed and leave lastError unchanged.
 */
package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mm.purchasesdk.core.util.Logger;

public class AppIdentifier {
	public static Boolean enabled = Boolean.valueOf(true);
	/**
	 * Shared by all callers; holds the code from the most recent IdentifyApp call that completed
	 * here.
	 */
	private static int lastError = 0;

	public static String getAppSignature() {
		String value = IdentifyApp.getAppSignature();
		lastError = IdentifyApp.getLastError();
		return value;
	}

	/**
	 * Returns the device's primary ABI if any APK entry lies under lib/<abi>/, else the secondary
	 * ABI if the APK has entries for it, else null. With no primary ABI property, the APK is never
	 * opened. For example, primary armeabi-v7a, secondary armeabi and only lib/armeabi/ entries
	 * gives armeabi. The context must be a ContextWrapper.
	 */
	private static String findSupportedAbi(Context context) throws IOException {
		String appSupportedAbi = null;
		String deviceSupportedAbi = getSystemProperty("ro.product.cpu.abi", null);
		String deviceSecondaryAbi = getSystemProperty("ro.product.cpu.abi2", null);
		System.currentTimeMillis();

		if (deviceSupportedAbi != null) {
			String packageCodePath = ((ContextWrapper) context)
					.getPackageCodePath();
			ZipFile jar = new ZipFile(packageCodePath);
			Enumeration<? extends ZipEntry> entries = jar.entries();
			boolean hasSecondaryAbi = false;
			// the primary ABI wins; otherwise fall back to the secondary one if the APK ships it
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().startsWith(
						"lib/" + deviceSupportedAbi + "/")) {
					System.currentTimeMillis();
					// Closed before the early return so the zip is not left open.
					jar.close();
					return deviceSupportedAbi;
				}
				if (entry.getName().startsWith(
						"lib/" + deviceSecondaryAbi + "/")) {
					hasSecondaryAbi = true;
				}
			}
			jar.close();
			return hasSecondaryAbi ? deviceSecondaryAbi : null;
		}

		return appSupportedAbi;
	}

	public static String getAppTrustInfo(Context mContext, String PartAppKey,
			String session, String randomKey) {
		String appSupportedAbi = null;
		String result = null;

		try {
			Logger.debug("MarkManager", "key--->" + "******");
			Logger.debug("MarkManager", "appid--->" + session);
			appSupportedAbi = findSupportedAbi(mContext);
			// The bytes from IdentifyApp become a String in the platform default charset. On an
			// IOException, result stays null and lastError keeps its old value.
			result = new String(IdentifyApp.getAppTrustInfo(session, appSupportedAbi,
					PartAppKey, randomKey));
			lastError = IdentifyApp.getLastError();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads a system property by reflection because android.os.SystemProperties is not in the
	 * public SDK. Any reflection failure yields null, not defaultValue.
	 */
	private static String getSystemProperty(String propertyName,
			String defaultValue) {
		try {
			Class<?> sysPropCls = Class.forName("android.os.SystemProperties");
			Method getMth = sysPropCls.getMethod("get", new Class[] {
					String.class, String.class });

			Object result = null;
			result = getMth.invoke(null,
					new Object[] { propertyName, defaultValue });

			return (String) result;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void init(Context context, int value) {
		try {
			IdentifyApp.init(context, findSupportedAbi(context), value);
			lastError = IdentifyApp.getLastError();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void gatherAppSignature(String activity, String session,
			String randomKey) {
		IdentifyApp.gatherAppSignature(activity, session, randomKey);
		lastError = IdentifyApp.getLastError();
	}

	/**
	 * Returns the decoded bytes or throws. A null result becomes an Exception, and any Throwable
	 * is rethrown unchanged and unchecked through sneakyRethrow. Callers therefore see the
	 * original exception type without having to declare it.
	 */
	public static byte[] base64Decode(String s) {
		try {
			byte[] afterBase64Decode = IdentifyApp.base64decode(s);
			if (afterBase64Decode == null) {
				throw new Exception("base64 decrypt data failed!");
			}
			return afterBase64Decode;
		} catch (Throwable throwable) {
			throw sneakyRethrow(throwable);
		}
	}

	public static int getLastError() {
		return lastError;
	}

	/**
	 * Casting to the unchecked type parameter lets a checked exception escape without a throws
	 * clause. The return type only allows callers to write throw sneakyRethrow(t); the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyRethrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}
}
