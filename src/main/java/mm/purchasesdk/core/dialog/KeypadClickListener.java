/*
 * Dispatches keypad clicks by tag. Tag 0 posts the button's label as a key and 1 posts "delete".
 * Tag 2 closes the keypad dialog, shows the covered view again and scrolls back to the top. Other
 * tags do nothing.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;
import android.widget.Button;

class KeypadClickListener implements View.OnClickListener {
	final DialogCallback owner;

	KeypadClickListener(DialogCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();
		if (tag.intValue() == 0 || tag.intValue() == 1) {
			// The key reaches the page on the main thread, after this click.
			v.post(new KeyEventRunnable(this, this.owner.getKeyCode(tag.intValue() == 0 ? String.valueOf(((Button) v).getText()) : "delete")));
		} else if (tag.intValue() == 2) {
			this.owner.dialog.dismiss();
			if (this.owner.coveredView != null) {
				this.owner.coveredView.setVisibility(View.VISIBLE);
			}
			this.owner.scrollView.scrollTo(0, 0);
		}
	}
}
