/*
 * Posted by KeypadClickListener; when run, hands its key code to the keypad owner's sendKey.
 */
package mm.purchasesdk.core.dialog;

class KeyEventRunnable implements Runnable {
	final int keyCode;
	final KeypadClickListener parent;

	KeyEventRunnable(KeypadClickListener keypadClickListener, int keyCode) {
		this.parent = keypadClickListener;
		this.keyCode = keyCode;
	}

	@Override
	public void run() {
		this.parent.owner.sendKey(this.keyCode);
	}
}
