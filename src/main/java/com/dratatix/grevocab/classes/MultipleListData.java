/*
 * Mutable holder for one list row: a word with its definition, two Integer counts named rep and
 * prog, and three flags (mas, known, selected). All are set through the constructor and changed
 * through setters with no checks.
 */
package com.dratatix.grevocab.classes;

public class MultipleListData {
	private String word;
	private String def;
	private Integer rep;
	private Integer prog;
	private boolean mas;
	private boolean known;
	private boolean selected;
	
	/**
	 * The know argument is stored in the known field; rep and prog are boxed, so null is accepted
	 * and the getters return it as-is.
	 */
	public MultipleListData(String word, String def, Integer rep, Integer prog, boolean mas, boolean know, boolean selected) {
		this.word=word;
		this.def=def;
		this.rep=rep;
		this.prog=prog;
		this.mas=mas;
		this.known=know;
		this.selected=selected;
	}
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	
	public String getDef() {
		return def;
	}
	public void setDef(String def) {
		this.def = def;
	}
	
	public Integer getRep() {
		return rep;
	}
	public void setRep(Integer rep) {
		this.rep = rep;
	}
	
	public Integer getProg() {
		return prog;
	}
	public void setProg(Integer prog) {
		this.prog = prog;
	}
	
	public boolean isMas() {
		return mas;
	}

	public void setMas(boolean mas) {
		this.mas = mas;
	}

	public boolean isKnown() {
		return known;
	}

	public void setKnown(boolean known) {
		this.known = known;
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
