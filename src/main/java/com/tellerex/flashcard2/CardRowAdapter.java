package com.tellerex.flashcard2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Cell adapter of the lesson ListView in main.
 * Also serves as onClick listener of the score icons.
 */
final class CardRowAdapter extends ArrayAdapter implements View.OnClickListener {
	// Lessons
	private ArrayList items;
	private int rowLayout;

	/**
	 * Constructor of cell adapter.
	 * @param aMain Owning activity
	 * @param aCtx Context of activity
	 * @param aObj Array of Lessons structures
	 */
    public CardRowAdapter(main aMain, Context aCtx, ArrayList aObj) {
		// setRowLayout later changes only rows inflated after the call. The layout passed to super
		// is not used for inflation, because getView inflates rowLayout itself.
		super(aCtx, R.layout.row_horizontal, aObj);
		this.activity = aMain;
		this.items = aObj;
		this.rowLayout = R.layout.row_horizontal;
	}

    /**
     * Set the layout resource used for newly inflated rows.
     * @param aRl Resource of cell layout
     */
    public final void setRowLayout(int aRl) {
    	this.rowLayout = aRl;
    }

    /**
     * Provide view for ListView: serial, captions, score icon and mark of a lesson.
     */
    @Override
	public final View getView(int aI, View aV, ViewGroup aP) {
		View v = aV;
		ImageView lImg;

		// The click listener and skipSave are applied only when a row is first inflated. Recycled
		// views keep whatever listener they were built with.
		if (v==null) {
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(rowLayout, null);
			lImg = (ImageView)v.findViewById(R.id.icon);
	        lImg.setTag(Integer.valueOf(aI));
			if (!activity.skipSave)
				lImg.setOnClickListener(this);
		}
		// The row at main.curPosition takes colors[3]. Other rows alternate by parity, so position
		// 5 gets colors[1].
		v.setBackgroundColor((aI==main.curPosition)?activity.colors[3]:activity.colors[aI%2]);
		FlashCard o = (FlashCard)items.get(aI);
		if (o != null) {
			TextView serialT = (TextView)v.findViewById(R.id.serialT);
			TextView topT = (TextView)v.findViewById(R.id.toptext);
			TextView midT = (TextView)v.findViewById(R.id.middletext);
			TextView botT = (TextView)v.findViewById(R.id.bottomtext);

			if (wusjpmain.isDrmValid() && wusjpmain.drmActive) {
				// Set card serial
				serialT.setText(Integer.toString(aI+1));
				// Set card captions
				topT.setText(o.getTitleLabel());
				midT.setText(o.getFrontLabel());
				botT.setText(o.getBackLabel());
			}
			else {
				serialT.setText("---");
				topT.setText("---");
				midT.setText("---");
				botT.setText(activity.getString(R.string.drmExpireS));
			}

			// Score icon. The score will be changed in onClick
			lImg = (ImageView)v.findViewById(R.id.icon);
	        // The tag is rewritten on every call because a recycled row still holds the position
	        // it was built for, and onClick reads this tag.
	        lImg.setTag(Integer.valueOf(aI));
			// Set icon per score
			switch (o.getScore()) {
				case 0: lImg.setImageResource(R.drawable.ic_sound_on1); break;
				case 1: lImg.setImageResource(R.drawable.ic_sound_on2); break;
				case 2: lImg.setImageResource(R.drawable.ic_sound_on3); break;
				case 3: lImg.setImageResource(R.drawable.ic_sound_on4); break;
				case 4: lImg.setImageResource(R.drawable.ic_sound_on5); break;
				case 5: lImg.setImageResource(R.drawable.ic_sound_on6); break;
			}

			// Show the mark of recorded lessons
			TextView vc = (TextView)v.findViewById(R.id.vcount);
			// INVISIBLE keeps the mark's space, so rows do not shift when a recording is added.
			vc.setVisibility(o.isRecorded()?View.VISIBLE:View.INVISIBLE);
		}
		return v;
	}

    /**
     * Shared/generic click listener of scoreboard icons
     * @param aV View of scoreboard
     */
    @Override
	public final void onClick(View aV) {
  		// Toggle lesson score
        int pos = ((Integer)(aV.getTag())).intValue();
        FlashCard o = (FlashCard)items.get(pos);
        // The score cycles through 0..5 and wraps, so 5 becomes (5+1)%6 = 0.
        o.setScore((o.getScore()+1)%6);
        // Update listview
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Reference backpoint to main activity
     */
	final main activity;
}
