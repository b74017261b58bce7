package com.tellerex.flashcard2;

final class WebDialogResultCheck implements Runnable {

    final WebDialog dialog;

    WebDialogResultCheck(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (!WebDialog.requestRegister(dialog)) {
            dialog.setResult(0);
        }
    }
}
