package mm.purchasesdk.core.protocol;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;

/**
 * The answer to the copyright request: resultCode "1" carries the declaration in copyright.
 */
public class ResultHolder extends PayCallback {

	public String resultCode;
	public String copyright;
	public String resultMessage;

	@Override
	public boolean onResponse(String response, MessengerInfo info) {
		boolean ok = super.onResponse(response, info);
		resultCode = getResultCode();
		resultMessage = get("ReturnMessage");
		try {
			if (get("Copyright") != null)
				copyright = new String(Base64.decode(get("Copyright"), Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return ok;
	}
}
