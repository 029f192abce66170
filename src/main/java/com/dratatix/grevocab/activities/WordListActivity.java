package com.dratatix.grevocab.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.dratatix.grevocab.App;
import com.dratatix.grevocab.DatabaseHelper;
import com.dratatix.grevocab.R;
import com.dratatix.grevocab.adapter.MultipleSelectWordListAdapter;
import com.dratatix.grevocab.adapter.MyListAdapter;
import com.dratatix.grevocab.adapter.WordListAdapter;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.classes.WordProgress;
import com.dratatix.grevocab.dialogs.MyAlertDialog;
import com.dratatix.grevocab.dialogs.ShowHistoryDialog;
import com.dratatix.grevocab.dialogs.WordListDialog;
import com.dratatix.grevocab.fragments.LetterSelectFragment;
import com.dratatix.grevocab.fragments.MultipleDeleteFragment;
import com.dratatix.grevocab.fragments.MultipleSelectFragment;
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
 * List of the words starting with the selected letter. Upon clicking a word, user will be
 * shown the word definition.
 * 
 * LongClicking a word will show the user the history of that word and the option of making
 * it mastered.
 * 
 * User can select multiple words and perform various actions at the same time. These actions
 * include:
 * 
 * 		1) Master/Un-master words
 * 		2) Delete Entries from List
 * 		3) Mark words as known/unknown
 * 		4) Prioritize words
 * 
 */
public class WordListActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	
	/**
	 * Prefix used by populateList; selectLetter replaces it with the text of the pressed button.
	 */
	private String letter = "A";
	private ListView WordsListView;
	private DatabaseHelper dbHelper;
	private WordProgress prog;//Needed for recalculating progress upon un-mastering
	private Bundle takebundle;
	private MyListAdapter wordsListAdapter;
	private Parcelable state;//Holds the state of the listview to restore after actions
	
	/**
	 * Managing the main fragment
	 */
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Fragment fragment;
	private WordDetailsList underlyingList;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use FragmentActivity because of the need for Fragments and Dialogs
        setContentView(R.layout.activity_word_list);
        prog = new WordProgress();
        takebundle = getIntent().getExtras();
        
        //Initialize the word list view and its click listeners
        WordsListView = (ListView)findViewById(R.id.lvWordList);
    	WordsListView.setOnItemClickListener(this);
    	WordsListView.setOnItemLongClickListener(this);
        
    	//The main fragment is LetterSelectFragment
    	// Initiate the fragment manager and create the
    	// first fragment to show, which is the LetterSelect
        fm = getSupportFragmentManager();
        // After a recreation the fragment manager still holds the earlier fragment, so a new one
        // is only put in when no letter fragment is found. A selection fragment gives way to it,
        // because the list comes back without its checkboxes.
        fragment = fm.findFragmentById(R.id.wordlist_fragment_content);
        if (!(fragment instanceof LetterSelectFragment)) {
        	ft = fm.beginTransaction();
        	fragment = new LetterSelectFragment();
        	ft.replace(R.id.wordlist_fragment_content, fragment);
        	// Transact
        	ft.commit();
        }
        
        //Provide analytics imformation
        Tracker t = ((App) getApplication()).getTracker(
			    App.TrackerName.APP_TRACKER);
		t.setScreenName("Word List");
		t.send(new HitBuilders.AppViewBuilder().build());
		// The helper has to exist before loadlist, because populateList reads through it.
		dbHelper = new DatabaseHelper(this);
		loadlist();
    }
    
    /**
     * Layout method for selecting a specific letter. When the user click A,B,C...
     * The list will get populated from the database according to this variable
     * @param view
     */
    public void selectLetter(View view) {
    		Button b = (Button)view;
    		letter = b.getText().toString();
    		loadlist();
    }
   
    @Override
    public void onStop() {
    	super.onStop();
    	// Saved here so onResume can put the list back at the same scroll position after it
    	// reloads.
    	state = WordsListView.onSaveInstanceState();
    }
    
    /**
     * Function to retrieve the rows starting with the selected letter from the
     * database and return a WordList to be used by the adapater
     * @return WordDetailsList: Of the words starting with the selected letter
     */
    public WordDetailsList populateList() {
    	WordDetailsList WordsList = new WordDetailsList();
    	SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
    	String query = "";
    	
    	// wordOrder must be present in the launching intent's extras; "1" selects alphabetical
    	// order and any other value orders by Progress.
    	if(takebundle.getString("wordOrder").equals("1")) {
    		//ALPHABETICAL ORDER
    		query = "SELECT * FROM AllWords WHERE Word LIKE ?";
    		if(takebundle.getBoolean("hideMastered")) {
    			//HIDE MASTERED
    			query = query + " AND Mastered=0" ; 
    		}
    	}else { //Priority Order
    		if(takebundle.getBoolean("hideMastered")) {
    			//HIDE MASTERED
    			query = "SELECT * FROM AllWords WHERE Word LIKE ? AND Mastered=0 ORDER BY Progress";
    		} else {
    			//DO NOT HIDE MASTERED
    			query = "SELECT * FROM AllWords WHERE Word LIKE ? ORDER BY Progress";
    		}
    	}
		// The letter becomes a LIKE prefix, so "B" gives the pattern "B%" and matches every word
		// starting with B.
		Cursor cursor = sqliteDatabase.rawQuery(query,new String[] {letter + "%"});
		startManagingCursor(cursor);
			
		// All rows are copied into the list before the database is closed below, so the list stays
		// usable after the cursor is gone.
		while(cursor.moveToNext()) {
			WordDetails word = Utils.getWordFromDB(cursor, true); 
			WordsList.add(word);	
		}
		sqliteDatabase.close();
		stopManagingCursor(cursor);
		cursor.close();
		return WordsList;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading picks up changes made in other screens, such as the details activity. In
    	// selection mode the checkbox adapter stays with its ticks; leaving that mode reloads.
    	if (!(wordsListAdapter instanceof MultipleSelectWordListAdapter))
    		loadlist();
    	// Any exception from restoring is ignored, which leaves the reloaded list at its default
    	// position.
    	try {
    		WordsListView.onRestoreInstanceState(state);
    	} catch(Exception e) {}
    }
    
    /**
     * Long Press shows a dialog that will create the WordDetailsActivity showing
     * the definition, along with the history of the word, and the ability to check
     * mastered.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	WordDetails clickedObject = getUnderlyingElement(position);
    	//Launch Dialog
    	DialogFragment wlDialog = WordListDialog.newInstance(clickedObject.getWord(), position, clickedObject);
    	wlDialog.show(getSupportFragmentManager(), "fragment_word_list_main");
    	// Returning true consumes the long press, so no normal click follows it.
    	return true;
    }
    
    /**
     * Opens the details activity for the word at the given position
     * @param position
     */
    public void showDef(int position) {
    	//Pass position on to the details activity, and
    	//pass the underlying word list
        Intent showDetailsIntent = new Intent(this, WordDetailsActivity.class);
    	Bundle dataBundle = new Bundle();
    	// The whole list goes along with the position so the details screen can show the word
    	// within its list.
    	dataBundle.putParcelable("allwords", getUnderlyingList());
    	dataBundle.putInt("position",position);
    	showDetailsIntent.putExtras(dataBundle);
    	startActivity(showDetailsIntent);
    }
    
    /**
     * Click action for the Mastered button. The values of the database will be updated
     * and the list will be reloaded
     */
    public void setMastered(int position) {
    	// setAdapter in loadlist drops the scroll position, so it is saved first and restored
    	// after the reload.
    	state = WordsListView.onSaveInstanceState();
    	masterValues(position, getUnderlyingList());
    	loadlist();
    	WordsListView.onRestoreInstanceState(state);
    }
    
    public void masterValues(int position, ArrayList<WordDetails> pojoList) {
    	// Known words are left as they are; only words not marked Known change their mastered
    	// state here.
    	if(!pojoList.get(position).getKnown()) {
    		ContentValues values = new ContentValues();
    		values.put("Progress", 7);
    		values.put("Mastered", 1);
    		dbHelper.updateEntry(pojoList.get(position).getWordNo(),values);
    	}
    }
    
    public void unmasterValues(int position, ArrayList<WordDetails> pojoList) {
    	// The same Known guard as masterValues applies, so a known word stays mastered.
    	if(!pojoList.get(position).getKnown()) {
    		ContentValues values = new ContentValues();
            // Progress is worked out again from the word's correct answers, wrong answers and
            // streak rather than kept at 7.
            values.put("Progress", prog.calcGenProgress(
            		pojoList.get(position).getCorAns(), pojoList.get(position).getFlsAns()
            		, pojoList.get(position).getStreak()));
            values.put("Mastered", 0);
            dbHelper.updateEntry(pojoList.get(position).getWordNo(),values);
    	}
    }
    
    public void setWordKnown(int position) {
    	state = WordsListView.onSaveInstanceState();
    	knownValues(position, getUnderlyingList());
    	loadlist();
    	WordsListView.onRestoreInstanceState(state);
    }
    
    public void knownValues(int position, ArrayList<WordDetails> pojoList) {
    	// Marking a word known also masters it, with the same Progress of 7 that masterValues
    	// uses.
    	ContentValues values = new ContentValues();
    	values.put("Progress", 7);
    	values.put("Mastered", 1);
    	values.put("Known", 1);
    	dbHelper.updateEntry(pojoList.get(position).getWordNo(),values);
    }
    
    public void unknownValues(int position, ArrayList<WordDetails> pojoList) {
    	ContentValues values = new ContentValues();
        // Clears Known and Mastered together, so a word that is unknown is never left mastered.
        values.put("Progress", prog.calcGenProgress(
        		pojoList.get(position).getCorAns(), pojoList.get(position).getFlsAns()
        		, pojoList.get(position).getStreak()));
        values.put("Mastered", 0);
        values.put("Known", 0);//Mark as not known, and recalculate its progress
        dbHelper.updateEntry(pojoList.get(position).getWordNo(),values);
    }
    
    public void setUnMastered(int position) {
    	state = WordsListView.onSaveInstanceState();
    	unmasterValues(position, getUnderlyingList());
    	loadlist();
    	WordsListView.onRestoreInstanceState(state);
    }
    
    public void setWordUnKnown(int position) {
    	state = WordsListView.onSaveInstanceState();
    	unknownValues(position, getUnderlyingList());
    	loadlist();
    	WordsListView.onRestoreInstanceState(state);
    }
    
    public void getHistory(int position) {
    	WordDetails clickedObject = getUnderlyingElement(position);
    	//Launch Dialog
    	DialogFragment wlDialog = ShowHistoryDialog.newInstance(clickedObject.getWord(), position, clickedObject);
    	wlDialog.show(getSupportFragmentManager(), "fragment_show_history");
    }
    
    public void resetHistory(int position) {
    	//Show dialog to ask to delete
    	DialogFragment wlDialog = MyAlertDialog.newInstance(getUnderlyingElement(position).getWord(), position,
    			MyAlertDialog.Style.HISTORY);
    	wlDialog.show(getSupportFragmentManager(), "fragment_alert_history");
    }
    
    public void deleteHistory(int position) {
    	dbHelper.resetEntry(getUnderlyingElement(position).getWordNo());
    	state = WordsListView.onSaveInstanceState();
       	loadlist();
       	WordsListView.onRestoreInstanceState(state);
    }
    
    public void showResetDialog() {
    	// -1 is passed because this dialog concerns the whole list, not one row.
    	DialogFragment wlDialog = MyAlertDialog.newInstance("Reset List", -1, MyAlertDialog.Style.RESET);
    	wlDialog.show(getSupportFragmentManager(), "fragment_alert_history");
    }
    
    /**
     * Resets the list of words. The progress gets set to zero, the
     * history is erased and the user has to start from scratch again
     */
    public void resetList() {
    	dbHelper.resetWordList();
    }

    public void showDeleteDialog(View view) {
    	// -1 makes deleteEntry take the multiple-delete path.
    	deleteDialog(-1);
    }
    
    public void deleteDialog(int position) {
    	DialogFragment wlDialog = MyAlertDialog.newInstance("", position, MyAlertDialog.Style.DELETE);
    	wlDialog.show(getSupportFragmentManager(), "fragment_alert_history");
    }
    
    /**
     * Mainly for deleting multiple entries, but also can be used to delete only
     * one entry. The only difference is that if any entry is to be deleted, the
     * position of that entry should be given. Otherwise give it any negative
     * number.
     * @param position: Positive integer if only one entry is to be deleted
     */
    public void deleteEntry(int position) {
    	// Any negative position means "delete every checked row"; zero and up delete that single
    	// row.
    	if(position < 0) {
    		// The delete reads the checked rows in the background and reloads the list in its
    		// onPostExecute; reloading here would take the checkbox adapter away first.
    		asyncDeleteMultiple();
    		return;
    	} else {
    		dbHelper.deleteEntry(getUnderlyingElement(position));
    	}
    	state = WordsListView.onSaveInstanceState();
    	loadlist();
    	WordsListView.onRestoreInstanceState(state);
    }
    
    @Override
    public void onBackPressed() {
    	try {
    		// Only the multiple-select adapter passes this cast; with the plain WordListAdapter it
    		// throws and back closes the activity.
    		MultipleSelectWordListAdapter mAdapter = (MultipleSelectWordListAdapter) WordsListView
                    .getAdapter();
    		if(WordsListView.getAdapter().equals(mAdapter)) {
    			// In multiple-select mode back leaves that mode and returns to the letter
    			// fragment.
    			returnMainFragment();
    		}
    	} catch(ClassCastException e) {
    		finish();
    	}
    }
   
    public void doOkClick() {};
    public void doNegativeClick() {};
    
    /***************************************************************
     * 
     *
     * This Part Deals with MultipleSelect Methods
     * 
     *******************************************************************
     */
    
    /**
     * Add the words that are selected to priority list.
     * @param view
     */
    public void givePriority(View view) {
    	new AsyncTask<ArrayList<WordDetails>, ListView, Boolean>() {
			ProgressDialog pd_bar;
			protected void onPreExecute() {
				pd_bar = new ProgressDialog(WordListActivity.this);
			    pd_bar.setMessage("Processing Request...");
			    pd_bar.setTitle("Please Wait..");
			    pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    pd_bar.show();
			}
			
			protected Boolean doInBackground(ArrayList<WordDetails>... params) {
				try{
					// Word numbers already listed in priority.txt, used to skip duplicates when
					// appending.
					ArrayList<String> readyIds = new ArrayList<String>();
					try {
						FileInputStream fIn = openFileInput("priority.txt");
						InputStreamReader isr = new InputStreamReader(fIn);
						BufferedReader buffreader = new BufferedReader(isr);
						// The file is one line of comma-separated word numbers with a trailing
						// comma, such as "12,45,"; split drops the trailing empty piece and gives
						// ["12","45"].
						String data = buffreader.readLine();
						isr.close();
						fIn.close();
						String[] ids = data.split(",");
						try {
						if(ids.length > 0) {
							for(int i = 0; i < ids.length; i++) {
								readyIds.add(ids[i]);
							}
						}
						}catch(Exception e) {}
					} catch (Exception e) {}
					FileOutputStream fOut = openFileOutput("priority.txt", MODE_APPEND);
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					MultipleSelectWordListAdapter mAdapter = (MultipleSelectWordListAdapter) WordsListView
                            .getAdapter();
					// params[0] is indexed by list position, so the cloned list has to be in the
					// same order as the rows the adapter shows.
					for (int i = 0; i < WordsListView.getCount(); i++) {
						if (mAdapter.getChecked(i)) {
							if(!readyIds.contains(String.valueOf(params[0].get(i).getWordNo()))) {
								// Appends in the same "id," form, so with "12,45," on file and 45
								// and 7 checked, only "7," is added.
								osw.write(params[0].get(i).getWordNo()
									.toString()+",");
							}
						}
					}
					osw.close();
					fOut.close();
				} catch (Exception e) {
					try {
					e.printStackTrace(System.err);
					} catch(Exception e2) {
						e2.printStackTrace();
						return false;
					}
					return false;
				}
				return true;
			}
			
			protected void onPostExecute(Boolean result) {
				 pd_bar.dismiss();
				 // A failed write keeps selection mode and its ticks, so the words can be
				 // prioritized again.
				 if (!result)
					 return;
				 returnMainFragment();
				 Toast.makeText(WordListActivity.this, "Words have been prioritized", Toast.LENGTH_SHORT).show();
			}
    	}.execute((ArrayList<WordDetails>) getUnderlyingList().clone());
    }
    
    public void giveSinglePriority(int position) {
			boolean isFound = false;
        	try {
        		FileInputStream fIn = openFileInput("priority.txt");
        		InputStreamReader isr = new InputStreamReader(fIn);
        		BufferedReader buffreader = new BufferedReader(isr);
				String data = buffreader.readLine();
                isr.close();
                fIn.close();
				String[] ids = data.split(",");
				// Stops at the first match; finding the id means the word is already in the file
				// and nothing is written.
				for(int i = 0; i < ids.length; i++) {
					if(ids[i].equals(getUnderlyingElement(position).getWordNo()
							.toString())) {
						isFound = true;
						break;
					}
				}
				if(isFound) {
					Toast.makeText(getApplicationContext(), getUnderlyingElement(position).getWord()
						+" was already Prioritized",Toast.LENGTH_SHORT).show();
					return;
				}
				FileOutputStream fOut = openFileOutput("priority.txt",MODE_APPEND);
				OutputStreamWriter osw = new OutputStreamWriter(fOut);
				osw.write(getUnderlyingElement(position).getWordNo()
						.toString()+",");
				osw.close();
				fOut.close();
				Toast.makeText(getApplicationContext(), getUnderlyingElement(position).getWord()
						+" has been Prioritized",Toast.LENGTH_SHORT).show();
			} catch(IOException e) {
				try {
					FileOutputStream fOut = openFileOutput("priority.txt",MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					osw.write(getUnderlyingElement(position).getWordNo()
							.toString()+",");
					osw.close();
					fOut.close();
					Toast.makeText(getApplicationContext(), getUnderlyingElement(position).getWord()
							+" has been Prioritized",Toast.LENGTH_SHORT).show();
				} catch (IOException e1) {
					e.printStackTrace(System.err);
					Toast.makeText(getApplicationContext(), "An error has occured",Toast.LENGTH_SHORT).show();
				}
			} catch (NullPointerException e) {
				try {
					FileOutputStream fOut = openFileOutput("priority.txt", MODE_APPEND);
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					osw.write(getUnderlyingElement(position).getWordNo()
							.toString()+",");
					osw.close();
					fOut.close();
					Toast.makeText(getApplicationContext(), getUnderlyingElement(position).getWord()
							+" has been Prioritized",Toast.LENGTH_SHORT).show();
				} catch (NullPointerException e1) {
					e.printStackTrace(System.err);
					Toast.makeText(getApplicationContext(), "An error has occured",Toast.LENGTH_SHORT).show();
				} catch (IOException e1) {
					e1.printStackTrace(System.err);
					Toast.makeText(getApplicationContext(), "An error has occured",Toast.LENGTH_SHORT).show();
				}
			}
    }
    
    /**
     * Flipping the mastered bit for multiple elements at a time
     * @param view
     */
    public void setMultipleMastered(View view) {
    	new AsyncTask<ArrayList<WordDetails>, ListView, Boolean>() {
			ProgressDialog pd_bar;
			protected void onPreExecute() {
				pd_bar = new ProgressDialog(WordListActivity.this);
			    pd_bar.setMessage("Processing Request...");
			    pd_bar.setTitle("Please Wait..");
			    pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    pd_bar.show();
			}
			
			protected Boolean doInBackground(ArrayList<WordDetails>... params) {
				try{
					MultipleSelectWordListAdapter mAdapter = (MultipleSelectWordListAdapter) WordsListView.getAdapter();
					for (int i = 0; i < WordsListView.getCount(); i++) {
						if (mAdapter.getChecked(i)) {
							// Each checked word flips according to its own current Mastered flag,
							// so a mixed selection is toggled word by word.
							if(params[0].get(i).getMas()) {
								unmasterValues(i, params[0]);
							} else {
								masterValues(i, params[0]);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
			protected void onPostExecute(Boolean result) {
				 pd_bar.dismiss();
				 returnMainFragment();
			}
    	}.execute((ArrayList<WordDetails>) getUnderlyingList().clone());
    }
    
    /**
     * Delete multiple entries in an async task
     */
    private void asyncDeleteMultiple() {
    	new AsyncTask<ArrayList<WordDetails>, ListView, Boolean>() {
			ProgressDialog pd_bar;
			protected void onPreExecute() {
				pd_bar = new ProgressDialog(WordListActivity.this);
			    pd_bar.setMessage("Processing Request...");
			    pd_bar.setTitle("Please Wait..");
			    pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    pd_bar.show();
			}
			
			protected Boolean doInBackground(ArrayList<WordDetails>... params) {
				try{
					MultipleSelectWordListAdapter mAdapter = (MultipleSelectWordListAdapter) WordsListView.getAdapter();
					WordDetailsList deleteList = new WordDetailsList();
					for (int i = 0; i < WordsListView.getCount(); i++) {
						if (mAdapter.getChecked(i)) {
							// All checked rows are collected first so the database gets one
							// deleteEntries call.
							deleteList.add(getUnderlyingElement(i));
						}
					}
					dbHelper.deleteEntries(deleteList);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
			protected void onPostExecute(Boolean result) {
				 pd_bar.dismiss();
				 returnMainFragment();
			}
    	}.execute((ArrayList<WordDetails>) getUnderlyingList().clone());
    }
    
    /**
     * Flipping the known bit for multiple elements at a time
     * @param view
     */
    public void setMultipleKnown(View view) {
    	new AsyncTask<ArrayList<WordDetails>, ListView, Boolean>() {
			ProgressDialog pd_bar;
			protected void onPreExecute() {
				pd_bar = new ProgressDialog(WordListActivity.this);
			    pd_bar.setMessage("Processing Request...");
			    pd_bar.setTitle("Please Wait..");
			    pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    pd_bar.show();
			}
			
			protected Boolean doInBackground(ArrayList<WordDetails>... params) {
				try{
					MultipleSelectWordListAdapter mAdapter = (MultipleSelectWordListAdapter) WordsListView.getAdapter();
					for (int i = 0; i < WordsListView.getCount(); i++) {
						if (mAdapter.getChecked(i)) {
							// Each checked word flips according to its own Known flag; knownValues
							// and unknownValues also set Mastered.
							if(params[0].get(i).getKnown()) {
								unknownValues(i, params[0]);
							} else {
								knownValues(i, params[0]);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
			
			protected void onPostExecute(Boolean result) {
				 pd_bar.dismiss();
				 returnMainFragment();
			}
    	}.execute((ArrayList<WordDetails>) getUnderlyingList().clone());
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    		showDef(position);
    }
    
    /**
     * underlyingList is refreshed from the new adapter, so later positions refer to the rows now
     * shown.
     */
    public void loadlist() {
    	wordsListAdapter = new WordListAdapter(this, R.layout.list_entry_word,
    			populateList());
    	WordsListView.setAdapter(wordsListAdapter);
    	underlyingList = getUnderlyingListFromAdapter();
    }
    
    private void loadmultiple() {
    	// An existing list is reused so row positions in multiple-select mode match the list the
    	// user was viewing; the database is queried only when there is none.
    	if (underlyingList == null) {
    		wordsListAdapter = new MultipleSelectWordListAdapter(this, R.layout.list_entry_multiple,
        			populateList());
        	WordsListView.setAdapter(wordsListAdapter);
        	underlyingList = getUnderlyingListFromAdapter();
    	} else {
    		wordsListAdapter = new MultipleSelectWordListAdapter(this, R.layout.list_entry_multiple,
        			underlyingList);
        	WordsListView.setAdapter(wordsListAdapter);
    	}
    }
    
    /**
     * Operation to inflate the menu bar.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_word_list, menu);
        return true;
    }
    
    /**
     * Operations to customize the action bar
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Utils.showSettings(this);
                break;
            case R.id.menu_help:
            		Utils.showHelp(this);
            		break;
            case R.id.menu_multipleSelect:
            		allowMultiple();
            		break;
            case R.id.menu_addWords:
                Intent intent = new Intent(this, AddWordActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_resetWords:
            		showResetDialog();
            		break;
            case R.id.menu_deleteWords:
            		deleteMultiple();
            		break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    private void allowMultiple() {
		// The checkbox adapter is put in place before the fragment that acts on the checked rows.
		loadmultiple();
    	ft = fm.beginTransaction();
    	ft.replace(R.id.wordlist_fragment_content, new MultipleSelectFragment());
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	ft.commit();
    }
    
    private void deleteMultiple() {
		loadmultiple();
    	ft = fm.beginTransaction();
    	ft.replace(R.id.wordlist_fragment_content, new MultipleDeleteFragment());
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	ft.commit();
    }
    /**
     * Sets all check boxes to the given state
     * @param state
     */
    public void setAll(boolean state) {
    	// Only rows on screen have child views, so this loop covers the visible checkboxes only.
    	for (int i = 0; i < WordsListView.getChildCount(); i++) {
    		CheckBox cb = (CheckBox) WordsListView.getChildAt(i).findViewById(R.id.multiple_item_checkbox);
    		cb.setChecked(state);
    	}
    	// The adapter holds the checked state for every row, so rows that are off screen show the
    	// new state when they are drawn.
    	for(int i=0;i<WordsListView.getCount();i++){
            MultipleSelectWordListAdapter mAdapter = (MultipleSelectWordListAdapter) WordsListView
                    .getAdapter();
            mAdapter.setChecked(i, state);
    	}
    }
    
    
    /***********************************************************************
     * PRIMARY DATA HOLDER OPERATIONS
     ***********************************************************************
     */
    /**
     * DIRTY REPLACE METHOD FOR BACKPRESSED
     */
    public void returnMainFragment() {
    	ft = fm.beginTransaction();
    	// The LetterSelectFragment kept from onCreate is reused rather than a new one.
    	ft.replace(R.id.wordlist_fragment_content, fragment);
    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    	ft.commit();
    	// The plain adapter goes back in, so a later back press closes the activity instead of
    	// leaving multiple-select mode.
    	loadlist();
    }
    
    /**
     * Builds the list from the adapter on first use; otherwise returns the list set by the last
     * loadlist.
     */
    private WordDetailsList getUnderlyingList() {
    	if (underlyingList == null) {
    		underlyingList = getUnderlyingListFromAdapter();
    	}
    	return underlyingList;
    }
    
    private WordDetails getUnderlyingElement(int index) {
    	if (underlyingList == null) {
    		underlyingList = getUnderlyingListFromAdapter();
    	}
    	return underlyingList.get(index);
    }
    
    /**
     * USE ONLY WHEN THE ADAPTER CHANGES
     */
    private WordDetailsList getUnderlyingListFromAdapter() {
    	WordDetailsList array;
    	try {
    		// With no adapter yet the call throws; loadlist then builds one and the array is read
    		// again from it.
    		array = wordsListAdapter.getArray();
    	} catch (NullPointerException e) {
    		loadlist();
    		array = getUnderlyingListFromAdapter();
    	}
    	return array;
    }
}
