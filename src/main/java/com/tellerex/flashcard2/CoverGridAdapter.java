/*
 * Supplies grid cells that each show one book's cover, loaded from a fixed base URL plus the
 * item's cover file name. Each new cell gets a CoverViewHolder stored as its tag, so a recycled
 * view skips the inflate and lookup.
 */
package com.tellerex.flashcard2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantemex.internal.ImageLoader;

import java.util.List;

public final class CoverGridAdapter extends BaseAdapter {

	private final List items;
    private final Context context;
    private int coverWidth;
    String coverUrlPrefix = "http://apps.coursevendor.example/apk6_tabpg_appfilemgmt_pic/grid/";

    public CoverGridAdapter(Context ctx, List itms) {
        context = ctx;
        items = itms;
        coverWidth = 300;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        BookItem item = (BookItem) items.get(position);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView = inflater.inflate(R.layout.linearlayout_book, null);
            ImageView iconView = (ImageView) rowView.findViewById(R.id.imageview_cover_art);
            CoverViewHolder holder = new CoverViewHolder(this, iconView);
            rowView.setTag(holder);
            view = rowView;
        }
        CoverViewHolder holder = (CoverViewHolder) view.getTag();

	    // The 300 dp cover width is converted to pixels with rounding, and the height is 0.73 of
	    // that. At density 2.0 the width becomes 600 px and the height 438 px, while the cell's
	    // own width fills the parent.
	    int pixelW = coverWidth;
	    float scale = context.getResources().getDisplayMetrics().density;
	    pixelW = (int) (pixelW * scale + 0.5f);
	    int pixelH = (int) (pixelW * 0.73);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.MATCH_PARENT, pixelH);
	    holder.iconView.setLayoutParams(params);
	    
	    // noFade shows each loaded cover without a fade-in, and the loader puts the image straight
	    // into the holder's view.
	    ImageLoader.with(context)
	    	.load(coverUrlPrefix+item.getCoverFileName())
	    	.noFade()
	    	.into(holder.iconView);
        
        return view;
    }

}
