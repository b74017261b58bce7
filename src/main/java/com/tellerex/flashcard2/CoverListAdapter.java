/*
 * Binds ListAll's rows. Each row's background colour cycles through listAll.colors by position.
 * Each row shows a cover image named by the row map's "pic" entry: the file is decoded from the
 * images directory when it exists there, and otherwise an ImageDownloadTask is started for that
 * name and directory.
 */
package com.tellerex.flashcard2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

final class CoverListAdapter extends SimpleAdapter
{

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(i, view, viewgroup);
        // Colours repeat by position modulo the palette size; with three colours, row 4 takes
        // colors[1].
        view1.setBackgroundColor(listAll.colors[i % listAll.colors.length]);
        HashMap map = (HashMap)getItem(i);
        ImageView imageview = (ImageView)view1.findViewById(R.id.iconL);
        String fileName = DeviceUtils.getImagesDirectory(listAll.context) + map.get("pic");
        File file = new File(fileName);
        if (file.exists()){
            imageview.setImageBitmap(BitmapFactory.decodeFile(fileName));
            return view1;
        } else {
        	new ImageDownloadTask(imageview, DeviceUtils.getImagesDirectory(listAll.context)).execute(new String[]{(String)map.get("pic")});
        	return view1;
        }
    }

    // fields
    final ListAll listAll;

    // constructors
    public CoverListAdapter(ListAll listall, Context context, List list, String as[], int ai[])
    {
        super(context, list, R.layout.listall_row, as, ai);
        listAll = listall;
    }
}
