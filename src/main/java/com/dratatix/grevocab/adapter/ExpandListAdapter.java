/*
 * Backs an ExpandableListView with a list of ExpandListGroup, each holding its ExpandListChild
 * items. Counts, items and ids all index straight into that list. Both kinds of row go through
 * textRow, which reuses a recycled view or inflates a stock one-line layout, then sets its text1
 * to the item's name.
 */
package com.dratatix.grevocab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dratatix.grevocab.classes.ExpandListChild;
import com.dratatix.grevocab.classes.ExpandListGroup;

import java.util.ArrayList;

/**
 * Shows each group's name, and the names of its children when the group is opened.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<ExpandListGroup> groups;

	public ExpandListAdapter(Context context, ArrayList<ExpandListGroup> groups) {
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes made to it show once the adapter is told its
		// data changed.
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getItems must not return null for any group, as size() is called on it at once.
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public ExpandListGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public ExpandListChild getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The ids are the positions themselves. Because hasStableIds is true, the list must keep
		// its order for an id to stay tied to the same item.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return textRow(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition).getName(),
				convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return textRow(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition).getName(),
				convertView, parent);
	}

	private View textRow(int layout, String text, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing the parent with attachToRoot false lets the row's layout params be resolved
			// while the list itself attaches the row.
			view = inflater.inflate(layout, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so tapping a child row has no effect in the list.
		return false;
	}
}
