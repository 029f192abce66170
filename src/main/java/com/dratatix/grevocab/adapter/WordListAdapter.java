/*
 * Fills each row of the plain word list with the word, its definition, a repeat count when it is
 * above zero, a progress image, and an extra image chosen by setExtraImage from getMas and
 * getKnown. Rows are recycled through a WordListViewCache stored as the row's tag, so a cache is
 * built once per inflated row and reused afterwards.
 */
package com.dratatix.grevocab.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.classes.WordListViewCache;
import com.dratatix.grevocab.classes.WordProgress;

public class WordListAdapter extends MyListAdapter {

	/**
	 * Passes everything to MyListAdapter; getView relies on the inflater, resource and context
	 * fields that it provides.
	 */
	public WordListAdapter(Context context, int resource, WordDetailsList wrd) {
		super(context, resource, wrd);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WordDetails word = getItem(position);
        WordProgress prog = new WordProgress();
        
        RelativeLayout r = null;
        WordListViewCache viewCache;
        
        // A new row is inflated only when no view is offered for reuse; its cache is then created
        // and kept as the tag.
        if(convertView == null){
        	r= (RelativeLayout) inflater.inflate(resource, null);
            // give regular views to our cache
            viewCache = new WordListViewCache(r);
            // associate cache with current view (for later reuse)
            r.setTag(viewCache);
        }
        else{
        	r = (RelativeLayout) convertView;
            viewCache = (WordListViewCache) r.getTag();
        }
        
        // Each cache getter takes the layout resource id along with the cached row.
        TextView txtWord = viewCache.getTextWord(resource);
        txtWord.setText(word.getWord());
        
        TextView txtDef = viewCache.getTextDef(resource);
        txtDef.setText(word.getDef());
        
        TextView txtRep = viewCache.getTextRep(resource);
        // Visibility is set in both branches because a reused row may still hold the previous
        // word's count.
        if(word.getNumber() > 0){
			txtRep.setText(word.getNumber().toString());
			txtRep.setVisibility(View.VISIBLE);
		}
		else{
			txtRep.setVisibility(View.INVISIBLE);
		}
        
        ImageView imageProgress = viewCache.getImageView(resource);
        String image1 = prog.setGenColor(word.getProg());
		// "backg" means no progress image. Any other value is looked up as "drawable/" plus the
		// name and must exist as a drawable.
		if(image1.equals("backg")){
			imageProgress.setVisibility(RelativeLayout.INVISIBLE);
        }
		else{
			imageProgress.setVisibility(ImageView.VISIBLE);
			String uri = new StringBuilder().append("drawable/").append(image1).toString();
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			Drawable image = context.getResources().getDrawable(imageResource);
			imageProgress.setImageDrawable(image);
		}
        
		ImageView imageExtra = viewCache.getImageView2(resource);
		String imagestr2 = prog.setExtraImage(word.getMas(), word.getKnown());
		// The same rule applies to the extra image: "backg" hides it, and any other name must be
		// an existing drawable.
		if(imagestr2.equals("backg")){
			imageExtra.setVisibility(ImageView.INVISIBLE);
        }
		else{
			imageExtra.setVisibility(ImageView.VISIBLE);
			String uri = new StringBuilder().append("drawable/").append(imagestr2).toString();
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			Drawable image = context.getResources().getDrawable(imageResource);
			imageExtra.setImageDrawable(image);
        }
        return r;
	}
}
