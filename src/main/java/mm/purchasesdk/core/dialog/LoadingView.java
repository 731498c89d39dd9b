/*
 * Builds, once in the constructor, a default ProgressBar centered in a RelativeLayout that fills
 * its parent. getView returns that same view on every call, so it can sit in only one parent at a
 * time.
 */
package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingView {
	private Context context;
	private View view;

	public LoadingView(Context context) {
		this.context = context;
		this.view = buildView();
	}

	private View buildView() {
		RelativeLayout layout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutLP);
		ProgressBar progressBar = new ProgressBar(this.context);
		layoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT keeps the spinner centered at any dialog size.
		layoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(layoutLP);
		layout.addView(progressBar);
		return layout;
	}

	public View getView() {
		return this.view;
	}
}
