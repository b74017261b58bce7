/*
 * Runs main.searchNext on the activity reached through the click listener that created this
 * runnable.
 */
package com.tellerex.flashcard2;

final class SearchRunnable implements Runnable {

    final SearchClickListener clickListener;

    SearchRunnable(SearchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        main.searchNext(clickListener.activity);
    }
}
