/*
 * Runs one vocabulary drill session: after setContext, startNewSession fills wordList from a
 * priority file and the AllWords table. The caller then calls getNextWord, asks isDefinition or
 * getNextPhase what to show, and reports the reply to answerObtained, until isFinished is true.
 * Each word keeps a phase, and a word counts as done once its phase reaches 4. selectWord
 * introduces words one at a time and draws among them, weighted by the phases each still has to
 * go. All state except the Context can be written to a Parcel and rebuilt from it.
 */
package com.dratatix.grevocab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class GameEngine implements Parcelable{

    /**
     * Session word container
     */
    private WordDetailsList wordList = new WordDetailsList();
    /**
     * Session size: the size requested in startNewSession, cut to the words found. The wasfalse
     * and phase arrays are allocated with this length.
     */
    private Integer SSN_SIZE;

    /**
     * Per word, set by the first wrong answer since the last correct one or resetWasFalse, so
     * repeated misses are counted once and the next correct answer raises no counters.
     */
    private boolean[] wasfalse;
    private boolean isLastFalse = false;
    /**
     * Per-word progress; a word with phase 4 or more is done for isFinished, isFinalWord and the
     * selection weights.
     */
    private int[] phase;
    /**
     * Word shown before the current one; selectWord leaves it out of the weighted draw.
     */
    private int lastWordId;
    private int currentWordId;
    /**
     * Number of words introduced so far. The first four selections hand out indices 0 to 3 in
     * order, or fewer in a shorter session.
     */
    private Integer gotDef = 0;

    /**
     * Used only by startNewSession for the priority file and the database; it is not parcelled, so
     * a rebuilt engine needs setContext before a new session.
     */
    private Context myContext;

    public GameEngine(){
    }
    public GameEngine(Context context){
        setContext(context);
    }
    public void setContext(Context context){
        myContext = context;
    }

    /**
     * Fills wordList in three passes: priority ids, then seen but unknown words for review, then
     * unseen words up to nowords. reviewRate is a percentage parsed as an integer, and order "1"
     * takes unseen words by lowest Progress instead of at random.
     */
    public void startNewSession(Integer nowords, String reviewRate, String order){
        SSN_SIZE = nowords;
        ArrayList<String> priority = new ArrayList<String>();
        ArrayList<String> wordids;
        int temp,lenPriority,revwords;
        DatabaseHelper openHelperClass = new DatabaseHelper(myContext);
        SQLiteDatabase sqliteDatabase = openHelperClass.getReadableDatabase();
        String wquery;
        Cursor cursor;
        WordDetails word;
        try {
            FileInputStream fIn = myContext.getApplicationContext().openFileInput("priority.txt");
            InputStreamReader isr = new InputStreamReader ( fIn ) ;
            BufferedReader buffreader = new BufferedReader ( isr ) ;
            // Only the first line is read. An empty file gives null, so the split throws the
            // NullPointerException caught below, and a missing file lands in the IOException
            // branch; both leave no priority words.
            String data = buffreader.readLine();
            isr.close();
            fIn.close();
            String[] ids = data.split(",");
            /* load the prioritized words listed in the priority file */
            lenPriority = Math.min(SSN_SIZE,ids.length);
            wordids = new ArrayList<String>(lenPriority);
            for (int i=0;i < lenPriority;i++){
                wordids.add(ids[i]);
            }
            for (String id:wordids){
                wquery = "SELECT * FROM AllWords WHERE _id=" + id;
                cursor = sqliteDatabase.rawQuery(wquery,new String[]{});
                // An id whose word was deleted finds no row and is skipped.
                if (cursor.moveToNext()) {
                    word = Utils.getWordFromDB(cursor,true);
                    wordList.add(word);
                    priority.add(id);
                }
                cursor.close();
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } catch (NullPointerException e){
            // empty priority file
        }
        /* fetch the already seen but not yet known words from the db */
        wquery = "SELECT * FROM AllWords WHERE No_Rep>0 AND Known=0";
        // Keeps priority words from being fetched twice: found ids 5 and 9 append " AND (_id<>5
        // AND _id<>9)", and with none found nothing is appended.
        try{
            for (int i=0;i<priority.size();i++){
                if (i == 0){
                    wquery += " AND (_id<>" + priority.get(i);
                }
                else{
                    wquery += " AND _id<>" + priority.get(i);
                }
                if (i==priority.size()-1){
                    wquery += ")";
                }
            }
        }
        catch (Exception e){
        }
        wquery += "  ORDER BY LastRep ASC, Progress ASC";
        cursor = sqliteDatabase.rawQuery(wquery,new String[]{});
        // Review words are added only when more than 60 candidates exist, and priority words count
        // toward the quota: reviewRate "30" with a session of 20 gives 0.3 × 20 = 6, so after 2
        // priority words 4 review words are added, oldest LastRep first.
        if (cursor.getCount() > 60) {
            revwords = (int) (Double.valueOf(Integer.parseInt(reviewRate) / 100.0) * SSN_SIZE);
            cursor.moveToNext();
            int size = wordList.size();
            for (temp = 0; temp < (revwords - size); temp++) {
                word = Utils.getWordFromDB(cursor, true);
                wordList.add(word);
                cursor.moveToNext();
            }
        }
        cursor.close();

        /* fetch the unseen words from the db */
        wquery = "SELECT * FROM AllWords WHERE No_Rep=0 AND Known=0";
        try {
            for (int i=0;i<priority.size();i++){
                if (i == 0){
                    wquery += " AND (_id<>" + priority.get(i);
                }
                else{
                    wquery += " AND _id<>" + priority.get(i);
                }
                if (i==priority.size()-1){
                    wquery += ")";
                }
            }
        }
        catch (Exception e){
        }
        if (order.equals("1")) {
            // LIMIT asks only for what is still missing. If too few unseen words exist, wordList
            // ends up shorter than requested, and the session size is cut to it below.
            wquery += " ORDER BY Progress ASC LIMIT " + String.valueOf(nowords - wordList.size());
            cursor = sqliteDatabase.rawQuery(wquery, new String[]{});
        } else {
            wquery += " ORDER BY RANDOM(), Progress ASC LIMIT " + String.valueOf(nowords - wordList.size());
            cursor = sqliteDatabase.rawQuery(wquery, new String[]{});
        }

        while(cursor.moveToNext()) {
            word = Utils.getWordFromDB(cursor,false);
            wordList.add(word);
        }
        cursor.close();
        sqliteDatabase.close();
        // From here SSN_SIZE equals wordList.size(), which readFromParcel relies on when it sizes
        // the arrays.
        SSN_SIZE = wordList.size();
        wasfalse = new boolean[SSN_SIZE];
        phase = new int[SSN_SIZE];
    }

    /**
     * Only a new word opens on its definition; a seen word's phase 0 is already a question.
     */
    public boolean isDefinition(){
        return (getNextPhase() == 0);
    }

    public boolean isLastFalse(){
        return isLastFalse;
    }

    /**
     * The first min(4, SSN_SIZE) calls return 0 to 3 in order. When at most one word is
     * unfinished, the first unfinished index wins. Otherwise the introduced words other than
     * lastWordId are tried in turn, each accepted with its weight 4 - phase over the weight not
     * yet passed; unintroduced words share the rest, and falling through to id == gotDef
     * introduces the next word.
     */
    private int selectWord(){
        Random random = new Random(System.currentTimeMillis());
        Integer id = -1;
        double rno;
        double prob;
        int sumPhi;
        int limit;
        if (gotDef < Math.min(4,SSN_SIZE)){
            gotDef += 1;
            id = gotDef-1;
        }
        else{
            if (isFinalWord()){
                for (int i = 0; i < SSN_SIZE; i++) {
                    if (phase[i] < 4){
                        id = i;
                        break;
                    }
                }
            }
            else{
                limit = Math.min(gotDef,SSN_SIZE);
                // Adding the last word's weight removes it from the denominator. With SSN_SIZE 5,
                // gotDef 4, phases 2,1,0,0,0 and last word 0, sumPhi is 5: word 1 gets 3/15, word
                // 2 4/12, word 3 4/8, and falling through to word 4 has chance 0.8 × 0.667 × 0.5 =
                // 4/15.
                sumPhi = sumPhase() + (4 - phase[lastWordId]);
                for (id = 0;id < limit;id++){
                    if (id != lastWordId){
                        prob = (4.0-phase[id]) / ((4*SSN_SIZE) - sumPhi);
                        rno = random.nextDouble();
                        if (rno < prob){
                            break;
                        }
                        else{
                            sumPhi += (4-phase[id]);
                        }
                    }
                }
                // With all words introduced, the loop can end at SSN_SIZE, so the last index is
                // used instead.
                if (id == SSN_SIZE){
                    id -=1;
                }
            }
            if (id == gotDef){
                gotDef += 1;
            }
        }
        return id;
    }

    private int sumPhase(){
        int sumPhi = 0;
        for(int p:phase)
            sumPhi += p;
        return sumPhi;
    }

    public void incrementPhase(){
        phase[currentWordId] += 1;
    }

    /**
     * Makes the current word's next correct answer count again toward its correct count and
     * streak.
     */
    public void resetWasFalse(){
        wasfalse[currentWordId]=false;
        isLastFalse = false;
    }

    public void incrementPhase(Integer id){
        phase[id] += 1;
    }

    /**
     * A correct answer advances the phase and raises the correct count and streak only if the word
     * was not missed since the last reset. A wrong answer keeps the phase, and only the first miss
     * in a row zeroes the streak and raises the wrong count.
     */
    public void answerObtained(boolean result){
        if (result){
            if (!wasfalse[currentWordId]){
                wordList.get(currentWordId).incrementCorAns();
                wordList.get(currentWordId).incrementStreak();
            }
            wasfalse[currentWordId]=false;
            incrementPhase(currentWordId);
            isLastFalse = false;
        }
        else{
            if (!wasfalse[currentWordId]){
                wordList.get(currentWordId).setStreak(0);
                wordList.get(currentWordId).incrementFlsAns();
                wasfalse[currentWordId]=true;
            }
            isLastFalse = true;
        }
    }

    /**
     * True when at most one word has phase below 4, including none; the loop stops at the second
     * unfinished word.
     */
    public boolean isFinalWord(){
        boolean result = true;
        int count = 0;
        for (int i = 0; i < SSN_SIZE; i++) {
            if (phase[i] < 4)
                count += 1;
            if (count > 1){
                result = false;
                break;
            }
        }
        return result;
    }
    
    public boolean isFinished(){
        boolean finished = true;
        for (int i = 0; i < SSN_SIZE; i++) {
            if (phase[i] < 4){
                finished = false;
                break;
            }
        }
        return finished;
    }

    public Integer getPhase(Integer id){
        return phase[id];
    }
    public WordDetailsList getWords(){
        return wordList;
    }
    public Integer getSessionSize(){
        return SSN_SIZE;
    }

    public WordDetails getCurrentWord(){
        return wordList.get(currentWordId);
    }

    public WordDetails getNextWord(){
        // Set before the draw so selectWord can leave out the word just shown.
        lastWordId = currentWordId;
        currentWordId = selectWord();
        return wordList.get(currentWordId);
    }
    public Integer getNextPhase(){
        // A word whose getNumber() is positive reports one phase higher than stored, so it never
        // yields 0 and isDefinition is false for it.
        return (wordList.get(currentWordId).getNumber()>0) ? (phase[currentWordId] + 1):phase[currentWordId];
    }

    // Parcelable implementation begins here
    public static final Parcelable.Creator<GameEngine> CREATOR
            = new Parcelable.Creator<GameEngine>() {
        @Override
        public GameEngine createFromParcel(Parcel in) {
            return new GameEngine(in);
        }
        @Override
        public GameEngine[] newArray(int size) {
            return new GameEngine[size];
        }
    };

    public GameEngine(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Reads fields in the order writeToParcel writes them; the arrays are sized from wordList,
     * matching the lengths written.
     */
    private void readFromParcel(Parcel in) {
        wordList = new WordDetailsList(in);
        SSN_SIZE = wordList.size();
        wasfalse = new boolean[SSN_SIZE];
        in.readBooleanArray(wasfalse);
        phase = new int[SSN_SIZE];
        in.readIntArray(phase);
        lastWordId = in.readInt();
        currentWordId = in.readInt();
        isLastFalse = (in.readInt() == 1);
        gotDef = in.readInt();
    }

    @Override
    public int describeContents(){ return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        wordList.writeToParcel(out, flags);
        out.writeBooleanArray(wasfalse);
        out.writeIntArray(phase);
        out.writeInt(lastWordId);
        out.writeInt(currentWordId);
        out.writeInt((isLastFalse) ? 1:0);
        out.writeInt(gotDef);
    }
}
