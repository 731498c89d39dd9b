package com.example.game;

import android.content.DialogInterface;

/**
 * Cancel only dismisses the dialog and leaves the game running.
 */
class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    final JYZJ activity;

    ExitDialogCancelListener(JYZJ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
