/*
 * Runs when the user asks for an SMS code. It picks the number, saves it, starts the background
 * request, and then unlocks the code field and the pay button.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;
import android.widget.Toast;

import mm.purchasesdk.core.http.SqlitePaymentHandler;
import mm.purchasesdk.core.task.PayTask;

/**
 * The 获取 link: stores the number, asks for an SMS code to it, then lets the code field take
 * input and makes the pay button live.
 */
class GetCodeListener implements View.OnClickListener {
	final PurchaseDialog owner;

	GetCodeListener(PurchaseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// A number typed in the field, when the field is on the page, takes the stored one's place.
		String number = owner.phoneEdit.getParent() != null ? owner.phoneEdit.getText().toString().trim() : owner.phoneNumber;
		// A blank or missing number stops here with a toast, so nothing is saved or sent.
		if (number == null || number.length() == 0) {
			Toast.makeText(owner.context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		new SqlitePaymentHandler(owner.context).savePhoneNum(number);
		// PayTask returns at once, so the code field and button are unlocked without waiting for
		// the server's answer.
		new PayTask(owner.context, owner.orderInfo.getSessionId(), owner.messengerInfo).start(owner.context, owner.messengerInfo);
		owner.codeEdit.setFocusable(true);
		owner.codeEdit.setFocusableInTouchMode(true);
		// The live background and the click listener are set only here, which is what makes the
		// pay button usable.
		owner.payButton.setBackgroundDrawable(owner.buttonBackground);
		owner.payButton.setOnClickListener(owner.payListener);
	}
}
