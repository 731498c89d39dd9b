package mm.purchasesdk.core.http;

import android.content.Context;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;
import mm.purchasesdk.core.model.PayRequest;

public interface PaymentHandler {

	public String getCopyright(Context activity, MessengerInfo messengerInfo);
	
	public String getOrderId(PayCallback payCallback, MessengerInfo messengerInfo);

	public boolean checkAuth(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);

	public String queryAuthInfo(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);
	
	public int checkResultCode(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);
	
	public String querySmsInfo(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);
}
