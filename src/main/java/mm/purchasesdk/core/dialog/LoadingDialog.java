/*
 * Untitled dialog on the platform base Theme with window alpha 0.8, holding a centered spinner and
 * tied to the Activity it was built with. show() rebuilds the content each time and makes the
 * dialog non-cancelable, so the back key does not close it.
 */
package mm.purchasesdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LoadingDialog extends Dialog {
	private LinearLayout contentLayout;
	private LoadingView content;
	private int styleId = 1003;
	private Context context;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme);
		this.context = context;
		setOwnerActivity((Activity) context);
		// FEATURE_NO_TITLE must be requested before any content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 0.8f;
		getWindow().setAttributes(layoutParams);
	}

	private View buildLayout() {
		this.contentLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 1 is LinearLayout.VERTICAL.
		this.contentLayout.setOrientation(1);
		this.contentLayout.setLayoutParams(layoutLP);
		this.content = new LoadingView(this.context);
		this.contentLayout.addView(this.content.getView());
		return this.contentLayout;
	}

	@Override
	public void dismiss() {
		// Dismisses only while the owner Activity is still the construction context, which the
		// constructor set; otherwise the call is ignored.
		if (getOwnerActivity() == this.context) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		setContentView(buildLayout());
		setCancelable(false);
		super.show();
	}
}
