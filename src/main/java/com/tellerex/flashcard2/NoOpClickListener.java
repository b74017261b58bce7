/*
 * Dialog button listener that does nothing; AlertDialog buttons close their dialog by themselves
 * after it returns.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {

    final main activity;

    NoOpClickListener(main activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        return;
    }
}
