package com.dratatix.grevocab.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.DatabaseHelper;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.adapter.MultipleSelectWordListAdapter;
import com.dratatix.grevocab.adapter.MyListAdapter;
import com.dratatix.grevocab.adapter.WordListAdapter;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.dialogs.WordListDialog;
import com.dratatix.grevocab.fragments.PriorityMultipleFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * The list of words to be prioritized when taking a test.
 * Can be edited with regards to order of the words, and can
 * perform some other tasks.
 *
 */
public class CheckPriorityActivity extends FragmentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/*
	 * Declares the variables
	 */
	private ListView lvPriorityWords;
	/**
	 * Holds a WordListAdapter in single mode and a MultipleSelectWordListAdapter in selection
	 * mode. The casts in moveUp, moveDown, setAll and takePriority need the latter to be set.
	 */
	private MyListAdapter wordsListAdapter;
	/**
	 * The words the list shows, by row: set by loadlist and loadmultiple, and rebuilt by moveUp
	 * and moveDown.
	 */
	private WordDetailsList underlyingList;
	/**
	 * Scroll position taken in onStop; it is null until the first stop.
	 */
	private Parcelable genState;
	private FragmentManager fm;
	/**
	 * Non-null only while the multiple selection fragment is shown. onBackPressed uses this to
	 * decide whether to offer saving.
	 */
	private Fragment fragment;
	private FragmentTransaction ft;
	private TextView noWords;	
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 * (non-Javadoc)
	 * Run first upon activity creation
	 */
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_check_priority);
		noWords = (TextView) findViewById( R.id.tvPriority);
		lvPriorityWords = (ListView) findViewById(R.id.lvPriorityList);
		lvPriorityWords.setOnItemClickListener(this);
		lvPriorityWords.setOnItemLongClickListener(this);
		Tracker t = ((App) getApplication()).getTracker(App.TrackerName.APP_TRACKER);
		t.setScreenName("Priority List");
		t.send(new HitBuilders.AppViewBuilder().build());
		// Runs before fm is assigned, which is fine because only the selection actions use fm.
		// Outside selection mode onResume loads the list again right after this.
		loadlist();
		fm = getSupportFragmentManager();
		// After a recreation in selection mode the fragment manager brings the fragment back, so
		// the checkbox adapter goes with it.
		fragment = fm.findFragmentById(R.id.prioritylist_fragment_content);
		if (fragment != null)
			loadmultiple();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 * (non-Javadoc)
	 * Run when the activity is stopped due to pressing home button
	 * or other activities taking focus.
	 * Saves the scrool position of the listview upon exiting.
	 */
	@Override
	public void onStop(){
		super.onStop();
		genState = lvPriorityWords.onSaveInstanceState();
	}

	
	/**
	 * Builds the list in the order stored in priority.txt, which is one line of comma-separated
	 * word ids. For example "12,7," gives ids 12 and 7, because split drops the trailing empty
	 * entry. A missing file or a file with no line leaves the list empty, and ids with no matching
	 * row are skipped.
	 */
	public WordDetailsList populateList(){
		//Initialize values
		WordDetailsList wordList = new WordDetailsList();
		ArrayList<String> wordIds = new ArrayList<String>();

		// Retrieve the stored word indices for the prioritized words, from
		// internal memory
		//Fill them in the array list
		try {
				FileInputStream fIn = openFileInput("priority.txt");
				InputStreamReader isr = new InputStreamReader(fIn);
				BufferedReader buffreader = new BufferedReader(isr);
				// readLine returns null for an empty file, so the split below throws the
				// NullPointerException caught further down.
				String data = buffreader.readLine();
				isr.close();
				fIn.close();
				String[] ids = data.split(",");
				for (int i = 0; i < ids.length; i++) {
					wordIds.add(ids[i]);
				}
		} catch (java.io.IOException e) {
			e.printStackTrace(System.err);
		} catch (NullPointerException e){
			e.printStackTrace(System.err);
		}
		
		//Get the necessary words from the database
		try{
			DatabaseHelper openHelperClass = new DatabaseHelper	(CheckPriorityActivity.this);
			
			SQLiteDatabase sqliteDatabase = openHelperClass.getReadableDatabase();
			
			for (int i = 0; i < wordIds.size(); i++) {
				// Only numeric ids go into the query
				String query = "SELECT * FROM AllWords WHERE _id="+ Long.parseLong(wordIds.get(i).trim());
				Cursor cursor = sqliteDatabase.rawQuery(query, new String[] {});
				startManagingCursor(cursor);
				// Only the first row of each result is taken.
				if (cursor.moveToNext()) {
					WordDetails word = Utils.getWordFromDB(cursor, true);
					wordList.add(word);
				}
				stopManagingCursor(cursor);
				cursor.close();
			}
			sqliteDatabase.close();
		}catch(Exception e){
		}
		
		return wordList;

	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * (non-Javadoc)
	 * Run when the activity is started for the first time or when returning
	 * from another activity. 
	 * 
	 * Loads the list again and restores the scroll position.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		// Reloads from priority.txt on every resume, so the list shows the file's current content.
		// In selection mode the checkbox adapter stays, with its unsaved order and ticks.
		if (fragment == null)
			loadlist();
		try {
			// genState is null before the first onStop. Any exception here is ignored and the list
			// keeps its default position.
			lvPriorityWords.onRestoreInstanceState(genState);	
		} catch (Exception e){
			
		}
	}
	
	/*
	 * OnItemLongClickListener
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			WordDetails clickedObject = getUnderlyingElement(position);
			DialogFragment wlDialog = WordListDialog.newInstance(clickedObject.getWord(),position,clickedObject);
			wlDialog.show(getSupportFragmentManager(),  "fragment_word_list_main");
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}
	
	/*
	 * OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		showDef(position);
	}
	
	/**
	 * Takes the word details from the passed index to show the
	 * definition in a different activity.
	 * @param indexOfSelectedItem The position of the element from the lv
	 * @see WordDetailsActivity
	 */
	public void showDef(int indexOfSelectedItem){
		Intent showDetailsIntent = new Intent(this, WordDetailsActivity.class);
		Bundle dataBundle = new Bundle();
		// Passes the whole list with the tapped index so the details screen opens on that word
		// among the others.
		dataBundle.putParcelable("allwords", getUnderlyingList());
		dataBundle.putInt("position", indexOfSelectedItem);
		showDetailsIntent.putExtras(dataBundle);
		startActivity(showDetailsIntent);
	}

	
	/**
	 * Loads the ActionBar
	 * @param menu The ActionBar in all of its glory.
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_check_priority, menu);
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 * (non-Javadoc)
	 * The settings action, help action, multiple selection action.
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
		case R.id.menu_multipleSelect:
			allowMultiple();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onBackPressed()
	 * (non-Javadoc)
	 * Appropriate actions for the back button. Enables the user to save the 
	 * changes made to the order of the words in the list upon exit.
	 */
	@Override
	public void onBackPressed() {
		try {
			if(fragment != null){
				// A non-null fragment means selection mode is active, where the order may have
				// been changed but not yet saved.
				new AlertDialog.Builder(this)
				.setTitle("Save Changes")
				.setMessage("Would you like to save the changes made before you exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//No differentiation needed. Fragment dialog goes away
						writeChanges(getUnderlyingList());
						dialog.cancel();
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						finish();
					}
				}).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).create().show();
			} else {
				finish();
			}
		} catch (NullPointerException e){
			finish();
		}
	} 

	private void loadmultiple(){
		// Reads priority.txt again, so selection mode always starts from the saved order.
		wordsListAdapter = new MultipleSelectWordListAdapter(this, R.layout.list_entry_multiple, populateList());

		lvPriorityWords.setAdapter(wordsListAdapter);
		underlyingList = wordsListAdapter.getArray();
	}

	/**
	 * Used to write the list of priority words, with details about their position
	 * in the list, to a text file in the internal memory for later retrieval.
	 * @param pojoList The underlying word list that is prioritized
	 */
	private void writeChanges(WordDetailsList pojoList){
		// MODE_PRIVATE truncates the file, so it is rewritten in full.
		try {
			// Open the file and use OutputStreamWriter to write data to it
			FileOutputStream fOut = openFileOutput("priority.txt", MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);

			// Bounded by the list view's row count, not the list's size. Each id is followed by a
			// comma, the format populateList parses.
			for (int i = 0; i < lvPriorityWords.getCount(); i++) {
				osw.write(pojoList.get(i).getWordNo().toString() + ",");
			}
			osw.close();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Takes the selected items in the ListView, and writes all of the
	 * others back to a text file, while the selected ones remain only
	 * in the list view.
	 * @param view
	 * @see CheckPriorityActivity
	 */
	public void takePriority(View view){
		new AlertDialog.Builder(this)
		.setTitle("Are you sure?")
		.setMessage("Do you really want to de-prioritize the selected words?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// The list is cloned before execute so the background writer works on a snapshot.
				// The checked flags are still read from the live adapter.
				new AsyncTask<ArrayList<WordDetails>, ListView, Boolean>(){
					 ProgressDialog pd_bar;
					 @Override
					 protected void onPreExecute() {
						 pd_bar = new ProgressDialog(CheckPriorityActivity.this);
						 pd_bar.setMessage("Processing Request...");
						 pd_bar.setTitle("Please Wait..");
						 pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 pd_bar.show();
					 }
					 
					 @Override
					protected Boolean doInBackground(ArrayList<WordDetails>... params) {

						// MODE_PRIVATE truncates the file, so only the rows written below remain.
						try {
							// Open the file and use OutputStreamWriter to write data to it
							FileOutputStream fOut = openFileOutput("priority.txt", MODE_PRIVATE);
							OutputStreamWriter osw = new OutputStreamWriter(fOut);
							MultipleSelectWordListAdapter adapter = (MultipleSelectWordListAdapter) lvPriorityWords.getAdapter();
							for (int i = 0; i < lvPriorityWords.getCount(); i++) {
								// Unchecked words stay in the file; checked ones are dropped.
								if (!adapter.getChecked(i))
									osw.write(params[0].get(i).getWordNo().toString()+ ",");
							}
							osw.close();
							fOut.close();
						} catch (Exception e) {
							try{
								e.printStackTrace(System.err);
							}catch(Exception ex){
								ex.printStackTrace();
								return false;
							}
							return false;
						}
						return true;
					 	}
					 @Override
					 protected void onPostExecute(Boolean result) {
						 pd_bar.dismiss();
						 // A failed write keeps selection mode and its list, which can still be
						 // saved in full.
						 if (!result)
							 return;
						 // Leaves selection mode and reloads the single-select list from the
						 // rewritten file.
						 ft = fm.beginTransaction();
						 ft.remove(fragment);
						 ft.commit();
						 fragment = null;
						 loadlist();
					 }
				}.execute((ArrayList<WordDetails>) getUnderlyingList().clone());
			}

		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).create().show();
	}
	
	/**
	 * Runs if selection chosen.
	 */
	private void allowMultiple(){
		// A new fragment replaces the one a former call put in, which is then removed.
		ft = fm.beginTransaction();
		fragment = new PriorityMultipleFragment();
		ft.replace(R.id.prioritylist_fragment_content, fragment);
		ft.commit();
		loadmultiple();
	}
	
	/**
	 * Populates the list from the data retrieved from the database.
	 * If there are no prioritized words, only a message is shown.
	 */
	private void loadlist() {
		wordsListAdapter = new WordListAdapter(this,
				R.layout.list_entry_word, populateList());
		lvPriorityWords.setAdapter(wordsListAdapter);
		// Positions of later clicks and writes refer to the rows now shown.
		underlyingList = wordsListAdapter.getArray();
		// The new layout params replace the text view's own, centering the message in the parent.
		if(lvPriorityWords.getCount()==0){
			RelativeLayout.LayoutParams lvLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lvLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			noWords.setLayoutParams(lvLayout);
			noWords.setText("There are no prioritized words at the moment!");
			noWords.setVisibility(View.VISIBLE);		
		}else{
			noWords.setVisibility(View.INVISIBLE);		
		}
	}
	
	/**
	 * Selects all or selects none.
	 * @param state The state of the button
	 */
	public void setAll(boolean state){
		// getChildCount covers only the rows on screen, so this updates the visible checkboxes.
		// The next loop sets the adapter's flag for every row, so rows scrolled into view later
		// match.
		for(int i=0; i<lvPriorityWords.getChildCount();i++){
			CheckBox cb = (CheckBox) lvPriorityWords.getChildAt(i).findViewById(R.id.multiple_item_checkbox);
			cb.setChecked(state);
		}
		for(int i=0; i<lvPriorityWords.getCount();i++){
			((MultipleSelectWordListAdapter) lvPriorityWords.getAdapter()).setChecked(i, state);			
		}
	}
	
	/**
	 * Removes the word at the given position from the priority list.
	 * @param posActivity The position of the clicked item
	 */
	public void takeSinglePriority(Integer posActivity){
		// Rewrites priority.txt with every row except posActivity, then reloads. posActivity is
		// unboxed for the comparison.
		try {
			// Open the file and use OutputStreamWriter to write data to it
			FileOutputStream fOut = openFileOutput("priority.txt", MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			for (int i = 0; i < lvPriorityWords.getCount(); i++) {
				if(i!=posActivity)
					osw.write(getUnderlyingElement(i).getWordNo().toString()+ ",");			
			}
			osw.close();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}	
		if (fragment == null)
			loadlist();
		else
			loadmultiple();
	}
	
	/**
	 * Takes the selected indices, sequentially from the start of the list, 
	 * since we are going up, and swaps them with the underlying data structure.
	 * Sets them to be selected, and then loads up the list from the adapter.
	 * A selected run at the top of the list stays where it is.
	 * @param view
	 */
	public void moveUp(View view){
		//Initialze the necessary variables
		ArrayList<Integer> order = new ArrayList<Integer>();
		order.clear();

		//Save the scroll position
		Parcelable state = lvPriorityWords.onSaveInstanceState();
		
		//For all of the items, if current is selected and last one is not selected,
		MultipleSelectWordListAdapter adapter;
		// Walks down from index 0. Checked rows above edge form the run at the top, which stays;
		// every other checked row is swapped with the one above. Checked flags are read by the
		// old positions. Example: [a,b,c,d,e] with a, c and d checked: a stays, i=2 gives
		// [a,c,b,d,e], i=3 gives [a,c,d,b,e], and order holds 0, 1 and 2.
		try {
			underlyingList = getUnderlyingListFromAdapter();
			adapter = (MultipleSelectWordListAdapter) lvPriorityWords.getAdapter();
			int edge = 0;
			for (int i = 0; i < lvPriorityWords.getCount(); i++) {
				if (adapter.getChecked(i)) {
					if (i > edge) {
						//we swap the indices of the underlying data structure
						// using a trash variable
						WordDetails temp = underlyingList.get(i - 1);
						underlyingList.set(i - 1, underlyingList.get(i));
						underlyingList.set(i, temp);
						order.add(i - 1);
					} else {
						order.add(edge++);
					}
				}
			}
		} catch (Exception e){
			
		}
		// An exception above ends the swapping early, and the swaps already made stay. The new
		// adapter starts with nothing checked, so the checked rows are re-checked from order.
		wordsListAdapter = new MultipleSelectWordListAdapter(this, R.layout.list_entry_multiple, underlyingList);
		
		//set the multiple select adapter
		lvPriorityWords.setAdapter(wordsListAdapter);

		// check all of the correct items
		adapter = (MultipleSelectWordListAdapter) lvPriorityWords.getAdapter();
		for (int i = 0; i < order.size(); i++) {
			adapter.setChecked(order.get(i), true);
		}
		//scroll position
		lvPriorityWords.onRestoreInstanceState(state);
	} 
	
	/**
	 * Takes the selected indices, sequentially from the end of the list, 
	 * since we are going down, and swaps them with the underlying data structure.
	 * Sets them to be selected, and then loads up the list from the adapter.
	 * A selected run at the bottom of the list stays where it is.
	 * @param view
	 */
	public void moveDown(View view){
		//Initialze the necessary variables
		ArrayList<Integer> order = new ArrayList<Integer>();
		order.clear();

		//Save the scroll position
		Parcelable state = lvPriorityWords.onSaveInstanceState();

		//For all of the items, if current is selected and next one is not selected,
		MultipleSelectWordListAdapter adapter;
		// Walks up from the last row. Checked rows below edge form the run at the bottom, which
		// stays; every other checked row is swapped with the one below. Example: [a,b,c,d] with
		// a, b and d checked: d stays, i=1 gives [a,c,b,d], i=0 gives [c,a,b,d], and order holds
		// 3, 2 and 1.
		try {
			underlyingList = getUnderlyingListFromAdapter();
			adapter = (MultipleSelectWordListAdapter) lvPriorityWords.getAdapter();
			int edge = lvPriorityWords.getCount()-1;
			for (int i = lvPriorityWords.getCount()-1; i >=0; i--) {
				if (adapter.getChecked(i)) {
					if (i < edge) {
						//we swap the indices of the underlying data structure
						// using a trash variable
						WordDetails temp = underlyingList.get(i);
						underlyingList.set(i, underlyingList.get(i+1));
						underlyingList.set(i+1, temp);
						order.add(i + 1);
					} else {
						order.add(edge--);
					}
				}
			}
		} catch (Exception e){
			
		}
		// The new adapter starts unchecked; the checked rows are re-checked from order below.
		wordsListAdapter = new MultipleSelectWordListAdapter(this, R.layout.list_entry_multiple, underlyingList);
		
		//set the multiple select adapter
		lvPriorityWords.setAdapter(wordsListAdapter);

		adapter = (MultipleSelectWordListAdapter) lvPriorityWords.getAdapter();
		for (int i = 0; i < order.size(); i++) {
			adapter.setChecked(order.get(i), true);
		}
		//scroll position
		lvPriorityWords.onRestoreInstanceState(state);
	}
	
	private void asyncSaveOrderChange(){
		// Writes a clone, so later edits to underlyingList do not change what is saved. On
		// completion it leaves selection mode and reloads from the file.
		new AsyncTask<WordDetailsList, ListView, Boolean>(){
			ProgressDialog pd_bar;
				 @Override
				 protected void onPreExecute() {
					 pd_bar = new ProgressDialog(CheckPriorityActivity.this);
					 pd_bar.setMessage("Processing Request...");
					 pd_bar.setTitle("Please Wait..");
					 pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					 pd_bar.show();
				 }
				 
				 @Override
				 protected Boolean doInBackground(WordDetailsList... params) {
					 try {
						 writeChanges(params[0]);
					 } catch (Exception e) {
						 e.printStackTrace();
						 return false;}
					 return true;
					}
				 @Override
				 protected void onPostExecute(Boolean result) {
					 pd_bar.dismiss();
					 ft = fm.beginTransaction();
					 ft.remove(fragment);
					 fragment = null;
					 ft.commit();
					 loadlist();
				 }
			}.execute((WordDetailsList) getUnderlyingList().clone());
	}
	
	/**
	 * Saves the order change and removes the multiple selection fragment.
	 * @param view
	 */
	public void saveOrder(View view){
		asyncSaveOrderChange();
	}
	
	/**
	 * Returns the underlying list
	 * @return The underlying list of the adapter of the listview
	 */
	private WordDetailsList getUnderlyingList(){
		// Fetched once and then reused on later calls.
		if (underlyingList == null)
			underlyingList = getUnderlyingListFromAdapter();
		return underlyingList;
	}
	
	/**
	 * Returns an element of the underlying list
	 * @return The element at the given index of the underlying list
	 */
	private WordDetails getUnderlyingElement(int index){
		if (underlyingList == null)
			underlyingList = getUnderlyingListFromAdapter();
		return underlyingList.get(index);
	}
	
	/**
	 * Returns the list from the adapter.
	 * @return pojo list
	 */
	private WordDetailsList getUnderlyingListFromAdapter(){
		WordDetailsList array;
		// wordsListAdapter is null before the first loadlist. The NullPointerException triggers a
		// load and a retry.
		try {
			array = wordsListAdapter.getArray();	
		} catch (NullPointerException e){
			loadlist();
			array = getUnderlyingListFromAdapter();
		}
		return array;
	}

}
