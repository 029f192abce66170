/*
 * Holds one vocabulary entry: its text fields (word, definition, related word, two sentences,
 * last-repetition string) and its study record (repetition count, mastered and known flags,
 * correct and false answer counts, streak and progress). Instances come from the full constructor,
 * as in Utils.getWordFromDB, or from setters, as in CSVFile. The class implements Parcelable so
 * entries can be written to and rebuilt from a Parcel. writeToParcel and readFromParcel must keep
 * the same field order, since a Parcel is read back by position.
 */
package com.dratatix.grevocab.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class WordDetails implements Parcelable {
	
	private Integer _wordno;
	private String _word;
	private String _worddef;
	private String _wordrel;
	private String _wordsen1;
	private String _wordsen2;
	private Integer _wordnorep;
	private String _wordlast;
	private boolean _wordmas;
	private Integer _wordcorans;
	private Integer _wordflsans;
	private Integer _wordstreak;
	private Integer _wordprog;
	private boolean _wordknown;
	
	/**
	 * Leaves every field null or false; the Integer fields must be set before the increment
	 * methods or parceling are used, since both unbox them.
	 */
	public WordDetails(){
	}
	
	/**
	 * Sets only the number, word and definition; every other Integer field stays null.
	 */
	public WordDetails(Integer id, String word, String def){
		this._wordno = id;
		this._word = word;
		this._worddef = def;
	}
	
	public WordDetails(Integer id, String word, String def, String rel, String sen1,
					String sen2, String last, Integer norep, boolean mas,
					Integer cor, Integer fls, Integer strk, Integer prog, boolean known){
		this._wordno = id;
		this._word = word;
		this._worddef = def;
		this._wordrel = rel;
		this._wordsen1 = sen1;
		this._wordsen2 = sen2;
		this._wordlast = last;
		this._wordnorep = norep;
		this._wordmas = mas;
		this._wordcorans = cor;
		this._wordflsans = fls;
		this._wordstreak = strk;
		this._wordprog = prog;
		this._wordknown = known;
	}

	public Integer getWordNo() {
		return _wordno;
	}
	public void setWordNo(Integer _wordno) {
		this._wordno = _wordno;
	}
	
	public String getWord() {
		return _word;
	}
	public void setWord(String _word) {
		this._word = _word;
	}
	
	public String getRel() {
		return _wordrel;
	}
	public void setRel(String _wordrel) {
		this._wordrel = _wordrel;
	}
	
	public String getDef() {
		return _worddef;
	}
	public void setDef(String _worddef) {
		this._worddef = _worddef;
	}
	
	public String getSen1() {
		return _wordsen1;
	}
	public void setSen1(String _wordsen1) {
		this._wordsen1 = _wordsen1;
	}
	
	public String getSen2() {
		return _wordsen2;
	}
	public void setSen2(String _wordsen2) {
		this._wordsen2 = _wordsen2;
	}
	
	public Integer getNumber() {
		return _wordnorep;
	}
	public void setNumber(Integer _wordnorep) {
		this._wordnorep = _wordnorep;
	}
	
	public String getLast() {
		return _wordlast;
	}
	public void setLast(String _wordlast) {
		this._wordlast = _wordlast;
	}
	
	public boolean getMas() {
		return _wordmas;
	}
	public void setMas(boolean _wordmas) {
		this._wordmas = _wordmas;
	}
	
	public Integer getCorAns() {
		return _wordcorans;
	}
	public void setCorAns(Integer _wordcorans) {
		this._wordcorans = _wordcorans;
	}
	public void incrementCorAns(){
		// Unboxes, adds one and reboxes, so a null count throws NullPointerException.
		this._wordcorans++;
	}
	
	public Integer getFlsAns() {
		return _wordflsans;
	}
	public void setFlsAns(Integer _wordflsans) {
		this._wordflsans = _wordflsans;
	}
	public void incrementFlsAns(){
		this._wordflsans++;
	}
	
	public Integer getStreak() {
		return _wordstreak;
	}
	public void setStreak(Integer _wordstreak) {
		this._wordstreak = _wordstreak;
	}
	public void incrementStreak() {
		this._wordstreak++;
	}
	
	public Integer getProg() {
		return _wordprog;
	}
	public void setProg(Integer prog) {
		this._wordprog = prog;
	}
	
	public boolean getKnown() {
		return _wordknown;
	}
	public void setKnown(boolean known) {
		this._wordknown = known;
	}
	
	/*
	 * Below methods are obligatory for parcelables
	 */
	
	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	
	public WordDetails(Parcel in){
		// Starts from the empty constructor and then reads the fields back in the order
		// writeToParcel wrote them.
		this();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in){
		this._wordno = in.readInt();
		this._word = in.readString();
		this._worddef = in.readString();
		this._wordrel = in.readString();
		this._wordsen1 = in.readString();
		this._wordsen2 = in.readString();
		this._wordlast = in.readString();
		this._wordnorep = in.readInt();
		// Booleans travel as 1 or 0 ints, so any positive value reads back as true.
		this._wordmas = in.readInt()>0;
		this._wordcorans = in.readInt();
		this._wordflsans = in.readInt();
		this._wordstreak = in.readInt();
		this._wordprog = in.readInt();
		this._wordknown = in.readInt()>0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeInt unboxes each Integer getter, so a null number, count, streak or progress throws
		// here, while the Strings may be null.
		out.writeInt(this.getWordNo());
		out.writeString(this.getWord());
		out.writeString(this.getDef());
		out.writeString(this.getRel());
		out.writeString(this.getSen1());
		out.writeString(this.getSen2());
		out.writeString(this.getLast());
		out.writeInt(this.getNumber());
		out.writeInt(this.getMas()?1:0);
		out.writeInt(this.getCorAns());
		out.writeInt(this.getFlsAns());
		out.writeInt(this.getStreak());
		out.writeInt(this.getProg());
		out.writeInt(this.getKnown()?1:0);
	}
	
	/**
	 * Android looks up this public static CREATOR field by name to rebuild WordDetails objects and
	 * arrays from a Parcel.
	 */
	public static final Parcelable.Creator<WordDetails> CREATOR = new Parcelable.Creator<WordDetails>() {

		@Override
		public WordDetails createFromParcel(Parcel in) {
			return new WordDetails(in);
		}

		@Override
		public WordDetails[] newArray(int size) {
			return new WordDetails[size];
		}
    };
}
