package com.tellerex.flashcard2;

final class WebDialogResultCheckAlt implements Runnable {

    final WebDialog dialog;

    WebDialogResultCheckAlt(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (!WebDialog.checkRegistration(dialog)) {
            dialog.setResult(0);
        }
    }
}
