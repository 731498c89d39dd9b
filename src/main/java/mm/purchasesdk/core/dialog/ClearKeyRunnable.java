/*
 * Runs from a view's message queue and sends its stored key code to the long-click listener's
 * keypad owner.
 */
package mm.purchasesdk.core.dialog;

class ClearKeyRunnable implements Runnable {
	final int keyCode;
	final ClearLongClickListener parent;

	ClearKeyRunnable(ClearLongClickListener clearLongClickListener, int keyCode) {
		this.parent = clearLongClickListener;
		this.keyCode = keyCode;
	}

	@Override
	public void run() {
		this.parent.owner.sendKey(this.keyCode);
	}
}
