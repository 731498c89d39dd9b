package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A progress spinner centred in a full-size RelativeLayout, built once in the constructor.
 */
public class LoadingView {
	private Context context;
	private View view;

	public LoadingView(Context context2) {
		this.context = context2;
		this.view = buildView();
	}

	private View buildView() {
		RelativeLayout layout = new RelativeLayout(this.context);
		// -1 is MATCH_PARENT.
		RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams(-1, -1);
		layout.setLayoutParams(layoutLP);
		ProgressBar progressBar = new ProgressBar(this.context);
		// -2 is WRAP_CONTENT, and rule 13 is CENTER_IN_PARENT.
		layoutLP = new RelativeLayout.LayoutParams(-2, -2);
		layoutLP.addRule(13);
		progressBar.setLayoutParams(layoutLP);
		layout.addView(progressBar);
		return layout;
	}

	public View getView() {
		return this.view;
	}
}
