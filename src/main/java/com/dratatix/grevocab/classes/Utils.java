/*
 * Static helpers shared by the app's screens: building WordDetails from a database cursor,
 * validating CSV text, bolding a word inside example sentences with HTML, filling a word screen's
 * three text views, and small helpers for intents, dialog builders and file extensions.
 * fillWordDetailsActivity relies on htmlSens for both sentences, and CSVFile applies the two
 * validity checks to imported rows.
 */
package com.dratatix.grevocab.classes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.dratatix.grevocab.activities.SettingsActivity;
import com.dratatix.grevocab.activities.openHelpActivity;

import java.io.File;
import java.util.Locale;

@SuppressLint("NewApi")
public class Utils {
	
	//Get WordDetails object from SQLite DB
	public static WordDetails getWordFromDB(Cursor database, boolean isOld){
		WordDetails result;
		// Columns are looked up by name on the cursor's current row, so the caller must position
		// the cursor first.
		Integer id = database.getInt(database.getColumnIndex("_id"));
		String word = database.getString(database.getColumnIndex("Word"));
		String def = database.getString(database.getColumnIndex("Definition"));
		String sen1 = database.getString(database.getColumnIndex("Sen1"));
		String sen2 = database.getString(database.getColumnIndex("Sen2"));
		String rel = database.getString(database.getColumnIndex("Related"));
		Integer rep = database.getInt(database.getColumnIndex("No_Rep"));
		String last = database.getString(database.getColumnIndex("LastRep"));
		Integer progress = database.getInt(database.getColumnIndex("Progress"));
		
		// When isOld is false, the repetition count, answer counts and streak become 0 and both
		// flags false instead of being read.
		if(!isOld){
			result = new WordDetails(id, word, def, rel, sen1, sen2, last,
					0, false, 0, 0, 0, progress, false);
		}
		else{
			boolean mas = database.getInt(database.getColumnIndex("Mastered")) > 0;
			Integer cor = database.getInt(database.getColumnIndex("CorrectAns"));
			Integer fls = database.getInt(database.getColumnIndex("FalseAns"));
			Integer strk = database.getInt(database.getColumnIndex("CorStreak"));
			boolean known = database.getInt(database.getColumnIndex("Known")) > 0;
			result = new WordDetails(id, word, def, rel, sen1, sen2, last,
					rep, mas, cor, fls, strk, progress, known);
		}
		return result;
	}
	
	//Make words bold in the sentences
	@SuppressLint("DefaultLocale")
	public static String htmlSens(String input, String replace) {
		int end=0,start=0,index=0;
		String tempSens="",rest=input;
		// Only the input is lowercased for matching, so replace must already be lower case to
		// match.
		if(input.toLowerCase(Locale.US).contains(replace)){
			index=input.toLowerCase(Locale.US).indexOf(replace);
			// A match at index 0 makes substring(-1,0) throw, which ends the loop and accepts the
			// match. When no bounded match remains, indexOf gives -1, the substring throws, and
			// index stays -1; rest then still holds the whole input, which is returned unchanged.
			try{
				while(!input.substring(index-1,index).equals(" ") && !input.substring(index-1,index).equals("-") && !input.substring(index-1,index).equals("\"")) {
					index=input.toLowerCase(Locale.US).indexOf(replace,index+1);
				}
				}catch(Exception ex){};
			while(index>=0) {
				// Indexes found in rest are relative to it; adding the previous end turns them
				// into positions in input. Tracing "He abated it" with "abate": the match at 3
				// ends at 8, the following "d " extends it to 9, giving "He <b>abated</b> it".
				index=index+end;
				end=index+replace.length();
				if(replace.endsWith("e") && input.substring(end,input.length()).startsWith("d ")){
					end=end+1;
				}
				tempSens=tempSens+input.substring(start,index)+"<b>"+input.substring(index,end)+"</b>";
				rest=input.substring(end,input.length());
				index=rest.toLowerCase(Locale.US).indexOf(replace);
				try{
				while(!rest.substring(index-1,index).equals(" ") && !rest.substring(index-1,index).equals("-") && !rest.substring(index-1,index).equals("\"")) {
					index=rest.toLowerCase(Locale.US).indexOf(replace,index+1);
				}
				}catch(Exception ex){};
				start=end;
			}
			tempSens=tempSens+rest;
			input=tempSens;
		}
		else if(replace.length()==1){
			//do nothing
		}
		else{
			// With no match the word is shortened one letter at a time: "abating" in "He abated
			// it" fails until "abat", giving "He <b>abat</b>ed it"; reaching one letter leaves the
			// input unchanged.
			input=htmlSens(input,replace.substring(0, replace.length()-1));
		}
		
		return input;
	}
	
	//Checks whether word, related word or definition is valid.
	public static boolean checkWordRelDefValidity(String input){
		// TextUtils.isEmpty also treats null as empty, so null, "" and digit-only strings such as
		// "42" are rejected.
		if((!TextUtils.isEmpty(input)) && !TextUtils.isDigitsOnly(input))
			return true;
		return false;
	}
	
	//Checks whether sentence is valid or not.
	public static boolean checkSentenceValidity(String input, String replace){
		boolean valid = false;
		if((!TextUtils.isEmpty(input)) && !TextUtils.isDigitsOnly(input)) {
			if(input.toLowerCase(Locale.US).contains(replace)){
				valid = true;
			}
			else if(replace.length() >= 3){
				valid = checkSentenceValidity(input,replace.substring(0, replace.length()-1));
			}
		}
		return valid;	
	}
	
	public static void fillWordDetailsActivity(WordDetails _word, TextView txtWord, TextView txtDef,
				TextView txtSen) {
		String word = _word.getWord();
		String deftext = word;
		String sens = Utils.htmlSens(_word.getSen1(), word);
	    try {
	    	// A null related word makes this call throw inside the try, and the empty catch
	    	// absorbs it, so no Related line is added; a null second sentence is handled the same
	    	// way below.
	    	if(!(_word.getRel().equals(null)) && _word.getRel().length()>0) {
	    		deftext = deftext + "<br><br><small><b>Related:</b> "+_word.getRel()+"</small>";
	    	}
	    }catch(Exception ex){};
	    
	    try {
	    	if(!(_word.getSen2().equals(null)) && _word.getSen2().trim().length()>0){
	    		sens=sens+"<br><br>"+Utils.htmlSens(_word.getSen2(), word);
	    	}
	    }catch(Exception ex){}
        
        txtWord.setText(Html.fromHtml(deftext));
        // The definition is set as plain text, while the word line and the sentences are parsed as
        // HTML.
        txtDef.setText(_word.getDef());
        txtSen.setText(Html.fromHtml(sens));
	}
	
	/* Helper method for Intents */
	public static void showSettings(Context con){
		Intent intent = new Intent(con, SettingsActivity.class);
        con.startActivity(intent);
	}
	
	public static void showHelp(Context con){
        Intent intent = new Intent(con, openHelpActivity.class);
        con.startActivity(intent);
	}
	
	/* Helper method for Alert Dialog Builders */
	public static AlertDialog.Builder getDialogBuilder(Context con){
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		// On API 11 and later the builder is replaced by one using the device default light theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) builder = new AlertDialog.Builder(con, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		return builder;
	}
	

	/* Get extension of a file from filename */
	public static String getFileExtension(File f) {
	       String ext = null;
	       String s = f.getName();
	       int i = s.lastIndexOf('.');

	       // Returns null when there is no dot, when the dot is first as in ".nomedia", or when it
	       // is last as in "notes."; "Words.CSV" gives "csv".
	       if (i > 0 &&  i < s.length() - 1) {
	           ext = s.substring(i+1).toLowerCase(Locale.US);
	       }
	       return ext;
	}
}
