/*
 * Runs WebDialog.requestRegister and marks the dialog's result as cancelled when it returns false.
 */
package com.tellerex.flashcard2;

import android.app.Activity;

final class WebDialogResultCheck implements Runnable {

    final WebDialog dialog;

    WebDialogResultCheck(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (!WebDialog.requestRegister(dialog)) {
            dialog.setResult(Activity.RESULT_CANCELED);
        }
    }
}
