/*
 * Lists videos from VideosAdapter and opens the video screen when an entry is tapped, passing the
 * choice through the static group field. run() refreshes the adapter and then messages handler,
 * which refreshes it again on the main thread.
 */
package com.rg.android.newspaper.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rg.android.newspaper.main.adapters.VideosAdapter;
import com.rg.android.newspaper.main.objects.VideoItem;

import java.util.ArrayList;

public class VideosActivity extends Activity implements Runnable
{
	VideosAdapter adapter = null;
	ImageView image;
public static ArrayList<VideoItem> items;
/**
 * Last tapped video, set before the video screen is started.
 */
static VideoItem group;
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.videos_main);
	ListView gallery_items = (ListView) findViewById(R.id.videos);
	adapter=new VideosAdapter(this);
	gallery_items.setAdapter(adapter);
	gallery_items.bringToFront();
	gallery_items.setSelection(0);
	gallery_items.setDrawingCacheEnabled(true);
	gallery_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	// The tapped row's position is passed straight to getVideo, so the rows shown must
        	// line up with the adapter's video positions.
        	group  = (VideoItem) adapter.getVideo(position);
        	Intent intent = new Intent("com.rg.android.newspaper.video");
			VideosActivity.this.startActivity(intent);
		    }
	});
	
	gallery_items.bringToFront();
}


/**
 * Calls notifyDataSetChanged on whatever thread runs it, then sends message 1 so handler repeats
 * the refresh on the main thread.
 */
public void run()
{
	
   adapter.notifyDataSetChanged();
   handler.sendEmptyMessage(1);
}

public Handler handler = new Handler()
 {
     public void handleMessage(Message msg) 
     {
    	 super.handleMessage(msg);
    	adapter.notifyDataSetChanged(); 
         return;
     }
 };
 
}
