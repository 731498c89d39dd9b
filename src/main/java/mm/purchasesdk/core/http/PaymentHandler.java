package mm.purchasesdk.core.http;

import android.content.Context;

import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.PayCallback;
import mm.purchasesdk.core.model.PayRequest;

public interface PaymentHandler {

	public String getCopyright(Context activity, MessengerInfo messageInfo);
	
	public String getOrderId(PayCallback payCallback, MessengerInfo messengerInfo);

	public boolean process(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);

	public String getErrorMessage(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);
	
	public int getStatusCode(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);
	
	public String getExtra(PayRequest payReq, PayCallback payCallback, MessengerInfo messengerInfo);
}
