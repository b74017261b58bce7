/*
 * Replaces the WebView's JavaScript alert with a native dialog titled "Flashcard Study" that shows
 * the alert text.
 */
package com.tellerex.flashcard2;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebDialogChromeClient extends WebChromeClient {

    final WebDialog dialog;

    WebDialogChromeClient(WebDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onJsAlert(WebView webkit, String url, String message, JsResult result) {
        new AlertDialog.Builder(dialog.context)
            .setTitle("Flashcard Study")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(false)
            .create()
            .show();
        // Confirming right away lets the page script continue without waiting for the OK tap;
        // returning true stops the default alert.
        result.confirm();
        return true;
    }
}
