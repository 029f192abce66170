/*
 * Lists the words of a finished session. Each row gets the word, its definition and an image that
 * setPerColor picks from the word's correct and false answer counts. Unlike the other adapters, it
 * extends ArrayAdapter directly, keeps its own inflater, resource and context, and hides the
 * second image on every row.
 */
package com.dratatix.grevocab.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordListViewCache;
import com.dratatix.grevocab.classes.WordProgress;

import java.util.List;

public class WordListAdapterAfterSession extends ArrayAdapter<WordDetails> {

	private int resource;
	private LayoutInflater inflater;
	private Context context;

    /**
     * Keeps the row layout id and the context for inflating rows and resolving drawables by name.
     */
    public WordListAdapterAfterSession(Context ctx, int resourceId, List<WordDetails> objects) {
        super(ctx, resourceId, objects);
        resource = resourceId;
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	
        WordDetails word = getItem(position);
        WordProgress prog = new WordProgress();
        
        RelativeLayout r = null;
        WordListViewCache viewCache;
        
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
        
        TextView txtWord = viewCache.getTextWord(resource);
        txtWord.setText(word.getWord());
        
        TextView txtDef = viewCache.getTextDef(resource);
        txtDef.setText(word.getDef());
        
        ImageView imageProgress = viewCache.getImageView(resource);
        // There is no "backg" check here; the name from setPerColor is always looked up, so it
        // must name an existing drawable.
        String uri = "drawable/" + prog.setPerColor(word.getCorAns(), word.getFlsAns());
		int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
		Drawable image = context.getResources().getDrawable(imageResource);
		imageProgress.setImageDrawable(image);
		
		ImageView imageExtra = viewCache.getImageView2(resource);
		// Hidden on every row, so a reused view never shows an extra image.
		imageExtra.setVisibility(ImageView.INVISIBLE);
        
        return r;
    }
}
