package mm.purchasesdk.core.dialog;

import android.app.Instrumentation;

class ClearKeyRunnable implements Runnable {
	final int keyCode;
	final ClearLongClickListener parent;

	ClearKeyRunnable(ClearLongClickListener clearLongClickListener, int i) {
		this.parent = clearLongClickListener;
		this.keyCode = i;
	}

	@Override
	public void run() {
		// Blocks until delivered; it must not run on the main thread.
		new Instrumentation().sendKeyDownUpSync(this.keyCode);
	}
}
