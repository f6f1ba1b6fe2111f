/*
 * Lists the materials kept in the device's saved store under one local section tab, and lets the
 * user open, save, remove, share or send a row. Each load follows one path. SetActiveSection
 * highlights a tab and starts a worker thread on run(), which posts FillLocal to the UI thread and
 * then messages the handler. The handler refreshes the list and dismisses the load dialog that
 * onCreate or a tab click showed. Removing one item or clearing everything starts the same thread
 * again to reload the list.
 */
package com.rg.android.newspaper.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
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

import java.util.ArrayList;

/**
 * Shows saved materials under a single local section. run() on a worker thread has the list
 * filled on the UI thread, and the handler then refreshes it and closes the load dialog.
 */
public class SavedActivity extends Activity implements Runnable {
	 
	/**
	 * Set from the main_url string resource in onCreate.
	 */
	public static String menu_url = "";
	/**
	 * Id passed to showDialog and dismissDialog and matched in onCreateDialog to build the
	 * progress dialog.
	 */
	public static final int DIALOG_LOAD=0;
	
	/**
	 * Menu ids run from Menu.FIRST+1 to Menu.FIRST+5 so each is distinct for the switch
	 * statements. CLEAR is the options-menu entry, and the other four belong to the row context
	 * menu.
	 */
	private static final int CLEAR = Menu.FIRST+1;
    private static final int SHARE = Menu.FIRST+2;
    private static final int SEND = Menu.FIRST+3;
    private static final int SAVE = Menu.FIRST+4;
    private static final int UNSAVE = Menu.FIRST+5;
	
    /**
     * Shared cache copied from rgAndroid in onCreate.
     */
    public static Cache cache;
    
    
	/**
	 * Static, so these values outlive this instance. selected_index and selected_material are
	 * written just before the material intent starts. selected_materials is pointed at the
	 * adapter's own listitems after each fill, so it is the same list object.
	 */
	public static int selected_index=0;
    
		public static Item selected_material;
		public static ArrayList<Item> selected_materials;
		
		
        public ProgressDialog progressDialog;
        
   		private SectionAdapter adapter;
        private ShortMaterialAdapter short_material_adapter;
	
	/**
	 * Tab view currently highlighted; it is null until the first SetActiveSection call, which is
	 * why resetting the old tab is guarded.
	 */
	View ActiveSection = null;
	
	/**
	 * Holds only the one local section built in onCreate, so the tab strip has a single entry.
	 */
	ArrayList<section> Sections = new ArrayList<section>();
	
	
	
	/**
	 * Section model found by the highlighted tab's text; set through set_ActiveSection.
	 */
	private section activeSection;
	
	HorizontalScrollView scrollView;
	TextView textView;
	
	/**
	 * The handler is created with the activity on the UI thread, so its messages run there. The
	 * message from run() is queued after the fill posted by runOnUiThread, so it refreshes the
	 * filled list and then closes the load dialog. The message content is ignored.
	 */
	@SuppressWarnings("deprecation")
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) { 
			short_material_adapter.notifyDataSetChanged();
			
			dismissDialog(DIALOG_LOAD); 
			 
			 super.handleMessage(msg);
		}
	};

	/**
	 * Shows the load dialog first because the first load ends by dismissing it. It then builds the
	 * local section, renders it into menu_items with the shared clickListener, and attaches an
	 * empty ShortMaterialAdapter to the list. Selecting the first tab starts that load.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.saved_main);
	    
	       menu_url=getString(R.string.main_url);
	       
	    	cache=rgAndroid.cache;
	    	
	    	showDialog(DIALOG_LOAD);
	       
	    	// The section has a fixed title and an empty link; SetActiveSection later finds it
	    	// through FindByName using that title.
	    	section saved_section=new section("Сохраненные материалы","");
	    	saved_section.setLocal();
	    	Sections.add(saved_section);
	    	
	    	
			adapter = new SectionAdapter(Sections, this);
			
			
			
					
			ListView list = (ListView) findViewById(R.id.list);
			
			short_material_adapter = new ShortMaterialAdapter(this,R.layout.short_material_layout,new ArrayList<Item>());
			list.setAdapter(short_material_adapter);

			
			// Long-pressing a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(list); 
						
			
			LinearLayout menu = (LinearLayout) findViewById(R.id.menu_items);

			if (Sections.size() > 0) {
			for (int i = 0; i < Sections.size(); i++) {
					
					
				// A null convertView makes the adapter build a fresh view. getChildAt(i) returns
				// that view only if the strip had no children before the loop.
				menu.addView(adapter.getView(i, null, menu));

				View n = menu.getChildAt(i);

				n.setClickable(true);
				n.setOnClickListener(clickListener);
				n.setPressed(false);

				}
			}
			
			
			
			// Child 0 exists here because exactly one section was added above.
			SetActiveSection(menu.getChildAt(0));
			
	}
	
	 /**
	  * Only delegates to the superclass; nothing is rebuilt on a configuration change.
	  */
	 public void onConfigurationChanged(Configuration newConfig) {
		 
	        super.onConfigurationChanged(newConfig);
	        
	    }
	 
	
	 /**
	  * Runs on the threads started by SetActiveSection, UNSAVE and CLEAR. It re-attaches the row
	  * click listener and sends the handler message last, so the refresh comes after the posted
	  * fill.
	  */
	 public void run()
	 {
	 	ListView list = (ListView) findViewById(R.id.list);
	 	
	 		list.postInvalidate();
	 		
	 		// Filled on the UI thread, which lays the list out; the handler's message is queued after.
	 		runOnUiThread(new Runnable() {
	 			public void run() {
	 				short_material_adapter.FillLocal();
	 				short_material_adapter.notifyDataSetChanged();
	 				selected_materials=short_material_adapter.listitems;
	 			}});
			
			list.setOnItemClickListener
			(
					new AdapterView.OnItemClickListener()
					{
					

							public void onItemClick(AdapterView<?> av, View view, int index,long id) 
							{ 
								
								// Records the tab, the tapped item and its position before the
								// material screen is started.
								rgMainActivity.setActiveTab("saved");
								selected_material=short_material_adapter.getItem(index);
								
								selected_index=index;
						 		
						 		Intent intent = new Intent("com.rg.android.newspaper.material");
						 		startActivity(intent);
						 		
					        }
					}
			);
	 	
	 	
	 	handler.sendEmptyMessage(1); 
	 	  
	 }
	 
	 
	 
	 
	 /**
	  * Offers remove when DataHelper already reports the row's link as saved, otherwise save;
	  * share and send are added in every case. The helper is closed before the menu is returned.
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
		 * Looks up the long-pressed row again by its position and dispatches on the menu id. Every
		 * branch, and any unknown id, returns true.
		 */
		public boolean onContextItemSelected(MenuItem item) {
		 
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		 
		 
		 ListView list = (ListView) findViewById(R.id.list);
		
		 Item showd_material=(Item) list.getAdapter().getItem(info.position);
		 
		 
		 switch (item.getItemId()) {

			 	case SEND :

			 		 // Send uses an HTML type and carries the description, the link and a
			 		 // signature line. Share below carries only the link as plain text. Both go
			 		 // through a chooser.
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
					
					// A result of 0 from insert is reported as already saved; for example, saving
					// the same row twice shows the second toast.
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
			 		
					// Reuses dh declared in the SAVE case, which stays in scope across the whole
					// switch block.
					dh=new DataHelper(this);
					
			 		dh.deleteItem(showd_material.getLink());
			 		
			 		Toast.makeText(this, "Материал удален из сохраненных", Toast.LENGTH_LONG).show();
					
					dh.close();
					
					// Reloads the list on a worker thread so the removed row disappears.
					Thread thread=  new Thread(this);
				    
					thread.start();
					
				 return true;	
			 
		 }
		 
		 
		 
		return true;
		}

	
	   /**
	    * Resets the previous tab to white on a transparent background, highlights v, and logs a
	    * page view at "/saved/" plus the tab text. It then resolves the section by that text and
	    * starts a load thread. v must contain a SectionName TextView.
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
		   
		   rgAndroid.tracker.trackPageView("/saved/"+tv.getText());
		   
		   		   
		   tv.setTextColor (Color.parseColor("#506d7f"));			   
		   tv.setBackgroundResource(R.drawable.round_selected);
		   
		   // включаем обратную связь
		   tv.setHapticFeedbackEnabled(true);
		   
		   
		   
		   ActiveSection=v;
	   
		    // The displayed tab text is the key for finding the section model.
		    set_ActiveSection(adapter.FindByName(tv.getText()));		    
		    
		    
		   // Процесс загрузки
		    
		    Thread thread=  new Thread(this);
		    
			thread.start();
			
			// Runs at once on the calling thread, before the worker's fill; the handler refreshes
			// again after the fill.
			short_material_adapter.notifyDataSetChanged();
	   
	   }
	   
	   
	   /**
	    * Shows the load dialog and empties the list before selecting the tab, so old rows are gone
	    * while the new load runs. Any exception is dropped.
	    */
	   public View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				 try { 
					
					 showDialog(DIALOG_LOAD);
					 
					 short_material_adapter.clear();
					 SetActiveSection(v); 
					 
					 
				    } catch (Exception e) {
				    } 
				}
			};
			
			
			
			
		 /**
		  * Builds the non-cancelable FixedProgressDialog for DIALOG_LOAD; any other id returns
		  * null.
		  */
		 @Override
			protected Dialog onCreateDialog(int id) {
			    ProgressDialog mProgressDialog = null;
			    switch (id) {
			    case DIALOG_LOAD:
			    	mProgressDialog = new FixedProgressDialog(SavedActivity.this);
			          mProgressDialog.setMessage("Загрузка материалов");
			            mProgressDialog.setCancelable(false);
			            mProgressDialog.show();
			        break;
			     
			    }
			    return mProgressDialog;
			}
		 
		 
		
		 /**
		  * Adds the single clear entry to the options menu.
		  */
		 @Override
			public boolean onCreateOptionsMenu(Menu menu) {
				  
				  MenuItem settingsItem = menu.add(Menu.NONE, CLEAR, Menu.NONE, "Очистить");
				  
				  settingsItem.setIcon(android.R.drawable.ic_menu_delete);
				  
			   	    
			    return (super.onCreateOptionsMenu(menu));
			  } 
			 
			 
			 
			 
				 @Override
				public boolean onOptionsItemSelected(MenuItem item) {
				    // We have only one menu option
				    switch (item.getItemId()) {
				      // Deletes every saved material, then reloads the list on a worker thread so
				      // it shows as empty.
				      case CLEAR:
				    	  DataHelper dh=new DataHelper(this);
								
				    	  dh.deleteAll();
							
							Toast.makeText(this, "Все сохраненные материалы удалены.", Toast.LENGTH_LONG).show();
							
							dh.close();
							
							Thread thread=  new Thread(this);
							    
							thread.start();
							
				    	  break;
				    }
				    return true;
				  }
			
			 public void set_ActiveSection(section activeSection) {
					this.activeSection = activeSection;
		 }



			public section get_ActiveSection() {
					return activeSection;
		}
	

}
