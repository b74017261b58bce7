package com.tellerex.flashcard2;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * Click listener of the play button. While the lesson is playing, pauses it and shows
 * help; stops the preview player if playing; else plays the current file in it.
 */
final class PlayClickListener implements View.OnClickListener {
   PlayClickListener(myie aCtx) {
	   activity = aCtx;
   }

   /**
    * @param aV The recording/playing button
    */
   @Override
   public final void onClick(View aV) {
	   // Order matters: a playing lesson is paused before the preview is considered, and nothing
	   // starts while recording.
	   if (activity.player.isPlaying()) {
		   activity.player.pause();
		   // suppressPlay keeps PlaybackCompletionListener from advancing to the next lesson after
		   // this pause.
		   activity.suppressPlay = true;
		   activity.runOnUiThread(new PlayHelpDialogRunnable(this));
    	   return;
	   }

	   if (activity.previewPlayer.isPlaying()) {
		   activity.previewPlayer.stop();
		   activity.updatePlayIcon();
    	   return;
	   }

       if (activity.recording)
    	   return;

       if (activity.previewPlayer == null) activity.previewPlayer = new MediaPlayer();
       try {
		   if (activity.previewPlayer.isPlaying()) {
			   activity.previewPlayer.stop();
		   }
		   // reset returns the player to idle, so setDataSource is allowed whatever state it was
		   // left in.
		   activity.previewPlayer.reset();
    	   activity.previewPlayer.setDataSource(myie.currentPath);
		   // With previewWithSpeed true, PlaybackPreparedListener applies the preview speed before
		   // starting.
		   activity.previewWithSpeed = true;
           // Preparation is asynchronous, and playback starts in the prepared listener, not here.
           activity.previewPlayer.prepareAsync();
       } catch (IOException e) {
           Toast.makeText(activity.appContext, "IOException: " + e.getMessage(), Toast.LENGTH_LONG).show();
           return;
       }
       // Toggle button icon while under play stage
       activity.playButton.setImageResource(R.drawable.ic_voiceplaystop);
   }

   /*
    * Reference backpoint to enclosed activity class.
    */
   final myie activity;
}
