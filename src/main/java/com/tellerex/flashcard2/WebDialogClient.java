/*
 * Web client for the WebDialog's WebView whose page-finished hook does nothing, so page loading
 * otherwise keeps the default behaviour.
 */
package com.tellerex.flashcard2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebDialogClient extends WebViewClient {

    final WebDialog dialog;

    WebDialogClient(WebDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView webkit, String str) {
    }
}
