/*
 * Runs a vocabulary session as a series of fragments. The GameEngine from the intent picks each
 * word and its phase, and startPhase swaps in a definition card or one of four timed quizzes. The
 * continue button's text holds the session state: Answer makes contSsn grade the fragment through
 * checkPhase, and Continue makes it advance or, once the engine is finished, hand the words to
 * MatchRecapActivity. A CountDownTimer drives the timer bar and grades the answer when time runs
 * out, with duration carrying the time left across pause and restart.
 */
package com.dratatix.grevocab.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.GameEngine;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.PronunciationPlayer;
import com.dratatix.grevocab.classes.TimerProgressBar;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.dialogs.BackPressedDialogFragment;
import com.dratatix.grevocab.fragments.DefinitionFragment;
import com.dratatix.grevocab.fragments.FillBlankFragment;
import com.dratatix.grevocab.fragments.FindMeaningFragment;
import com.dratatix.grevocab.fragments.FindWordFragment;
import com.dratatix.grevocab.fragments.GREGameFragment;
import com.dratatix.grevocab.fragments.WriteWordFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SessionMainActivity extends FragmentActivity implements BackPressedDialogFragment.BackPressedDialogListener{
	
	/**
	 * Phase of the shown fragment, 0 to 4 as numbered in startPhase; checkPhase receives it.
	 */
	Integer selphase = 0;
	private Fragment fragment;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	ScrollView scrollv;
	private ProgressBar prog;
	Button continueButton; 
	PronunciationPlayer mediaPlayer;
	private CountDownTimer cdTimer;
	private TimerProgressBar timer;
	/**
	 * Milliseconds left on the current countdown; onTick keeps overwriting it, so each new phase
	 * must reset it before its timer starts.
	 */
	private long duration = 10000;
	private GameEngine gameEngine;
	private WordDetails currentWord;
	Bundle takeBundledData;
	AdView mAdView;
	public Tracker t;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_main);
		continueButton = (Button) findViewById(R.id.btnCont);
		scrollv = (ScrollView) findViewById(R.id.fragment_content);
		fragmentManager = getSupportFragmentManager();
		fragment = fragmentManager.findFragmentById(R.id.fragment_content);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Ads
		mAdView = (AdView) findViewById(R.id.adMainSsn);
	    AdRequest adRequest = new AdRequest.Builder()
	    	.addKeyword("language")
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        	.addTestDevice("8076627DED7B650F266267297C8D355E") //Galaxy Nexus
	    	.addTestDevice("511B059286B145421C6DB11BFA6ED437") //Moto G
        	.build();
	    mAdView.loadAd(adRequest);
	    
	    prog = (ProgressBar) findViewById(R.id.progBar);
	    
	    //Set up Analytics
	    t = ((App) getApplication()).getTracker(App.TrackerName.APP_TRACKER);
		t.setScreenName("Session");
		t.send(new HitBuilders.AppViewBuilder().build());
	    
		timer = (TimerProgressBar) findViewById(R.id.progTimer);
		takeBundledData = getIntent().getExtras();
		
		// A fragment already in the container means the activity was recreated; the engine then
		// comes from onRestoreInstanceState instead of the intent.
		if(fragment == null){
			gameEngine = takeBundledData.getParcelable("engine");
			final int SSN_SIZE = gameEngine.getSessionSize();
			// Four steps per word plus a starting one: a 5-word session gets max 21 and starts at
			// 1.
			prog.setMax((SSN_SIZE*4)+1);
			prog.incrementProgressBy(1);
			fragmentTransaction = fragmentManager.beginTransaction();
			currentWord = gameEngine.getNextWord();
			// A word whose number is above zero skips its definition and opens with the
			// find-meaning quiz, timed at 10 s; otherwise the definition card shows with no timer.
			if(currentWord.getNumber() > 0){
				continueButton.setText("Answer");
				fragment = new FindMeaningFragment().init(currentWord);
				selphase = 1;
				continueButton.setEnabled(false);
				duration = 10000;
				timerActions();
			} else {
				fragment = new DefinitionFragment().init(currentWord);
				timer.setVisibility(View.INVISIBLE);
			}
		    fragmentTransaction.add(R.id.fragment_content, fragment);
		    fragmentTransaction.commit();
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed(){
		showNoticeDialog();
	}
	
	public void showNoticeDialog() {
        // Create an instance of the dialog fragment and show it
    	DialogFragment dialog = BackPressedDialogFragment.newInstance(this);
    	dialog.show(fragmentManager, "BackPressedDialog");
    }
	
    // Callbacks of the BackPressedDialogFragment.BackPressedDialogListener interface
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) { }
	
	@Override
	public void onPause() {
	  super.onPause();
	  try{
		  mAdView.pause();
		  // cdTimer stays null until a timed phase starts; the ad is paused first, so the catch
		  // only skips the timer cancel.
		  cdTimer.cancel();
	  }catch(NullPointerException npe){
	  }
	}
	@Override
	public void onResume() {
	  super.onResume();
	  if(mAdView != null) 
	  {
	    mAdView.resume();
	  }
	  // The countdown cancelled in onPause starts again from the time left while an answer is still
	  // pending, as in onRestart; the timer already running, if any, is replaced, not doubled.
	  if(fragment != null && continueButton.getText().equals("Answer"))
		  try{
			  cdTimer.cancel();
			  startCountDownTimer();
		  } catch (NullPointerException npe) {
		  }
	}
	@Override
	public void onDestroy() {
	  if(mAdView != null)
	    mAdView.destroy();
	  super.onDestroy();
	}
	@Override 
	public void onRestart(){
		super.onRestart();
		
		// Looked up again so the check below sees the fragment now in the container.
		fragment = fragmentManager.findFragmentById(R.id.fragment_content);
		
		if(fragment != null && continueButton.getText().equals("Answer"))
			try{
				startCountDownTimer();
			} catch (NullPointerException npe) {
			}
	}
	
	@Override
	protected void onStop(){ // resets the media player 
	  super.onStop();
	  try{ // NullPointerException if no sound is played at all during a session
		  mediaPlayer.release();
		  mediaPlayer = null;
	  } catch (NullPointerException npe) {}
	  try{
		  // Stops the countdown so it cannot fire checkPhase while the screen is hidden.
		  cdTimer.cancel();
	  }catch(NullPointerException npe){}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The engine holds the session's progress, so a recreated activity continues the same
		// session.
		outState.putParcelable("engine", gameEngine);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gameEngine = savedInstanceState.getParcelable("engine");
		// The restored engine is given this activity as its context again.
		gameEngine.setContext(this);
	}
	
	public void playSound(View view) {
		try { // NullPointerException is caught if no sound is played at all
			// during a session
			if (mediaPlayer.equals(null)) {
				mediaPlayer = new PronunciationPlayer(currentWord.getWord(), this);
				mediaPlayer.playSoundFirst();
			} else {
				mediaPlayer.start();
			}
		} catch (NullPointerException npe) {
			mediaPlayer = new PronunciationPlayer(currentWord.getWord(), this);
			mediaPlayer.playSoundFirst();
		} catch (IllegalStateException ise) {
			mediaPlayer.playSoundFirst();
		}
	}
	
	private void nextActivity(){
		// The recap reads both the list and its size, under bundledWordList and SessionSize.
		Bundle dataBundle = new Bundle();
		WordDetailsList wordList = gameEngine.getWords();
		dataBundle.putParcelable("bundledWordList", wordList);
		dataBundle.putInt("SessionSize", wordList.size());
		Intent i = new Intent(SessionMainActivity.this, MatchRecapActivity.class);
		i.putExtras(dataBundle);
		SessionMainActivity.this.finish();
		startActivity(i);
	}
	
	public void contSsn(View view){
		// Continue advances and Answer grades; startPhase and checkPhase set the text.
		if(continueButton.getText().equals("Continue")){
			if(gameEngine.isFinished()){
				nextActivity();
			} else {
				if(gameEngine.isDefinition()){//We are coming from a definition activity, so we have to reset the media player.
					gameEngine.incrementPhase();
					try{
						mediaPlayer.release();
						mediaPlayer = null;
					} catch (NullPointerException npe) {}
				}

				// The bar advances one step unless the engine reports the last answer false.
				boolean isLastFalse = gameEngine.isLastFalse();
				if(!isLastFalse) prog.incrementProgressBy(1);
				
				if(gameEngine.isFinalWord() && isLastFalse){//if we are finalizing the session
					// The engine moves to its next phase and the bar catches up one step; if that
					// ends the session the recap starts, otherwise the false flag is cleared
					// before the next word.
					gameEngine.incrementPhase();
					prog.incrementProgressBy(1);
					if(gameEngine.isFinished()){//if we are finishing the session - start the match recap activity
						nextActivity();
						return;
					}
					gameEngine.resetWasFalse();
				}
				// The engine decides both the next word and the phase it is shown in.
				currentWord = gameEngine.getNextWord();
				selphase = gameEngine.getNextPhase();
				startPhase(selphase);
			}
		} else if(continueButton.getText().equals("Answer")){
			checkPhase(selphase);
		}
	}
	
	private void startPhase(Integer phaseNo){//resets the button clause and starts the given phase!
		// Set first so timed phases show Answer; the definition case overwrites it with Continue,
		// since there is nothing to grade.
		continueButton.setText("Answer");
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (phaseNo) {
		case 0://Definition
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			timer.setVisibility(View.INVISIBLE);
			fragment = new DefinitionFragment().init(currentWord);
			continueButton.setText("Continue");
			break;
		case 1://findMeaning
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			fragment = new FindMeaningFragment().init(currentWord);
			continueButton.setEnabled(false);
			// The two choice quizzes run 10 s, fill-blank 15 s and write-word 20 s; duration must
			// be set before timerActions reads it.
			duration = 10000;
			timerActions();
			break;
		case 2://findWord
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			fragment = new FindWordFragment().init(currentWord);
			continueButton.setEnabled(false);
			duration = 10000;
			timerActions();
			break;
		case 3://fillBlank
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			fragment = new FillBlankFragment().init(currentWord);
			continueButton.setEnabled(false);
			duration = 15000;
			timerActions();
			break;
		case 4://writeWord
			// Only the write-word phase lets the screen rotate; the others lock portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			fragment = new WriteWordFragment().init(currentWord);
			continueButton.setEnabled(false);
			duration = 20000;
			timerActions();
			break;
		}
		// replace drops the previous phase's fragment from the container.
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
		// Scrolled to the top so each phase starts at its first line, then slid in.
		scrollv.scrollTo(0, 0);
		startAnimationSwipeLeft();
	}
	
	private void checkPhase(Integer phaseNo){//checks the answer
		// Also runs from onFinish, where the timer being cancelled has already finished.
		cdTimer.cancel();
		scrollv.scrollTo(0, 0);
		enableButton();
		// The current fragment must be a GREGameFragment; its checkAns result goes to the engine,
		// and the button flips to Continue so the next press advances.
		gameEngine.answerObtained(((GREGameFragment)fragment).checkAns());
		continueButton.setText("Continue");
	}
	
	public WordDetailsList getWordList(){ // In order to pass list without reference
		return (WordDetailsList) gameEngine.getWords().clone();
	}
	
	private void startAnimationSwipeLeft(){
		ScrollView myLayout = (ScrollView) findViewById(R.id.fragment_content);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		animation.setAnimationListener(new Animation.AnimationListener() {

		    @Override
		    public void onAnimationStart(Animation animation) {
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }
		            
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    }

		});
		// Any slide still running is cleared before the new one starts.
		myLayout.clearAnimation();
		myLayout.startAnimation(animation);
	}
	
	private void timerActions() {
		timer.setVisibility(View.VISIBLE);
		// The bar counts whole seconds: 15000 ms gives max 15, shown full at the start.
		timer.setMax((int)duration/1000);
		timer.setProgress(timer.getMax());
		startCountDownTimer();
	}
	
	private void startCountDownTimer(){
		// Counts from the current duration rather than the phase's full length, so a restarted
		// timer resumes where it stopped, ticking each second.
		cdTimer = new CountDownTimer(duration, 1000) {
			public void onTick(long millisUntilFinished) {
				// Stored so pause and restart can continue from the remaining time.
				duration = millisUntilFinished;
				timer.setProgress((int)(millisUntilFinished/1000));
			}
			public void onFinish() {
				timer.setProgress(0);
				// Time running out grades the answer as it stands, as if Answer had been pressed.
				checkPhase(selphase);
			}
		}.start();
	}
	
	public void enableButton(){
		continueButton.setEnabled(true);
	}
	
}
