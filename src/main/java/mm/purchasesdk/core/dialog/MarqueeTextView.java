/*
 * A TextView that differs from a plain one only in how it reports focus.
 */
package mm.purchasesdk.core.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView whose marquee runs without focus: it always reports itself focused, so a long value
 * keeps scrolling while the input fields hold the real focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	/**
	 * This is the focus check that TextView's marquee makes before it scrolls.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
