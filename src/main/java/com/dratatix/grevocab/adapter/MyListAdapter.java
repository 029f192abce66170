/*
 * Passes the list to ArrayAdapter, which counts and looks up its items. Keeps the same list, the
 * row layout and the inflater in protected fields for subclasses that build their own rows.
 */
package com.dratatix.grevocab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;

/**
 * Base of the word list adapters. It keeps the row resource, inflater, context and the list
 * itself, since the matching fields in ArrayAdapter are private.
 */
public class MyListAdapter extends ArrayAdapter<WordDetails> {

	protected int resource;
	protected LayoutInflater inflater;
	protected Context context;
	protected WordDetailsList info;

	public MyListAdapter(Context ctx, int resourceId, WordDetailsList objects) {
		super(ctx, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		info = objects;
	}

	public WordDetailsList getArray() {
		// Returns the very list ArrayAdapter uses, so changing it changes what the adapter shows
		// once notified.
		return info;
	}
}
