/*
 * An ArrayList of WordDetails that can be put in a Bundle as a Parcelable. CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.dratatix.grevocab.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * List of words that travels in Bundles. The size is written first, then each word with its own
 * writeToParcel, and the Parcel constructor reads them back in that order.
 */
public class WordDetailsList extends ArrayList<WordDetails> implements Parcelable {

	private static final long serialVersionUID = 1L;

	public WordDetailsList() {
	}

	/**
	 * Each WordDetails(in) must read exactly what its writeToParcel wrote. Otherwise every later
	 * word is read from the wrong place in the Parcel.
	 */
	public WordDetailsList(Parcel in) {
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			add(new WordDetails(in));
		}
	}

	@Override
	public int describeContents() {
		// 0 means the contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(size());
		for (WordDetails word : this) {
			word.writeToParcel(out, flags);
		}
	}

	public static final Parcelable.Creator<WordDetailsList> CREATOR = new Parcelable.Creator<WordDetailsList>() {

		@Override
		public WordDetailsList createFromParcel(Parcel in) {
			return new WordDetailsList(in);
		}

		@Override
		public WordDetailsList[] newArray(int size) {
			return new WordDetailsList[size];
		}
	};
}
