/*
 * Shows the session's words after the matching round. On finish, it saves each word's results to
 * the AllWords table and trims priority.txt. The list arrives in the intent under bundledWordList,
 * and writeChanges runs once from finishSsn just before the screen closes.
 */
package com.dratatix.grevocab.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dratatix.grevocab.DatabaseHelper;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.adapter.WordListAdapterAfterSession;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.classes.WordProgress;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecapSessionActivity extends Activity {
	
	public ArrayList<WordDetails> ssnWords = new WordDetailsList();
	public WordDetails selectedWord = new WordDetails();
	private ListView ssnWordsListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recap_session);
		ssnWordsListView = (ListView) findViewById(R.id.lvSsnWordList);
		
		Bundle takeBundledData = getIntent().getExtras();
		ssnWords = (ArrayList<WordDetails>) takeBundledData.getParcelable("bundledWordList");
		WordListAdapterAfterSession newSessionAdapter = new WordListAdapterAfterSession(this, R.layout.list_entry_word, ssnWords);
		ssnWordsListView.setAdapter(newSessionAdapter);
	}
	
	public void finishSsn(View view){		
		writeChanges();
		finish();
	}
	
	@Override
	public void onBackPressed(){}
	
	@SuppressLint("SimpleDateFormat")//For LastRep date conversion
	private void writeChanges(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// One timestamp for the whole batch, so every updated row gets the same LastRep.
		Date date = new Date();
		WordProgress progress = new WordProgress();
		SQLiteDatabase sqliteDatabase = new DatabaseHelper(this).getWritableDatabase();
		
        for(WordDetails word : ssnWords){
        	ContentValues values = new ContentValues();
	        // No_Rep is stored as the word's number plus one.
	        values.put("No_Rep", word.getNumber()+1);
	        values.put("CorrectAns", word.getCorAns());
	        values.put("FalseAns", word.getFlsAns());
	        values.put("CorStreak", word.getStreak());
	        values.put("LastRep", dateFormat.format(date));
	        // Known or mastered words are pinned to progress 7; the others get the value
	        // WordProgress computes from their correct and false counts and streak.
	        if(word.getKnown() || word.getMas())
	        	values.put("Progress", 7);
	        else
	        	values.put("Progress", 
	        			progress.calcGenProgress(word.getCorAns(), word.getFlsAns(), word.getStreak()));
	        // Rows are matched on the Word column, one update per session word.
	        sqliteDatabase.update("AllWords", values, "Word=?", new String[] { word.getWord() });
		}
        sqliteDatabase.close();
        
        // Remove words from priority.txt
        InputStreamReader isr = null;
        FileInputStream fIn = null;
        
        try {
        	fIn = openFileInput("priority.txt");
        	isr = new InputStreamReader(fIn);
		    String data = new BufferedReader(isr).readLine();
		    // An empty file makes readLine return null and split throw NullPointerException,
		    // handled below; a missing file lands in the IOException branch.
		    String[] ids = data.split(",");
		    isr.close();
			fIn.close();
			
			FileOutputStream fOut = openFileOutput("priority.txt", Context.MODE_PRIVATE);
		    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		    
		    for(int i=ssnWords.size(); i< ids.length; i++)
		    	osw.write(ids[i] + ",");
		    
		    osw.close();
			fOut.close();
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		} catch(NullPointerException npe){
			// At this point the reader and stream are already open, so both are closed.
			try {
				isr.close();
				fIn.close();
			} catch (IOException e) { }
		}
	}
}
