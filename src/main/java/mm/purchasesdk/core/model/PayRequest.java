/*
 * The two calls a sender needs: one builds the body text, the other supplies an optional device
 * signature for it.
 */
package mm.purchasesdk.core.model;

import android.content.Context;

import com.renlelio.mmwlan.model.StatusInfo;

/**
 * A request body sent by PurchaseRequestClient; the wire format is described in AuthRequest.
 */
public interface PayRequest {

	public String buildRequest(Context context, MessengerInfo info);

	public void setSidSignature(StatusInfo status);
}
