/*
 * Shows the word list with a checkbox on each row and keeps each row's selection apart from the
 * recycled views. The constructor copies every word into a parallel list of MultipleListData, with
 * selected set to false. getView fills a row from getItem(position) and binds its checkbox to the
 * entry at the same index, so ticks survive scrolling. setChecked and getChecked read and write
 * that same list by position.
 */
package com.dratatix.grevocab.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.grevocab.R;
import com.dratatix.grevocab.classes.MultipleListData;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;
import com.dratatix.grevocab.classes.WordProgress;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectWordListAdapter extends MyListAdapter{
	
	public boolean[] checkBoxState;
	private final List<MultipleListData> list;
	
	public MultipleSelectWordListAdapter(Context ctx, int resourceId, WordDetailsList objects) {
		
        super(ctx, resourceId, objects);
        // These are fields the class uses but does not declare; getView needs them for inflating
        // rows and looking up drawables.
        resource = resourceId;
        inflater = LayoutInflater.from(ctx);
        context = ctx;
        info = objects;
		
		// The list is filled only here, so index i matches word i of info as given at
		// construction, and every entry starts unselected.
		list = new ArrayList<MultipleListData>();
        for (int i = 0; i < info.size(); i++) {
        	MultipleListData worddata = new MultipleListData(info.get(i).getWord(),
        			info.get(i).getDef(),
        			info.get(i).getNumber(),
        			info.get(i).getProg(),
        			info.get(i).getMas(),
        			info.get(i).getKnown(),
        			false);
            list.add(worddata);
        }
	}
	
	static class ViewHolder {
		protected TextView txtword;
		protected TextView txtdef;
		protected TextView txtrep;
		protected ImageView imgprog;
		protected ImageView imgextra;
		protected CheckBox cb;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent){
        WordDetails word = getItem(position);
        WordProgress prog = new WordProgress();
        
        ViewHolder viewHolder = null;
        View view = convertView;
        
        if (view == null) {
            view = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
			viewHolder.txtword = (TextView) view.findViewById(R.id.multiple_item_entry_title);
			viewHolder.txtdef = (TextView) view.findViewById(R.id.multiple_item_entry_summary);
			viewHolder.txtrep = (TextView) view.findViewById(R.id.multiple_item_no_rep);
			viewHolder.imgprog = (ImageView) view.findViewById(R.id.multiple_item_entry_progress);
			viewHolder.imgextra = (ImageView) view.findViewById(R.id.multiple_item_extra);
            viewHolder.cb = (CheckBox) view.findViewById(R.id.multiple_item_checkbox);

            // The listener is set once per inflated row. It writes to whichever data object is the
            // checkbox's tag at that moment, so it follows the row as views are reused.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // the checkbox carries the data of the row it currently shows
                    MultipleListData element = (MultipleListData) buttonView.getTag();
                    element.setSelected(buttonView.isChecked());
                }
            });
            
            view.setTag(viewHolder);
            viewHolder.cb.setTag(list.get(position));
        } else {
        	viewHolder = (ViewHolder) view.getTag();
            // A recycled checkbox is re-tagged with its new position's data before setChecked
            // below. Otherwise the listener would write the new row's state into the row this view
            // showed earlier.
            viewHolder.cb.setTag(list.get(position));
        }

        viewHolder = (ViewHolder) view.getTag();
        
		viewHolder.txtword.setText(word.getWord());
		viewHolder.txtdef.setText(word.getDef());
		// The count label shows only when the number is above 0. Both branches set visibility
		// because a reused view may still carry the other state.
		if(word.getNumber() > 0){
			viewHolder.txtrep.setText(word.getNumber().toString());
			viewHolder.txtrep.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.txtrep.setVisibility(View.INVISIBLE);
		}
		// setGenColor returns either a drawable name or "backg", which means no image. INVISIBLE
		// keeps the image's space, so the row layout stays the same.
		String image1 = prog.setGenColor(word.getProg());
		if(image1.equals("backg")){
			viewHolder.imgprog.setVisibility(RelativeLayout.INVISIBLE);
		}
		else{
			viewHolder.imgprog.setVisibility(RelativeLayout.VISIBLE);
			String uri = "drawable/" + image1;
			// The name is resolved as "drawable/" plus the name in the app package, so it must
			// match an existing drawable resource.
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			Drawable image = context.getResources().getDrawable(imageResource);
			viewHolder.imgprog.setImageDrawable(image);
		}
		String imagestr2 = prog.setExtraImage(word.getMas(), word.getKnown());
		if(imagestr2.equals("backg")){
			viewHolder.imgextra.setVisibility(ImageView.INVISIBLE);
		}
		else{
			viewHolder.imgextra.setVisibility(ImageView.VISIBLE);
			String uri = "drawable/" + imagestr2;
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			Drawable image = context.getResources().getDrawable(imageResource);
			viewHolder.imgextra.setImageDrawable(image);
		}
		// This is the last step, restoring the saved selection. It also fires the listener, which
		// writes the same value back to the same entry.
		viewHolder.cb.setChecked(list.get(position).isSelected());
        
        return view;
    }
	
	/**
	 * The position indexes the data list, not a view, so it works for rows that are off screen.
	 */
	public void setChecked(int position, boolean state){
        MultipleListData element = list.get(position);
        element.setSelected(state);
	}
	
	public Boolean getChecked(int position){
		MultipleListData element = list.get(position);
        return element.isSelected();
	}
}
