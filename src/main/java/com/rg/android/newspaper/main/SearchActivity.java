/*
 * Shows a list of video items from a VideosAdapter and opens the video screen for the tapped row,
 * leaving that item in the static field group. run() notifies the adapter and then messages the
 * handler, which notifies it again on the thread that created the activity.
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

public class SearchActivity extends Activity implements Runnable  {

	VideosAdapter adapter = null;
	ImageView image;
	
	/**
	 * Static, so the tapped item outlives this instance; it is set just before the video intent
	 * starts.
	 */
	static VideoItem group;
	
	@SuppressWarnings("deprecation")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) { 
			 super.handleMessage(msg);
				adapter.notifyDataSetChanged();
		}
	};

	
	
	public static ArrayList<VideoItem> items = null;
	
	
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.videos_main);

	        ListView gallery_items = (ListView)findViewById(R.id.videos);

	        adapter = new VideosAdapter(this);
	        gallery_items.setAdapter(adapter);
	        
	        gallery_items.bringToFront();
	        
	        // Starts the list at the first row.
	        gallery_items.setSelection(0);
	        gallery_items.setDrawingCacheEnabled(true);
	        
	        gallery_items.setOnItemClickListener
			(
					new AdapterView.OnItemClickListener()
					{
										public void onItemClick(AdapterView<?> parent, View v, int position, long id)
										{
						    			   		// The result of getVideo is cast to VideoItem and
						    			   		// stored before startActivity.
						    			   		group=(VideoItem) adapter.getVideo(position);
						    			
						    					Intent intent = new Intent("com.rg.android.newspaper.video");
												startActivity(intent);
						    			  
											   
										}
					}
			);
	        
	        gallery_items.bringToFront();
	        
	 }
	 
	 /**
	  * Notifies the adapter on whichever thread calls run, then sends an empty message so the
	  * handler repeats the refresh on its own thread.
	  */
	 public void run()
	 {
		 
	 		
		  		 		adapter.notifyDataSetChanged();
		 	 		
			
			
			
			handler.sendEmptyMessage(1); 
	 	 
	 }
	 
	

}
