/*
 * Builds the help screen. onCreate loads the help layout, finds its expandable list, fills it with
 * the topics from SetStandardGroups and binds them through an ExpandListAdapter. Each topic is an
 * ExpandListGroup with a heading, and its entries are ExpandListChild items that each hold one
 * help sentence. All help text is literal strings inside SetStandardGroups, so changing the help
 * means editing those strings and their add calls.
 */
package com.dratatix.grevocab.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.adapter.ExpandListAdapter;
import com.dratatix.grevocab.classes.ExpandListChild;
import com.dratatix.grevocab.classes.ExpandListGroup;

import java.util.ArrayList;

/**
 * Keeps the list view, its adapter and the group data as fields, so they live as long as the
 * activity; this class touches them only in onCreate.
 */
public class openHelpActivity extends Activity{
	 
	
    // Array list to store each group
    private ArrayList<ExpandListGroup> ExpListItems;
    private ExpandableListView ExpandList;
    private ExpandListAdapter ExpAdapter;
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, which searches only the current content
		// view; called earlier, the lookup would return null and setAdapter below would throw.
		setContentView(R.layout.help);
        
		ExpandList = (ExpandableListView)findViewById(R.id.ExpList);
        ExpListItems = SetStandardGroups();
        // The adapter gets the activity as its context and the finished list of groups, so every
        // group and entry already exists when the list is first bound.
        ExpAdapter = new ExpandListAdapter(openHelpActivity.this, ExpListItems);
        ExpandList.setAdapter(ExpAdapter);

	}
    
    /**
     * Builds five groups in this order: Learning (6 entries), Flash Cards (3), Word List (5),
     * Adding Words (5) and Deleting Words / Resetting Word List (3). Groups are appended in that
     * order, and each group's entries keep the order of their add calls. The local variable names
     * have no effect on the order; only the add calls do.
     */
    public ArrayList<ExpandListGroup> SetStandardGroups() 
    {
        ArrayList<ExpandListGroup> list = new ArrayList<ExpandListGroup>();
        // list2 collects the entries of the group being built. It is replaced by a new ArrayList
        // before each later group, so no two groups are handed the same list object.
        ArrayList<ExpandListChild> list2 = new ArrayList<ExpandListChild>();
        ExpandListGroup gru1 = new ExpandListGroup();
        gru1.setName("Learning");
        ExpandListChild ch1_1 = new ExpandListChild();
        // Entry texts begin with " - ", so each sentence shows with a leading dash under its
        // heading.
        ch1_1.setName(" - In each learning session, you will have to complete 4 phases of challenges. After every word is completed, there will be a session recap where you have to match the words with their definitions");
        // Every entry in this method gets a null tag; only the name carries content.
        ch1_1.setTag(null);
        list2.add(ch1_1);
        ExpandListChild ch1_2 = new ExpandListChild();
        ch1_2.setName(" - You can select the number of words you practice at each session in the Settings menu. You can also select  the review ratio of words you have already encountered");
        ch1_2.setTag(null);
        list2.add(ch1_2);
        ExpandListChild ch1_3 = new ExpandListChild();
        ch1_3.setName(" - Once a word has been mastered, they will appear less frequently in the sessions");
        ch1_3.setTag(null);
        list2.add(ch1_3);
        ExpandListChild ch1_4 = new ExpandListChild();
        ch1_4.setName(" - A word that has been selected as known will never appear in a learning session");
        ch1_4.setTag(null);
        list2.add(ch1_4);
        ExpandListChild ch1_5 = new ExpandListChild();
        ch1_5.setName(" - A word can be prioritized for the learning session, by long clicking the word in the word list. The word can be deprioritized in the 'Check Prioritized Words' section by long clicking or selecting 'Manage Words' after pressing the 'Menu' Button of your Android device.");
        ch1_5.setTag(null);
        list2.add(ch1_5);
        ExpandListChild ch1_6 = new ExpandListChild();
        ch1_6.setName(" - The matching game found at the end of each session performs best when the device is held in the landscape orientation.");
        ch1_6.setTag(null);
        list2.add(ch1_6);
        // Attaches the six Learning entries and adds this group first, so it sits at index 0 of
        // the returned list.
        gru1.setItems(list2);
        list.add(gru1);
        
        // Fresh list for Flash Cards; without it these entries would go into the list already
        // given to the Learning group.
        list2 = new ArrayList<ExpandListChild>();
        ExpandListGroup gru2 = new ExpandListGroup();
        gru2.setName("Flash Cards");
        ExpandListChild ch2_1 = new ExpandListChild();
        ch2_1.setName(" - You can choose to change the order in which the words appear by the Settings menu");
        ch2_1.setTag(null);
        list2.add(ch2_1);
        ExpandListChild ch2_3 = new ExpandListChild();
        ch2_3.setName(" - You can choose to skip words not yet learned by the Settings menu");
        ch2_3.setTag(null);
        list2.add(ch2_3);
        ExpandListChild ch2_4 = new ExpandListChild();
        ch2_4.setName(" - You can quickly move through words by swiping your finger on the screen left or right");
        ch2_4.setTag(null);
        list2.add(ch2_4);
        gru2.setItems(list2);
        list.add(gru2);
        
        // Fresh list for the Word List group, for the same reason as above.
        list2 = new ArrayList<ExpandListChild>();
        ExpandListGroup gru3 = new ExpandListGroup();
        gru3.setName("Word List");
        ExpandListChild ch3_1 = new ExpandListChild();
        ch3_1.setName(" - You can select to sort the words by your unfamiliarity with the words or in alphabetical order by the Settings menu");
        ch3_1.setTag(null);
        list2.add(ch3_1);
        ExpandListChild ch3_2 = new ExpandListChild();
        ch3_2.setName(" - Words are grouped by their first letters for easier access");
        ch3_2.setTag(null);
        list2.add(ch3_2);
        ExpandListChild ch3_3 = new ExpandListChild();
        ch3_3.setName(" - A dialog with options to reset the history of a word, set a word as mastered or known, or prioritize the word for the learning sessions can be accessed by long-clicking on that word.");
        ch3_3.setTag(null);
        list2.add(ch3_3);
        ExpandListChild ch3_4 = new ExpandListChild();
        ch3_4.setName(" - You can manage many words at once for prioritization, or setting as known or mastered by selecting 'Multiple Selection' after pressing the 'Menu' button of your Android device.");
        ch3_4.setTag(null);
        list2.add(ch3_4);
        ExpandListChild ch3_5 = new ExpandListChild();
        ch3_5.setName(" - You can quickly move through words by swiping your finger on the screen left or right whilst the details of the word is shown on the screen");
        ch3_5.setTag(null);
        list2.add(ch3_5);
        gru3.setItems(list2);
        list.add(gru3);
        
        // Fresh list for Adding Words; its five entries describe single and CSV entry of words.
        list2 = new ArrayList<ExpandListChild>();
        ExpandListGroup gru4 = new ExpandListGroup();
        gru4.setName("Adding Words");
        ExpandListChild ch4_1 = new ExpandListChild();
        ch4_1.setName(" - You can add words one by one or by using a .csv file. The template of the csv file can be found here: csv-template.example/words");
        ch4_1.setTag(null);
        list2.add(ch4_1);
        ExpandListChild ch4_2 = new ExpandListChild();
        ch4_2.setName(" - To add words, select the Add Words option from the Menu in the Word List section.");
        ch4_2.setTag(null);
        list2.add(ch4_2);
        ExpandListChild ch4_3 = new ExpandListChild();
        ch4_3.setName(" - In order to add a word, you must enter the word, it's definition and an example sentence that contains the word. You can choose to add related words, and a second example sentence, but these are optional. You will receive an error if you don't add a definition and an example sentence. You will also receive an error if the example sentence does not contain the word. If you wish to add only a single example sentence, please use the First Sentence text box.");
        ch4_3.setTag(null);
        list2.add(ch4_3);
        ExpandListChild ch4_4 = new ExpandListChild();
        ch4_4.setName(" - If some of the words cannot be added, please check whether the entries are valid. If you use a CSV file, a debrief will be generated in the same folder as the CSV showing which entries are invalid.");
        ch4_4.setTag(null);
        list2.add(ch4_4);
        ExpandListChild ch4_5 = new ExpandListChild();
        ch4_5.setName(" - In order to use the csv file option to add multiple words at once, please save the first first sheet only as a CSV file, and transfer the file to your phone. Then select the Add Words option from the Menu in the Word List section. Then once again, select Load From CSV File from the Menu in the Add Words Section. Select the CSV file to add the words int file to your word list.");
        ch4_5.setTag(null);
        list2.add(ch4_5);
        gru4.setItems(list2);
        list.add(gru4);
        
        // Fresh list for the last group, which covers deleting and resetting.
        list2 = new ArrayList<ExpandListChild>();
        ExpandListGroup gru5 = new ExpandListGroup();
        gru5.setName("Deleting Words / Resetting Word List");
        ExpandListChild ch5_1 = new ExpandListChild();
        ch5_1.setName(" - You can delete words by selecting Delete Word after long clicking a word, or by choosing multiple words through selecting Delete Words in the Menu of the Word List section.");
        ch5_1.setTag(null);
        list2.add(ch5_1);
        ExpandListChild ch5_2 = new ExpandListChild();
        ch5_2.setName(" - Your progress with the words you delete from the original list will be backed up in case you would like to restore them at a later time.");
        ch5_2.setTag(null);
        list2.add(ch5_2);
        ExpandListChild ch5_3 = new ExpandListChild();
        ch5_3.setName(" - In order to reset the word list, select the Reset Word List option from the Menu in the Word List section. Resetting the word list will restore the words that you have deleted from the original 3723 words, and will delete the newly added words.");
        ch5_3.setTag(null);
        list2.add(ch5_3);
        gru5.setItems(list2);
        list.add(gru5);

        // Returns the five groups; onCreate passes this list directly to the adapter.
        return list;
    }
}
