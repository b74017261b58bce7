/*
 * Posts the payload through the WebDialog's WebView to a fixed DRM page, with the payload's bytes
 * as the request body.
 */
package com.tellerex.flashcard2;

import org.apache.http.util.EncodingUtils;

final class DrmPostTask implements Runnable {

    final WebDialog dialog;
    final String payload;

    DrmPostTask(WebDialog dialog, String payload) {
        this.dialog = dialog;
        this.payload = payload;
    }

    @Override
    public final void run() {
        dialog.webView.postUrl("http://elearning.coursevendor.example/apk2_drm/index.php", EncodingUtils.getBytes(payload, "BASE64"));
    }
}
