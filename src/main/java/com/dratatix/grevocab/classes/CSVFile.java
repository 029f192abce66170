/*
 * Parses a vocabulary CSV file into a WordDetailsList. The constructor opens the file, read
 * consumes and closes that stream, and the getters report the row counters and missed-row list
 * that read fills. A header other than the five expected column names shows a Toast and yields an
 * empty list. Each data row is split on commas and kept only if its fields pass the Utils validity
 * checks.
 */
package com.dratatix.grevocab.classes;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFile
{
    private File file;
	private InputStream inputStream;
	/**
	 * linesRead counts data rows only, starting at 1 for the first row after the header;
	 * missedRows stores these same numbers for rejected rows.
	 */
	private int linesRead=0, wordsAdded=0;
	private List<Integer> missedRows = new ArrayList<Integer>();
	private Context myContext;
	
	public CSVFile(Context context,File file) throws FileNotFoundException
	{
	    this.file = file;
		// Because the stream is opened here, a missing file fails at construction with
		// FileNotFoundException rather than in read.
		inputStream = new FileInputStream(file);
		myContext =  context;
	}
	
	public WordDetailsList read()
	{
		WordDetailsList resultList = new WordDetailsList();
		
	    BufferedReader reader = new BufferedReader(
	            new InputStreamReader(inputStream));
	    try {
	    	String csvLine = reader.readLine(); //Read csv headers
	    	if(csvLine==null) return resultList;
	    	
	    	String[] columnNames = csvLine.split(",");
	    	if (columnNames.length != 5){
	    		Toast.makeText(myContext, "Unrecognized csv file. Please read Help section " +
	    				"for more details.", Toast.LENGTH_LONG).show();
	    		return resultList;
	    	}
	    	
	    	if (columnNames[0].equals("Word") && columnNames[1].equals("Related") &&
	    		columnNames[2].equals("Definition") && columnNames[3].equals("Example Sentence 1") &&
	    		columnNames[4].equals("Example Sentence 2")) {
		        while ((csvLine = reader.readLine()) != null){
		        	// String.split drops trailing empty fields, so "abate,,to lessen,It abated,"
		        	// yields four fields and sen2 stays empty; a six-field row also leaves sen2
		        	// empty, since only exactly five fields fill it.
		        	String[] row = csvLine.split(",");
		        	linesRead++;
		        	// Rows without the required columns are skipped
		        	if (row.length < 4) {
		        		missedRows.add(linesRead);
		        		continue;}
		        	String word, rel, def, sen1, sen2;
		        	word = row[0];
		        	rel = row[1];
		        	def = row[2];
		        	sen1 = row[3];
		        	sen2 = "";
		        	if (row.length == 5) sen2 = row[4];
		        	
		        	if (!Utils.checkWordRelDefValidity(word)){
		        		missedRows.add(linesRead);
		        		continue;
		        	}
		        	
		        	// The related word may be empty, but when given it must pass the same check as
		        	// the word and definition.
		        	if (rel.length() > 0 && !Utils.checkWordRelDefValidity(rel)) {
		        		missedRows.add(linesRead);
		        		continue;}
		        	
		        	if (!Utils.checkWordRelDefValidity(def)) {
		        		missedRows.add(linesRead);
		        		continue;}
		        	
		        	if (!Utils.checkSentenceValidity(sen1,word)) {
		        		missedRows.add(linesRead);
		        		continue;}
		        	
		        	if ((sen2.length() > 0) && (!Utils.checkSentenceValidity(sen2,word))) {
		        		missedRows.add(linesRead);
		        		continue;}
		        	WordDetails emptyWord = new WordDetails();
		        	emptyWord.setWord(word);
		        	emptyWord.setRel(rel);
		        	emptyWord.setDef(def);
		        	emptyWord.setSen1(sen1);
		        	emptyWord.setSen2(sen2);
		        	resultList.add(emptyWord);
		        	wordsAdded++;
		        }
	    	}
	    	else {
	    		Toast.makeText(myContext, "Unrecognized csv file. Please read the Help section " +
	    				"for more details.", Toast.LENGTH_LONG).show();
	    	}
	    }
	    catch (IOException ex) {
	      throw new RuntimeException("Error in reading CSV file: "+ex);
	    } 
	    finally {
            try {
				// Closing here means a second read on the same instance hits a closed stream and
				// ends in a RuntimeException.
				inputStream.close();
	        } catch (IOException e) {
	            throw new RuntimeException("Error while closing input stream: "+e);
	        }
	    }
	    return resultList;
	}
	
	public int getLinesRead(){
		return linesRead;
	}
	
	public int getWordsAdded(){
		return wordsAdded;
	}
	
	public List<Integer> getMissedRows(){
		return missedRows;
	}
	
	// Method returns the directory that contains the file
	public String getPath(){
	    // For /sdcard/vocab/words.csv this yields /sdcard/vocab, cutting the absolute path at its
	    // last slash.
	    return this.file.getAbsolutePath().toString().substring(0, 
	        this.file.getAbsolutePath().toString().lastIndexOf("/"));
	}
}
