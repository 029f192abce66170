/*
 * Holds a name, which ExpandListAdapter shows as the group row's text, and an item list that gives
 * the adapter its child count and child rows. The item list is null until setItems is called.
 */
package com.dratatix.grevocab.classes;

import java.util.ArrayList;

/**
 * A group of the help list: its title and the texts shown when it is opened.
 */
public class ExpandListGroup {
	private String name;
	private String tag;
	private ArrayList<ExpandListChild> items;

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

	/**
	 * Returns the list itself, so adding to it changes the group.
	 */
	public ArrayList<ExpandListChild> getItems() {
		return items;
	}
	public void setItems(ArrayList<ExpandListChild> items) {
		this.items = items;
	}
}
