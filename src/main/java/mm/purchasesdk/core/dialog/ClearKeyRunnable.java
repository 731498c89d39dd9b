package mm.purchasesdk.core.dialog;

class ClearKeyRunnable implements Runnable {
	final int keyCode;
	final ClearLongClickListener parent;

	ClearKeyRunnable(ClearLongClickListener clearLongClickListener, int i) {
		this.parent = clearLongClickListener;
		this.keyCode = i;
	}

	@Override
	public void run() {
		this.parent.owner.sendKey(this.keyCode);
	}
}
