/*
 * Streams and plays a pronunciation audio clip for one word while a spinner dialog is shown.
 * playSoundFirst creates the MediaPlayer and prepares it asynchronously. The prepared callback
 * dismisses the spinner and starts playback, while any error releases the player, dismisses the
 * spinner and shows an alert. start and release reuse that player and do nothing when
 * playSoundFirst has not yet created one.
 */
package com.dratatix.grevocab.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dratatix.grevocab.R;

import java.io.IOException;

public class PronunciationPlayer {
	private MediaPlayer mediaPlayer;
	private String lastWord;
	private Activity act;

	public PronunciationPlayer(String input, Activity activity) {
		lastWord=input;
		act = activity;
	}
	
	public void playSoundFirst() {
		final ProgressDialog myPd_bar = new ProgressDialog(act);
		myPd_bar.setMessage("Loading Sound File...");
		myPd_bar.setTitle("Please Wait..");
		myPd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPd_bar.show();
		
		// For the word abate, the URL is the audioSource string followed by a/abate_0.wav; an
		// empty word makes substring(0,1) throw.
		String url = act.getResources().getString(R.string.audioSource) + lastWord.substring(0,1) + "/" + lastWord +"_0.wav";
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			
		    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaLoadError(myPd_bar,mediaPlayer);
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// a completion listener.
					return true;
				}
		    	
		    });
		    		
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			  @Override
			  public void onPrepared(MediaPlayer mp) {
			    myPd_bar.dismiss();
			    mp.start();
			  }
			});
			
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			// Failures while setting the source go through the same cleanup and alert as
			// asynchronous errors.
			mediaLoadError(myPd_bar,mediaPlayer);
		}
	}
	
	public void start() {
		try{
			mediaPlayer.start();
		}catch(NullPointerException ex){}
	}

	public void release() {
		try {
			mediaPlayer.release();
		} catch(NullPointerException ex){}
	}
	
	private void mediaLoadError(final ProgressDialog myPd_bar, MediaPlayer mediaPlayer) {
		mediaPlayer.release();
		myPd_bar.dismiss();
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle("Sound File");
		alertDialog.setMessage("Either there is a connection problem or the sound file " +
				"for this word doesn't exist.");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
