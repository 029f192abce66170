/*
 * Collects a message and a choice between bug report and comment, then hands them to an email app
 * through a send intent whose subject follows the checked radio button. The three view fields
 * point into whichever of two layouts matches the orientation. When the activity handles a
 * rotation itself, onConfigurationChanged copies the message and choice into a Bundle, swaps the
 * layout, looks the fields up again and writes the values back. The same Bundle keys carry the
 * content across a recreation through onSaveInstanceState and onCreate.
 */
package com.dratatix.grevocab.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.Utils;

/**
 * Enables the user to send comments, suggestions or bug reports
 * via the appropriate buttons and the message to the developer's email address
 *
 */
public class ContactActivity extends Activity {
	/*
	 * initialize the necessary variables
	 */
	private EditText txtMess;
	private RadioButton rbComment;
	private RadioButton rbBug;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen opened in landscape takes the landscape layout, as onConfigurationChanged does.
		boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		setContentView(land ? R.layout.activity_contact_landscape : R.layout.activity_contact);
		rbComment = (RadioButton)findViewById(land ? R.id.rbCommentl : R.id.rbComment);
		rbBug = (RadioButton)findViewById(land ? R.id.rbBugl : R.id.rbBug);
		txtMess = (EditText)findViewById(land ? R.id.etMessagel : R.id.etMessage);
		if(savedInstanceState!=null){
			restoreContent(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
	
	private void saveState(Bundle state){
		// The choice is coded as 0 for none, 1 for comment and 2 for bug; the comment test runs
		// last, so it wins if both buttons report checked.
		int choice=0;
		if(rbBug.isChecked())
			choice = 2;
		if(rbComment.isChecked())
			choice = 1;
		state.putString("msg", txtMess.getText().toString());
		state.putInt("choice", choice);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Bundle state = new Bundle();
        // Must run before the fields are reassigned, because the new layout's views start empty.
        saveState(state);
        //Use the other layout if there is landscape mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {        
            setContentView(R.layout.activity_contact_landscape);
    		rbBug = (RadioButton)findViewById(R.id.rbBugl);
    		rbComment = (RadioButton)findViewById(R.id.rbCommentl);
    		txtMess = (EditText)findViewById(R.id.etMessagel);
        } else {
            setContentView(R.layout.activity_contact);
    		rbBug = (RadioButton)findViewById(R.id.rbBug);
    		rbComment = (RadioButton)findViewById(R.id.rbComment);
    		txtMess = (EditText)findViewById(R.id.etMessage);
        }
        //Restore the content if exists after the layout changed
		restoreContent(state);
    }
	
	private void restoreContent(Bundle state){
		// A missing key reads as 0, which falls into case 0 and leaves both buttons unchecked.
		int choice = state.getInt("choice");
		String message = state.getString("msg");
		switch(choice){
		case 0:
			break;
		case 1:
			rbComment.setChecked(true);
			break;
		case 2:
			rbBug.setChecked(true);
			break;
		}
		txtMess.setText(message);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_contact, menu);
		return true;
	}
	
	/*
	 * Click handler of the send button.
	 */
	public void sendEmail(View view){
		// The result of sendActions is ignored here.
		sendActions();
	}

	/**
	 * The actual sending process, depending on which radio button is selected,
	 * and all.
	 */
	private Integer sendActions(){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822"); 
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
		// The subject comes from the checked button; with neither checked the user is asked to
		// pick one and nothing is sent.
		if(rbBug.isChecked())
			i.putExtra(Intent.EXTRA_SUBJECT, "GRE Vocab Bug Report");
		else if(rbComment.isChecked()) 
			i.putExtra(Intent.EXTRA_SUBJECT, "GRE Vocab Comment / Suggestion");
		else {
			Toast.makeText(this, "Please select a subject", Toast.LENGTH_SHORT).show();
			// -1 marks that nothing was sent, and 1 marks that the chooser was started.
			return -1;
		}
		i.putExtra(Intent.EXTRA_TEXT, txtMess.getText());
		try {
			// The chooser lets the user pick an email app; if no app takes the intent, the
			// exception below shows a toast and -1 is returned.
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		    return -1;
		}				
		return 1;

	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Utils.showSettings(this);
			retValue = true;
			break;
		case R.id.menu_help:
			Utils.showHelp(this);
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}


}
