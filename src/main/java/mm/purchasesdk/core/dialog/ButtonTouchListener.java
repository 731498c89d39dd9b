package mm.purchasesdk.core.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Swaps pressed and normal backgrounds by tag: 0 is a keypad button, 1 uses the delete drawables,
 * and any other tag uses the confirm drawables.
 */
class ButtonTouchListener implements View.OnTouchListener {
	final DialogCallback owner;

	ButtonTouchListener(DialogCallback dialogCallback2) {
		this.owner = dialogCallback2;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Integer tag = (Integer) v.getTag();
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions, such as cancel, leave the
		// pressed look in place.
		if (event.getAction() == 0) {
			if (tag.intValue() == 0) {
				v.setBackgroundDrawable(this.owner.buttonPressedBackground);
				((Button) v).setTextColor(-1);
			} else if (tag.intValue() == 1) {
				v.setBackgroundDrawable(this.owner.deletePressedBackground);
			} else {
				v.setBackgroundDrawable(this.owner.confirmPressedBackground);
			}
		} else if (event.getAction() == 1) {
			if (tag.intValue() == 0) {
				v.setBackgroundDrawable(this.owner.buttonBackground);
				((Button) v).setTextColor(-16777216);
			} else if (tag.intValue() == 1) {
				v.setBackgroundDrawable(this.owner.deleteBackground);
			} else {
				v.setBackgroundDrawable(this.owner.confirmBackground);
			}
		}
		// Returning false leaves the event unconsumed, so click and long-click listeners still
		// fire.
		return false;
	}
}
