/*
 * Runs WebDialog.requestDrmCheck and sets the dialog's result to 0, Activity.RESULT_CANCELED, when
 * it returns false.
 */
package com.tellerex.flashcard2;

final class WebDialogResultCheckAlt implements Runnable {

    final WebDialog dialog;

    WebDialogResultCheckAlt(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (!WebDialog.requestDrmCheck(dialog)) {
            dialog.setResult(0);
        }
    }
}
