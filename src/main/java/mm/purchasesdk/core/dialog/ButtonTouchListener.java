package mm.purchasesdk.core.dialog;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Swaps pressed and normal backgrounds by tag: 0 is a keypad button, 1 uses the delete drawables,
 * and any other tag uses the close drawables.
 */
class ButtonTouchListener implements View.OnTouchListener {
	final DialogCallback owner;

	ButtonTouchListener(DialogCallback owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Integer tag = (Integer) v.getTag();
		// Other actions, such as cancel, leave the pressed look in place.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (tag.intValue() == 0) {
				v.setBackgroundDrawable(this.owner.buttonPressedBackground);
				((Button) v).setTextColor(Color.WHITE);
			} else if (tag.intValue() == 1) {
				v.setBackgroundDrawable(this.owner.deletePressedBackground);
			} else {
				v.setBackgroundDrawable(this.owner.closePressedBackground);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (tag.intValue() == 0) {
				v.setBackgroundDrawable(this.owner.buttonBackground);
				((Button) v).setTextColor(Color.BLACK);
			} else if (tag.intValue() == 1) {
				v.setBackgroundDrawable(this.owner.deleteBackground);
			} else {
				v.setBackgroundDrawable(this.owner.closeBackground);
			}
		}
		// Returning false leaves the event unconsumed, so click and long-click listeners still
		// fire.
		return false;
	}
}
