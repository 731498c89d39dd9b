/*
 * Runs on the response thread and sends each result message to a PurchaseFlow step or an Order
 * finish method, chosen by msg.what. msg.arg1 carries the result code and msg.obj the Order.
 */
package mm.purchasesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResponseHandler extends Handler{

	final PurchaseManager owner;

	ResponseHandler(PurchaseManager purchasemanager, Looper looper){
		
		super(looper);
		this.owner = purchasemanager;
		
	}

	@Override
	public void handleMessage(Message msg){
		
		int code = msg.arg1;

		// obj must be a non-null Order. The code is stored on it before the switch, so
		// finishBilling in case 5 reports this same code.
		Order order = (Order) msg.obj;
		
		order.setResultCode(code);
		
		switch(msg.what){
		// Values without a case, including 6, only store the result code.
		default:
			break;
		case 0:
			PurchaseFlow.execute(this.owner.taskHandler, this.owner.responseHandler, order, code, this.owner.purchaseThread);
			break;
		case 1:
			PurchaseFlow.process(order, code, this.owner.purchaseThread.getMessengerInfo());
			break;
		case 2:
			PurchaseFlow.handleResponse(this.owner.context, this.owner.taskHandler, this.owner.responseHandler, order, code, this.owner.purchaseThread.getMessengerInfo(), this.owner.purchaseThread, this.owner.dialogManager);
			break;
		case 3:
			order.finishInit(this.owner.purchaseThread, code);
			break;
		case 4:
			PurchaseFlow.resume(this.owner.purchaseThread, this.owner.dialogManager);
			break;
		case 5: //purchase finished
			order.finishBilling(this.owner.purchaseThread.getMessengerInfo(), this.owner.context, this.owner.dialogManager);
			break;
		case 7:
			PurchaseFlow.proceed(this.owner.context, this.owner.taskHandler, this.owner.responseHandler, order, code, this.owner.purchaseThread, this.owner.dialogManager);
			break;
		}
		super.handleMessage(msg);
	}
}
