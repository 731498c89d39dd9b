/*
 * Handles the confirm button of an exit dialog. It closes the dialog first, then ends the activity
 * that owns it.
 */
package com.example.game;

import android.content.DialogInterface;

/**
 * Confirm closes the dialog and finishes the activity; onDestroy then releases the view.
 */
class ExitDialogConfirmListener implements DialogInterface.OnClickListener {
    final JYZJ activity;

    ExitDialogConfirmListener(JYZJ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        activity.finish();
    }
}
