/*
 * Keeps one File per shown row in files, added in the same order as the names handed to the
 * ArrayAdapter, so a clicked position maps to its File. showFolder rebuilds both lists for a
 * folder. onListItemClick either calls showFolder again or builds a CSVFile and passes it to the
 * hosting AddWordActivity.
 */
package com.dratatix.grevocab.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratatix.grevocab.activities.AddWordActivity;
import com.dratatix.grevocab.classes.CSVFile;
import com.dratatix.grevocab.classes.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders and .csv files of a folder, starting at the external storage. ".." goes up a
 * folder, a folder opens, and a .csv file is handed to AddWordActivity.addMultipleFromCSV.
 */
public class FileExplorerFragment extends ListFragment {

	private final ArrayList<File> files = new ArrayList<File>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showFolder(Environment.getExternalStorageDirectory());
	}

	private void showFolder(File folder) {
		ArrayList<String> names = new ArrayList<String>();
		files.clear();
		// The storage root's parent is still listed, but a folder with no parent gets no ".." row.
		if (folder.getParentFile() != null) {
			files.add(folder.getParentFile());
			names.add("..");
		}
		// listFiles returns null when the folder cannot be read, and the list then shows only
		// "..".
		File[] content = folder.listFiles();
		if (content != null) {
			// Files sort by their path names, so folders and csv files appear mixed in name order.
			Arrays.sort(content);
			for (File f : content) {
				if (f.isDirectory() || "csv".equals(Utils.getFileExtension(f))) {
					files.add(f);
					// Folders get a trailing slash, which is also the text the tests click, such
					// as "vocab/".
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			showFolder(f);
			return;
		}
		// The host must be an AddWordActivity for the cast to succeed. A file that cannot be
		// opened shows a short toast instead.
		try {
			((AddWordActivity) getActivity()).addMultipleFromCSV(new CSVFile(getActivity(), f));
		} catch (FileNotFoundException e) {
			Toast.makeText(getActivity(), "The file could not be opened.", Toast.LENGTH_SHORT).show();
		}
	}
}
