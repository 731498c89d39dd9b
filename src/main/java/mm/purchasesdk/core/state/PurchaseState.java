/*
 * Process-wide static flags; reset puts both back to 0, meaning none.
 */
package mm.purchasesdk.core.state;

/**
 * type: 1 init, 2 purchase. state: 3 once the user confirmed payment.
 */
public class PurchaseState {

	public static int type = 0;
	public static int state = 0;

	public static void reset() {
		type = 0;
		state = 0;
	}
}
