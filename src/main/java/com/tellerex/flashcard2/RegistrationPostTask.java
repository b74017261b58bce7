/*
 * Posts the payload through the WebDialog's WebView to a fixed registration page, with the
 * payload's bytes as the request body.
 */
package com.tellerex.flashcard2;

import org.apache.http.util.EncodingUtils;

final class RegistrationPostTask implements Runnable {

    final WebDialog dialog;
    final String payload;

    RegistrationPostTask(WebDialog dialog, String payload) {
        this.dialog = dialog;
        this.payload = payload;
    }

    @Override
    public final void run() {
        dialog.webView.postUrl("http://elearning.coursevendor.example/apkreg/index.php", EncodingUtils.getBytes(payload, "BASE64"));
    }
}
