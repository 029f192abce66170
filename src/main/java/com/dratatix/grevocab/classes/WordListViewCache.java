/*
 * Wraps one list row's view and finds its five child views lazily: each getter calls findViewById
 * on the row only while its field is null, then returns the stored reference, so repeated calls
 * for the same row skip the lookup.
 */
package com.dratatix.grevocab.classes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.grevocab.R;

public class WordListViewCache {
  private View baseView;
  private TextView textWord;
  private TextView textRep;
  private TextView textDef;
  private ImageView imageProgress;
  private ImageView imageExtra;
	  
  public WordListViewCache(View baseView) {
    this.baseView = baseView; 
  }
  
  public View getViewBase() {
    return baseView; 
  }

  /**
   * If the row's layout lacks this id, findViewById returns null, the field stays null and the
   * lookup runs again on the next call; the other getters behave the same way.
   */
  public TextView getTextWord(int x) {
    if (textWord == null) {
      textWord = (TextView) baseView.findViewById(R.id.list_item_entry_title);
    }
    return textWord;
  }
  
  public TextView getTextDef(int x) {
    if (textDef == null) {
      textDef = (TextView) baseView.findViewById(R.id.list_item_entry_summary);
    }
    return textDef;
  }
  
  public TextView getTextRep(int x) {
    if (textRep == null) {
      textRep = (TextView) baseView.findViewById(R.id.list_item_no_rep);
    }
    return textRep;
  }
  
  public ImageView getImageView(int x) {
    if (imageProgress == null) {
      imageProgress = (ImageView) baseView.findViewById(R.id.list_item_entry_progress);
    }
    return imageProgress;
  }
  
  public ImageView getImageView2(int x) {
    if (imageExtra == null){
      imageExtra = (ImageView) baseView.findViewById(R.id.list_item_extra);
    }
    return imageExtra;
  }
    

}
