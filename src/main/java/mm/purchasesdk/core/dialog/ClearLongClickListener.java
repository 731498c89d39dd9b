/*
 * A long click on a tag-1 key posts the "clear" key code to the keypad; every long click returns
 * true, consuming it.
 */
package mm.purchasesdk.core.dialog;

import android.view.View;

class ClearLongClickListener implements View.OnLongClickListener {
	final DialogCallback owner;

	ClearLongClickListener(DialogCallback owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		if (((Integer) v.getTag()).intValue() == 1) {
			v.post(new ClearKeyRunnable(this, this.owner.getKeyCode("clear")));
		}
		return true;
	}
}
