/*
 * Hosts one purchase. Its onCreate hands the "Paycode" extra that Purchase.pay put in the Intent
 * to Purchase.startPurchase, which runs the purchase inside this Activity.
 */
package mm.purchasesdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's own Activity: one purchase runs in it, over the game, and DialogManager.destroyDialogs
 * finishes it when the purchase ends.
 */
public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Purchase.getInstance().startPurchase(this, getIntent().getStringExtra("Paycode"));
	}
}
