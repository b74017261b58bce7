/*
 * Holds one flash card's title, front and back as HTML strings, with an audio path, a score and a
 * recorded flag, and works out a short list label for each side once, in the constructor. The
 * label getters return the full text when a side has no <br> and the precomputed short form
 * otherwise. toHtml joins all three sides into one coloured HTML fragment.
 */
package com.tellerex.flashcard2;

import android.text.Html;

import java.io.Serializable;

/**
 * One card with title, front, back and audio path. Each side keeps a short label for lists, plus a score
 * and a flag for a voice recording.
 */
public final class FlashCard implements Serializable
{  
    private boolean recorded = false;
     
    private String title;
    private String frontText;
    private String back;
    private int score = 0;
    
	private String audioPath;
    private String shortTitle;
    private String shortFront;
    private String shortBack;
    
    /**
     * Each flag is true when its side contains a <br>; the matching getter uses it to choose the
     * short label.
     */
    private boolean hasTitleBreak = false;
    private boolean hasFrontBreak = false;
    private boolean hasBackBreak = false;
    
    public final String getAudioPath() 
    {
		return audioPath;
	}
    
	public final String toHtml(String colorFront, String colorBack)
	{
		// The colours go straight into the CSS colour of each Font tag, so any CSS colour string
		// works; the title stays uncoloured.
		return title + "<Font STYLE='color:" + colorFront+ "'>" + "<br>" + frontText + "</Font>" +
		"<Font STYLE='color:" + colorBack + "'>" + "<br>" + back + "</Font>";
	}
    
    public FlashCard(String front, String title, String back, String audioPath)
    {
		this.frontText = front;
		this.title = title;
		this.back = back;
		
		// front, title and back must not be null, since indexOf is called on each. The label is
		// the text before the first <br>, e.g. 'Cat<br>Katze' gives 'Cat'.
		int i = front.indexOf("<br>");
		if (i == -1)
		    hasFrontBreak = false;
		else 
		{
		    hasFrontBreak = true;
		    shortFront = front.substring(0, i); 
		    // If nothing stands before the <br>, the label comes from the rest, rendered as plain
		    // text with newlines removed. Over 13 characters it is cut to 12 plus '..', e.g.
		    // '<br>Photosynthesis process' gives 'Photosynthes..'.
		    if (shortFront.trim().equals(""))
		    {
		        shortFront = Html.fromHtml(front.substring(i + 4)).toString();
		        shortFront = shortFront.replaceAll("\\n", ""); // remove line breaks
		        
		        if (shortFront.length() > 13)
		            shortFront = shortFront.substring(0, 12) + "..";
		    }
		}
		
		// Title and back follow the same steps as the front.
		i = title.indexOf("<br>");
		if (i == -1)
		    hasTitleBreak = false;
		else 
		{
		    hasTitleBreak = true;
		    shortTitle = title.substring(0, i);
		    if (shortTitle.trim().equals(""))
		    {
		        shortTitle = Html.fromHtml(title.substring(i + 4)).toString();
		        shortTitle = shortTitle.replaceAll("\\n", ""); // remove line breaks
		        
		        if (shortTitle.length() > 13)
		            shortTitle = shortTitle.substring(0, 12) + "..";
		    }
		}
		
		i = back.indexOf("<br>");
		if (i == -1)
		    hasBackBreak = false;
		else
		{
		    hasBackBreak = true;
		    shortBack = back.substring(0, i);
		    if (shortBack.trim().equals(""))
		    {
		        shortBack = Html.fromHtml(back.substring(i + 4)).toString();
		        shortBack = shortBack.replaceAll("\\n", ""); // remove line breaks
		        
		        if (shortBack.length() > 13)
		            shortBack = shortBack.substring(0, 12) + "..";
		    }
		}
		
		this.audioPath = audioPath;
    }

    public final String getTitleLabel()
    {
        if (!hasTitleBreak)
            return title;
        else
            return shortTitle;
    }
    
    public final String getFrontLabel()
    {
        if (!hasFrontBreak)
            return frontText;
        else 
            return shortFront;
    }        
    
    public final String getBackLabel()
    {
        if (!hasBackBreak)
            return back;
        else
            return shortBack;
    }
    
    @Override
    public final String toString()
    {
    	String s = title + "\n"; 
        if (!hasFrontBreak)
        	s += frontText + "\n";
        else 
            s += frontText + "\n";
        if (!hasBackBreak)
            s += back  + "\n";
        else
            s += back + "\n";
        s += audioPath;
        return s;
    }
    
    public final int getScore() 
    {
    	return score;
	}

	public final void setScore(int score) 
	{
		this.score = score;
	}
	
	public final boolean isRecorded() 
	{
		return recorded;
	}

	public final void setRecorded(boolean recorded) 
	{
		this.recorded = recorded;
	}
}
