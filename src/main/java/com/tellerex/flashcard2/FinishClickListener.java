/*
 * Dialog button handler that finishes the ListAll activity it was built with, whichever button
 * index is passed.
 */
package com.tellerex.flashcard2;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        listAll.finish();
    }

    // fields
    final ListAll listAll;
    
    // constructors
    FinishClickListener(ListAll listall)
    {
    	listAll = listall;
    }
}
