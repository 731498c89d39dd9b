/*
 * Dismisses the given splash dialog when SplashDialog.show() posts it after 3000 ms.
 */
package mm.purchasesdk.core.dialog;

class SplashDismissTask implements Runnable {
    final SplashDialog splash;
	SplashDismissTask(SplashDialog splash){ 
		this.splash = splash;
	}
	@Override
	public void run() {
		splash.dismiss();
		
	}

}
