/*
 * Shows the materials of one news section at a time under a strip of section tabs fetched from the
 * sections_url resource, with save, remove, share and send on each row. onCreate gets the sections
 * through rgAndroid.SetMenu, builds one tab per section and selects the first. SetActiveSection
 * then starts a worker thread on run(), which posts FillItems for the section's link to the UI
 * thread. run() then messages the handler, which refreshes the list and closes the load dialog.
 * The list adapter is a static field, so the latest onCreate's adapter is the one every reader
 * sees.
 */
package com.rg.android.newspaper.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rg.android.newspaper.main.adapters.SectionAdapter;
import com.rg.android.newspaper.main.adapters.ShortMaterialAdapter;
import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.objects.section;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.DataHelper;
import com.rg.android.newspaper.main.utilities.FixedProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class SectionsActivity extends Activity implements Runnable {
	 
	/**
	 * Set from the sections_url resource in onCreate and passed to rgAndroid.SetMenu to fetch the
	 * tabs.
	 */
	public static String menu_url = "";
	public static final int DIALOG_LOAD=0;
	
    /**
     * Context-menu ids Menu.FIRST+2 to Menu.FIRST+5, each distinct for the switch in
     * onContextItemSelected.
     */
    private static final int SHARE = Menu.FIRST+2;
    private static final int SEND = Menu.FIRST+3;
    private static final int SAVE = Menu.FIRST+4;
    private static final int UNSAVE = Menu.FIRST+5;
	
    public static Cache cache;
    
    
	/**
	 * Static, so these values outlive this instance. selected_index and selected_material are
	 * written just before the material intent starts. selected_sections is pointed at the
	 * adapter's listitems after each fill.
	 */
	public static int selected_index=0;
    
		public static Item selected_material;
		public static ArrayList<Item> selected_sections;
		
		
        public ProgressDialog progressDialog;
        
   		private SectionAdapter adapter;
        /**
         * Static, so each new instance's onCreate replaces the adapter that every reader of this
         * field sees.
         */
        public static ShortMaterialAdapter short_sections_adapter;
	
	View ActiveSection = null;
	
	ArrayList<section> Sections = new ArrayList<section>();
	
	
	
	/**
	 * Section whose link run() passes to FillItems; it is null until the first tab is selected.
	 */
	private section activeSection;
	
	
	TextView textView;
	
	/**
	 * Created on the UI thread with the activity, so its message from run() is handled after the
	 * fill posted there; it refreshes the list and then closes the load dialog.
	 */
	@SuppressWarnings("deprecation")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) { 
			short_sections_adapter.notifyDataSetChanged();
			
			dismissDialog(DIALOG_LOAD); 
			 
			 super.handleMessage(msg);
		}
	};

	/**
	 * Shows the load dialog and marks "sections" as the active tab before fetching the section
	 * list. It then builds one tab per section with the shared clickListener and attaches an empty
	 * adapter to the list.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.materials_main);
	    
	       menu_url=getString(R.string.sections_url);
	       
	    	cache=rgAndroid.cache;
	    	
	    	showDialog(DIALOG_LOAD);
	    	
	    	rgMainActivity.setActiveTab("sections");
	    	
	          // If SetMenu throws, the assignment is skipped and Sections stays the empty list
	          // from the field initializer; no tabs are built and the dialog is dismissed below.
	          try {
				Sections=rgAndroid.SetMenu(menu_url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	
			adapter = new SectionAdapter(Sections, this);
			
			
			
					
			ListView list = (ListView) findViewById(R.id.list);
			
			short_sections_adapter = new ShortMaterialAdapter(this,R.layout.short_material_layout,new ArrayList<Item>());
			list.setAdapter(short_sections_adapter);

			registerForContextMenu(list); 
						
			
			LinearLayout menu = (LinearLayout) findViewById(R.id.menu_items);

			if (Sections.size() > 0) {
			for (int i = 0; i < Sections.size(); i++) {
					
					
				// Each new view is expected to become child i, which holds while the strip starts
				// with no children.
				menu.addView(adapter.getView(i, null, menu));

				View n = menu.getChildAt(i);

				n.setClickable(true);
				n.setOnClickListener(clickListener);
				n.setPressed(false);

				}
			}
			
			
			
			// Selects the first section and starts its load; with none, the loading dialog closes.
			if (Sections.size() > 0)
				SetActiveSection(menu.getChildAt(0));
			else
				dismissDialog(DIALOG_LOAD);
			
	}
	
	
	 
	
	 /**
	  * Runs on the thread started by SetActiveSection. It re-attaches the row click listener and
	  * sends the handler message last, so the refresh follows the posted fill.
	  */
	 public void run()
	 {
		ListView list = (ListView) findViewById(R.id.list);
	 	
	 		list.postInvalidate();
	 		
	 		
	 		this.runOnUiThread(new Runnable() {
	            public void run() {
	            	
	            	
	            	// activeSection is read when this posted block runs on the UI thread, not when
	            	// the worker started.
	            	short_sections_adapter.FillItems(activeSection.getLink());
	 		
	            	selected_sections=short_sections_adapter.listitems;
	 		
	            	
	            
	            }
	            
	          });
	 		
			
			list.setOnItemClickListener
			(
					new AdapterView.OnItemClickListener()
					{
					

							public void onItemClick(AdapterView<?> av, View view, int index,long id) 
							{ 
								
								// Records the tab, the tapped item and its position before the
								// material screen starts.
								rgMainActivity.setActiveTab("sections");
								selected_material=short_sections_adapter.getItem(index);
								
								selected_index=index;
						 		
						 		Intent intent = new Intent("com.rg.android.newspaper.material");
						 		startActivity(intent);
						 		
					        }
					}
			);
	 	
	 	
	 	handler.sendEmptyMessage(1); 
	 	  
	 }
	 
	 
	 
	 
	 /**
	  * Offers remove when the row's link is already saved in DataHelper, otherwise save; share and
	  * send are always added, and the helper is closed before returning.
	  */
	 public void onCreateContextMenu(ContextMenu menu, View v,
			 							ContextMenu.ContextMenuInfo menuInfo) {
			 
		 
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		 	
		 	ListView list = (ListView) findViewById(R.id.list);
		 	
		 	Item showd_material=(Item) list.getAdapter().getItem(info.position);
		 	
		 	DataHelper dh=new DataHelper(this);
		 	
		 	if(dh.is_saved(showd_material.getLink()))
		 	{
		 		
		 		MenuItem save_item=menu.add(Menu.NONE, UNSAVE, Menu.NONE, "Удалить");
		 		save_item.setIcon(android.R.drawable.ic_menu_delete);
		 		
		 	}
		 	else
		 	{
			 	MenuItem save_item=menu.add(Menu.NONE, SAVE, Menu.NONE, "Сохранить");
			 	save_item.setIcon(android.R.drawable.ic_menu_save);
		 	}
		 	
		 	dh.close();		 	
		 	
		 	MenuItem share_item=menu.add(Menu.NONE, SHARE, Menu.NONE, "Поделиться");
		 	share_item.setIcon(android.R.drawable.ic_menu_share);		 	
		 	
		 	MenuItem send_item=menu.add(Menu.NONE, SEND, Menu.NONE, "Отправить");
		 	send_item.setIcon(android.R.drawable.ic_menu_send);
		
			
		}

		/**
		 * Finds the long-pressed row by position and dispatches on the menu id; every path returns
		 * true.
		 */
		public boolean onContextItemSelected(MenuItem item) {
		 
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		 
		 
		 ListView list = (ListView) findViewById(R.id.list);
		
		 Item showd_material=(Item) list.getAdapter().getItem(info.position);
		 
		 
		 switch (item.getItemId()) {

			 	case SEND :

			 		 // Send carries the description, the link and a signature as HTML; share
			 		 // carries only the link as plain text.
			 		 Intent send_intent = new Intent(Intent.ACTION_SEND);
			 		 send_intent.setType("text/html");
			 		 send_intent.putExtra(Intent.EXTRA_SUBJECT, "Российская газета: "+showd_material.getTitle2());
			 		 send_intent.putExtra(Intent.EXTRA_TEXT, showd_material.getDescription()+"\n\n"+showd_material.getLink()+"\n\n"+"Отправлено из Android версии rg.ru");
			 		  
			 		 startActivity(Intent.createChooser(send_intent, "Отправить"));
			 		 
			 		 
			 		 
			      return true;
			      
			 	case SHARE :

			 		 Intent intent = new Intent(Intent.ACTION_SEND); 
			 		 intent.setType("text/plain"); 
			 		 intent.putExtra(Intent.EXTRA_SUBJECT, "Российская газета: "+showd_material.getTitle2()); 
			 		 intent.putExtra(Intent.EXTRA_TEXT, showd_material.getLink()); 
			 		startActivity(Intent.createChooser(intent, "Поделиться"));

			      return true;
			      
			 	case SAVE:
			 		
			 		
			 		DataHelper dh=new DataHelper(this);
					
					// A result of 0 from insert is reported as already saved.
					if(dh.insert(showd_material)!=0)
					{
						Toast.makeText(this, "Материал сохранен", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(this, "Материал уже был сохранен", Toast.LENGTH_LONG).show();
					}
										
					dh.close();
				 return true;	
				 
			 	case UNSAVE:
			 		
					// Reuses dh declared in the SAVE case; it is in scope across the switch block.
					// UNSAVE removes only the saved copy and does not reload this list.
					dh=new DataHelper(this);
					
			 		dh.deleteItem(showd_material.getLink());
			 		
			 		Toast.makeText(this, "Материал удален из сохраненных", Toast.LENGTH_LONG).show();
					
					dh.close();
					
				 return true;	
			 
		 }
		 
		 
		 
		return true;
		}

	
	   /**
	    * Resets the previous tab's colors, highlights v, and logs a page view at "/sections/" plus
	    * its text. It then finds the section by that text and starts the load thread, which needs
	    * activeSection set first.
	    */
	   public void SetActiveSection(View v)
	   {
		   if(ActiveSection!=null)
		   {
			   TextView tv=((TextView) ActiveSection.findViewById(R.id.SectionName));
			   tv.setTextColor (Color.WHITE);
			   tv.setBackgroundColor(Color.parseColor("#00000000"));
		   }
		   
		   
		   TextView tv=((TextView) v.findViewById(R.id.SectionName));
		   
		   rgAndroid.tracker.trackPageView("/sections/"+tv.getText());
		   
		   		   
		   tv.setTextColor (Color.parseColor("#506d7f"));			   
		   tv.setBackgroundResource(R.drawable.round_selected);
		   
		   // включаем обратную связь
		   tv.setHapticFeedbackEnabled(true);
		   
		   
		   
		   ActiveSection=v;
	   
		    activeSection=adapter.FindByName(tv.getText());		    
		    
		    
		   // Процесс загрузки
		    
		    Thread thread=  new Thread(this);		    
			thread.start();
			
			// The immediate refresh runs on the calling thread, and any failure is ignored; the
			// handler refreshes again after the fill.
			try {short_sections_adapter.notifyDataSetChanged();} catch (Exception e) { }
		   
	   }
	   
	   
	   /**
	    * Shows the load dialog and clears the current rows before switching tabs; exceptions are
	    * dropped.
	    */
	   public View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				 try { 
					
					 showDialog(DIALOG_LOAD);
					 
					 short_sections_adapter.clear();
					 SetActiveSection(v); 
					 
					 
				    } catch (Exception e) {
				    } 
				}
			};
			
			
			
			
		 /**
		  * Builds the non-cancelable FixedProgressDialog for DIALOG_LOAD; other ids return null.
		  */
		 @Override
			protected Dialog onCreateDialog(int id) {
			    ProgressDialog mProgressDialog = null;
			    switch (id) {
			    case DIALOG_LOAD:
			    	mProgressDialog = new FixedProgressDialog(SectionsActivity.this);
			          mProgressDialog.setMessage("Загрузка материалов");
			            mProgressDialog.setCancelable(false);
			            mProgressDialog.show();
			        break;
			     
			    }
			    return mProgressDialog;
			}
		 
	 protected void onResume() {
			super.onResume();
			
			if(rgAndroid.showAdv)			
			{
			}
			
	 }

}
