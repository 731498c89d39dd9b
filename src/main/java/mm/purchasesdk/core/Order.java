/*
 * Carries one request's reply channels and result through the purchase flow, and sends the final
 * outcome back over a Messenger. Each finish or report method logs the code, releases the
 * DeviceInfo request slot and sends one reply whose what value marks the outcome: 1 for
 * reportInit, 4 for queryFinish, 5 for finishInit, 6 for sendOrderInfo and 7 for finishBilling.
 * Replies from queryFinish, finishInit and reportInit go to DeviceInfo's messenger. finishBilling
 * and sendOrderInfo use the messenger given through setMessenger. The state field is static, so
 * every Order shares it.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.HashMap;

import mm.purchasesdk.core.dialog.DialogManager;
import mm.purchasesdk.core.dialog.ImageUtil;
import mm.purchasesdk.core.model.MessengerInfo;
import mm.purchasesdk.core.model.OrderInfo;
import mm.purchasesdk.core.util.DeviceInfo;
import mm.purchasesdk.core.util.Logger;

public class Order {

	/**
	 * ResponseHandler sets this before each dispatch, and only finishBilling reads it when it
	 * builds its reply.
	 */
	private int resultCode = 0;
	private HashMap extras = null;
	/**
	 * Static, so setState on any instance and the reset in queryFinish change the value seen by
	 * all Orders.
	 */
	private static int state = 0;
	
	/**
	 * Only orders built by purchase() get a non-null value here, and sendOrderInfo depends on it.
	 */
	private MessengerInfo info;
	
	/**
	 * Holds the caller's request bundle, which finishInit and reportInit copy into their replies;
	 * it is null for orders built by purchase(), so those two methods need an order made with a
	 * message.
	 */
	private Message requestMessage;
	private Messenger replyTo;
	private Messenger messenger;
	private Handler responseHandler;
	private Handler taskHandler;
	
 	public Order(Handler responseHandler, Handler taskHandler, Message requestMessage, MessengerInfo info){
		this.responseHandler = responseHandler;
		this.taskHandler = taskHandler;
		this.requestMessage = requestMessage;
		this.info = info;
	}
	
	public void setResultCode(int result){

		this.resultCode = result;
		
	}
	
	public void queryFinish(int result, HashMap orderinfo){//orderid and other Info

		Logger.log("onQueryFinish", "code=" + result + "." + PayLogger.getDescription(result) );

		DeviceInfo.releaseRequest();

		state = 0;

		MessengerInfo messengerInfo = new MessengerInfo();
		// With null order info the reply carries only the result code, as on the early exits in
		// payWithOrderId.
		if(orderinfo != null){
			messengerInfo.setOrderId((String) orderinfo.get("OrderId"));
			messengerInfo.setLeftDay((String) orderinfo.get("LeftDay"));
			messengerInfo.setPaycode((String) orderinfo.get("Paycode"));
		}
		messengerInfo.setResultCode(result);

		sendReply(4, DeviceInfo.getMessenger(), messengerInfo);
	}
	
	public void showDialog(int dialogType, HashMap extras, MessengerInfo messengerInfo, Context context, DialogManager dialogs){
		
		Logger.log("onDialogShow", "code=" + dialogType+ "." + DeviceInfo.getPayMode());
		
		// The pay-result dialog is chosen only for 102 in pay mode "3". The 101 remap happens
		// after this test, so a 101 in mode "3" still opens the confirm dialog.
		if(dialogType == 102 && DeviceInfo.getPayMode().equals("3")){

			dialogs.showPayResult(context, dialogType, DeviceInfo.getPayModeInfo(), this, this.taskHandler, this.responseHandler, extras, messengerInfo);

		} else {

			// 101 is shown with the same dialog as 102
			if (dialogType == 101) {
				dialogType = 102;
			}

			dialogs.showPayConfirm(context, dialogType, this, this.taskHandler, this.responseHandler, extras, messengerInfo);
		}
		
		// Records the type after the remap, so a 101 request is stored as 102, while 112 passes
		// through unchanged.
		DeviceInfo.setLastResult(dialogType);
	}
	
	public void setReplyTo(Messenger replyTo) {
		this.replyTo = replyTo;
	}
	
	public void setExtras(HashMap extras) {
		this.extras = extras;
	}
	
	private void sendReply(int msgType, Messenger messenger, MessengerInfo info){
		
		Message message = Message.obtain(null, msgType);
		// arg2 is set to 1 on every outgoing reply. If send throws a RemoteException, the trace is
		// printed and the reply is dropped with no retry.
		message.arg2 = 1;
		message.setData(info.toBundle());
		try{
			messenger.send(message);
		}catch(RemoteException re){
			re.printStackTrace();
		}
	}

	public void sendOrderInfo(OrderInfo oinfo) {
		info.setOrderData(oinfo.getOrderData());
		Message message = Message.obtain(null, 6, 0, 0);
		try {
			message.setData(info.toBundle());
			// The reply target set by setReplyTo goes out with the order data, so the receiver can
			// answer it directly.
			message.replyTo = replyTo;
			message.arg2 = 1;
			this.messenger.send(message);
		} catch(RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void finishBilling(MessengerInfo info, Context context, DialogManager dialogs){
		
		Logger.log("onBillingfinish", "code=" + this.resultCode + "." + PayLogger.getDescription(this.resultCode) );
		
		info.setResultCode(this.resultCode);
		
		DeviceInfo.releaseRequest();

		ImageUtil.init();
		
		// Needs setMessenger to have run first, or messenger is null here; the reply goes out
		// before the dialogs are destroyed.
		sendReply(7, this.messenger, info);

		dialogs.destroyDialogs(context);

	}
	
	public void finishInit(PurchaseThread purchaseThread, int result) {
		
		Logger.log("onInitFinish", "code=" + result+ "." + PayLogger.getDescription(result) );
		
		DeviceInfo.releaseRequest();

		DeviceInfo.setLastResult(result);
		
		purchaseThread.getOrderInfo();
		
		Bundle data = requestMessage.getData();
		MessengerInfo resultInfo = new MessengerInfo();
		// Starts from the caller's request bundle so the reply echoes its fields, then overwrites
		// only the result code.
		resultInfo.readFrom(data);
		
		resultInfo.setResultCode(result);
		sendReply(5, DeviceInfo.getMessenger(), resultInfo);
	}
	
	public void reportInit(int result){
		
		Logger.log("onInitFinish", "code=" + result+ "." + PayLogger.getDescription(result) );

		DeviceInfo.releaseRequest();
		
		Bundle data = requestMessage.getData();
		MessengerInfo info = new MessengerInfo();
		info.readFrom(data);
		info.setResultCode(result);
		sendReply(1, DeviceInfo.getMessenger(), info);
	}
	
	public void setMessenger(Messenger messenger){
		this.messenger = messenger;
	}

	public void setState(int newState) {
		state = newState;
	}

}
