package mm.purchasesdk.core.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class ClearTextKeyListener implements View.OnKeyListener {
	final PaymentDialog owner;

	ClearTextKeyListener(PaymentDialog paymentDialog2) {
		this.owner = paymentDialog2;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 28 is KEYCODE_CLEAR. The event is not consumed.
		if (keyCode == 28) {
			((EditText) v).setText("");
		}
		return false;
	}
}
