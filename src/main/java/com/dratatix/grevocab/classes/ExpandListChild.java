/*
 * Holds a name, which ExpandListAdapter shows as the child row's text, and a tag.
 */
package com.dratatix.grevocab.classes;

/**
 * One text of a help group.
 */
public class ExpandListChild {
	private String name;
	private String tag;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
