package com.tellerex.flashcard2;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * Long press listener of the play button. Stops the preview player if playing; while
 * the lesson is playing, pauses it and shows help; else plays the recorded voice.
 */
final class VoiceLongClickListener implements View.OnLongClickListener {
   VoiceLongClickListener(myie aCtx) {
	   activity = aCtx;
   }

   /**
    * @param aBtn The recording/playing button
    */
   @Override
   public final boolean onLongClick(View aBtn) {
	   // Order matters: a long press first stops a running preview, and it does nothing at all
	   // while recording.
	   if (activity.previewPlayer.isPlaying()) {
		   activity.previewPlayer.stop();
		   return true;
	   }

       if (activity.recording)
    	   return true;

       if (activity.player.isPlaying()) {
		   activity.player.pause();
		   // suppressPlay keeps PlaybackCompletionListener from advancing to the next lesson after
		   // this pause.
		   activity.suppressPlay = true;
		   activity.runOnUiThread(new PauseHelpDialogRunnable(this));
    	   return true;
	   }

       // Play back the user's recorded voice.
       activity.recordPath = myie.recordingPath(myie.currentPath); 
       if (myie.fileExists(activity.recordPath)) {
           // Prepare the MediaPlayer in background.
           try {
			   if (activity.previewPlayer.isPlaying()) {
				   activity.previewPlayer.stop();
			   }
			   activity.previewPlayer.reset();
        	   activity.previewPlayer.setDataSource(activity.recordPath);
			   // With previewWithSpeed false, PlaybackPreparedListener starts the recording without
			   // applying the preview speed. PlayClickListener sets it true for lesson files.
			   activity.previewWithSpeed = false;
               activity.previewPlayer.prepareAsync();
           } catch (IOException e) {
               Toast.makeText(activity.appContext, "IOException: " + e.getMessage(), Toast.LENGTH_LONG).show();
               return true;
           }
           // Toggle button icon while under play stage
           activity.playButton.setImageResource(R.drawable.ic_voiceplaystop);
       }
       else {
    	   Toast.makeText(
    			   activity.appContext,
    			   "A green icon indicates there is no recorded voice.\nFile not found?",
    			   Toast.LENGTH_LONG
    	   ).show();
       }
       return true;
   }

   /*
    * Reference backpoint to enclosed activity class.
    */
   final myie activity;
}
