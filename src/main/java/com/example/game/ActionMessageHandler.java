/*
 * Routes queued messages: what 0 passes the object's text to GameActions.requestPay, and every
 * other code falls to the default Handler.
 */
package com.example.game;

import android.os.Handler;
import android.os.Message;

//消息队列消息处理
class ActionMessageHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0: // 发送文本消息
			GameActions.requestPay(message.obj.toString());
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

}
