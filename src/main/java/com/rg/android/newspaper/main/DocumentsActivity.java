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
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rg.android.newspaper.main.adapters.SectionAdapter;
import com.rg.android.newspaper.main.adapters.ShortMaterialAdapter;
import com.rg.android.newspaper.main.adapters.SubmenuAdapter;
import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.objects.section;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.DataHelper;
import com.rg.android.newspaper.main.utilities.FixedProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Section browser: a worker thread (this Runnable) picks the active section or submenu and has
 * its items filled on the UI thread, then posts to handler, which updates the views there.
 */
public class DocumentsActivity extends Activity implements Runnable{

	private SectionAdapter adapter;
	private section activeSection;
	private section activeSubmenu=null;
	/**
	 * Load mode written by run() and read by handler: 0 is a plain section, 1 is a chosen submenu
	 * item, 2 is a dummy section whose sections are shown as a submenu.
	 */
	private int haveSubmenu=0;
	private SubmenuAdapter subsection_adapter;
	private SubmenuAdapter pseudo_subsection;
	
	private static final int SHARE = 3;
	private static final int SEND = 4;
	private static final int SAVE = 5;
	private static final int UNSAVE = 6;

    /**
     * These are static, so they outlive this instance and hold the last loaded list and the last
     * tapped item.
     */
    public static String menu_url = "";
    public static ArrayList<Item> selected_documents;
    public static Item selected_material;
    public static int selected_index = 0;
	
	View ActiveSection = null;
	ArrayList<section> Sections=new ArrayList<section>();
	ArrayList<section> SubSections=new ArrayList<section>();
	public static Cache cache;
	TextView textView;
	HorizontalScrollView scrollView;
	public static ShortMaterialAdapter short_document_adapter;
	public ProgressDialog progressDialog;
	public static final int DIALOG_LOAD=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materials_main);

        menu_url = this.getString(R.string.documents_menu_url);
        //get cache from application
        cache = rgAndroid.cache;
        //show loading dialog
        showDialog(DIALOG_LOAD);
        
        rgMainActivity.setActiveTab("docs");
        try {
			// Any failure is only printed, and Sections then keeps the empty list it was
			// initialised with, so no section is activated.
			Sections=rgAndroid.SetMenu(menu_url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        ArrayList<section> sectionList=Sections;
        ArrayList<section> subsectionList=SubSections;
		adapter=new SectionAdapter(sectionList,this);
		subsection_adapter=new SubmenuAdapter(subsectionList,this);
		//pseydo adapter for view dummy list of sections for main view
		pseudo_subsection=new SubmenuAdapter(subsectionList,this);



        LinearLayout l = (LinearLayout) findViewById(R.id.submenu_back);
		Spinner ss=(Spinner)findViewById(R.id.submenu_list);
		ImageButton ib = (ImageButton) findViewById(R.id.submenu_button);
		ib.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Log.w("spinner", "click");
                Spinner ss=(Spinner)findViewById(R.id.submenu_list);
                ss.performClick();
            }
        });
		ss.setAdapter(subsection_adapter);
		ss.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View aView, int position, long id) {
				// activeSubmenu is set before the thread starts, so run() takes the submenu
				// branch.
				activeSubmenu=subsection_adapter.getItem(position);
				showDialog(DIALOG_LOAD);
				Thread thread=new Thread(DocumentsActivity.this);
                thread.start();
                // This refreshes the current contents at once; the handler refreshes again when
                // loading ends.
                short_document_adapter.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		//Stting up list view of articles
		ListView act_mat = (ListView)findViewById(R.id.list);
		// Starts empty and must exist before SetActiveSection below, which starts run() and
		// refreshes this adapter.
		short_document_adapter = new ShortMaterialAdapter(this, R.layout.short_material_layout, new ArrayList<Item>());
		registerForContextMenu(act_mat);
		act_mat.setAdapter(short_document_adapter);


		//Setting up top menu
		LinearLayout ll=(LinearLayout)findViewById(R.id.menu_items);
		// Child view i stands for section i, and every child shares clickListener.
		for (int i=0;i<Sections.size();++i)
		{
			ll.addView(adapter.getView(i, null, ll));
			View vv=ll.getChildAt(i);
			vv.setClickable(true);
			
			vv.setOnClickListener(clickListener);
			vv.setPressed(false);
		}
		// The first section becomes active, which starts the first load. With no sections there is
		// nothing to load, and the loading dialog is closed.
		if (Sections.size() > 0)
			SetActiveSection(ll.getChildAt(0));
		else
			dismissDialog(DIALOG_LOAD);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	public void setHaveSubmenu(int submenu)
	{
		this.haveSubmenu=submenu;
	}
	public int getHaveSubmenu()
	{
		return this.haveSubmenu;
	}


	//Handler  message was sent when we obtain article from network
    public Handler handler=new Handler()
    {
    	@Override
    	public void handleMessage(Message m)
    	{
            //Simple section without submenu: hide submenu views
    		if(getHaveSubmenu()==0)
    		{
                LinearLayout l = (LinearLayout) findViewById(R.id.submenu_back);
                l.setVisibility(View.GONE);
                Spinner ss=(Spinner)findViewById(R.id.submenu_list);
                ss.setVisibility(View.GONE);
    		}
            //Submenu item selected: submenu views stay as they are
            else if(getHaveSubmenu()==1)
    		{
    		}
            //In main section we show list of sections to viewer like several subsections
            else if(getHaveSubmenu()==2)
    		{
                // From now on, spinner positions index pseudo_subsection, because onItemSelected
                // reads subsection_adapter.
                subsection_adapter=pseudo_subsection;
                subsection_adapter.notifyDataSetChanged();
                LinearLayout l = (LinearLayout) findViewById(R.id.submenu_back);
                l.setVisibility(View.VISIBLE);
                Spinner ss=(Spinner)findViewById(R.id.submenu_list);
                ss.setVisibility(View.VISIBLE);
                ss.setAdapter(subsection_adapter);
    		}
            //Update changes in article list
            short_document_adapter.notifyDataSetChanged();
            //Hide dialog
    		dismissDialog(DIALOG_LOAD);
    		super.handleMessage(m);
    	}
    };
    
    
    public View.OnClickListener clickListener=new View.OnClickListener()
    {
		@Override
		public void onClick(View v) {
			try
			{
                //Show loading dialog
				showDialog(DIALOG_LOAD);
                //Clearing previous items of short_document_adapter
				short_document_adapter.clear();
                //Change active section
				SetActiveSection(v);
			}
			catch(Exception e)
			{
				
			}
		}	
    };
	//New thread is created on each click on section menu
	//We need to get article for this section and fill the short list 
	@Override
	public void run() {
        //This condition is only satisfied if section is main section
        // and activeSubsection(submenu on spinner) was not set (null)

        if(short_document_adapter.isDummyList(activeSection.getLink()) && activeSubmenu==null)
		{
            //Send message to handler about section type
			setHaveSubmenu(2);
            //fill pseydo_adapter of subsections for view on the UI thread, as its list is the spinner's
			final String link = activeSection.getLink();
			runOnUiThread(new Runnable() {
				public void run() {
					pseudo_subsection.FillSubSections(link);
				}});
		}
        //This condition is satisfied for all of simple sections
        //If the activeSubmenu (spinner) is not set or user changed section
		else if(activeSubmenu==null)
        {
            //Send message to handler about section type
            setHaveSubmenu(0);
            //List of articles
            ListView act_mat = (ListView)findViewById(R.id.list);
            act_mat.setScrollingCacheEnabled(true);
            //Set list of articles for this section on the UI thread, as the list shows it
            fillOnUiThread(activeSection.getLink());

            act_mat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    rgMainActivity.setActiveTab("docs");
                    selected_material = short_document_adapter.getItem(position);
                    selected_index=position;


                    // Opens the material screen through an implicit intent action;
                    // selected_material and selected_index are set first.
                    Intent myIntent = new Intent("com.rg.android.newspaper.material");
                    startActivity(myIntent);
                }
            });
        }
        //A submenu item was selected: same as above, but items are loaded by the submenu link
        else
        {
            //Send message to handler about section type
            setHaveSubmenu(1);
            //List of articles
            ListView act_mat = (ListView)findViewById(R.id.list);
            act_mat.setScrollingCacheEnabled(true);
            //Set list of articles for this section and submenu on the UI thread
            fillOnUiThread(activeSubmenu.getLink());
            //On click on one of the articles
            act_mat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    rgMainActivity.setActiveTab("docs");
                    selected_material = short_document_adapter.getItem(position);
                    selected_index=position;

                    Intent myIntent = new Intent("com.rg.android.newspaper.material");
                    startActivity(myIntent);
                }
            });

        }
		// Queued after the fill above, so the items are in before the handler refreshes the list.
		// The 1 is not read. handler branches on haveSubmenu instead.
		handler.sendEmptyMessage(1);
	}

	private void fillOnUiThread(final String link) {
		runOnUiThread(new Runnable() {
			public void run() {
				short_document_adapter.FillItems(link);
				short_document_adapter.notifyDataSetChanged();
				//Save list of all items for later
				selected_documents = short_document_adapter.listitems;
			}});
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuInfo;
        ListView act_mat = (ListView)findViewById(R.id.list);
        // acmi.position indexes the list's adapter, the same list the long-pressed row came from.
        Item showd_material = (Item) act_mat.getAdapter().getItem(acmi.position);

        DataHelper dh = new DataHelper(this);
        // Only one of Save or Delete is offered, depending on whether the link is already stored.
        if(dh.is_saved(showd_material.getLink()))
            menu.add(0, UNSAVE, 0, "Удалить").setIcon(android.R.drawable.ic_menu_delete);
        else
            menu.add(0, SAVE, 0, "Сохранить").setIcon(android.R.drawable.ic_menu_save);
        dh.close();
        menu.add(0, SHARE, 0, "Поделиться").setIcon(android.R.drawable.ic_menu_share);
        menu.add(0, SEND, 0, "Отправить").setIcon(android.R.drawable.ic_menu_send);
    }

        @Override
        public boolean onContextItemSelected(MenuItem item)
        {
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            ListView act_mat = (ListView)findViewById(R.id.list);
            Item showd_material = (Item) act_mat.getAdapter().getItem(acmi.position);

            switch (item.getItemId()) {
            case SAVE:
                DataHelper dh = new DataHelper(this);
                // A zero result means the item is reported as already saved.
                if (dh.insert(showd_material) != 0){
                    Toast.makeText(this,"Материал сохранен", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(this,"Материал уже был сохранен", Toast.LENGTH_LONG).show();
                }
                dh.close();
                break;
            case UNSAVE:
                // Reuses the dh variable declared in the SAVE case, because the whole switch is
                // one scope.
                dh = new DataHelper(this);
                dh.deleteItem(showd_material.getLink());
                Toast.makeText(this,"Материал удален из сохраненных", Toast.LENGTH_LONG).show();
                dh.close();
                    break;
            case SHARE:
                Intent sendIntent1 = new Intent(Intent.ACTION_SEND);
                sendIntent1.setType("text/plain");
                sendIntent1.putExtra(Intent.EXTRA_SUBJECT, "Новостное издание: "+showd_material.getTitle2());
                sendIntent1.putExtra(Intent.EXTRA_TEXT, showd_material.getLink());
                startActivity(Intent.createChooser(sendIntent1, "Поделиться"));
            break;
            case SEND:
                Intent send_intent = new Intent(Intent.ACTION_SEND);
                send_intent.setType("text/html");
                send_intent.putExtra(Intent.EXTRA_SUBJECT, "Новостное издание: "+showd_material.getTitle2());
                send_intent.putExtra(Intent.EXTRA_TEXT, showd_material.getDescription()
                        +"\n\n" + showd_material.getLink()
                        +"\n\n" + "Отправлено из Android версии news.example");
                startActivity(Intent.createChooser(send_intent, "Отправить"));
            break;
            }
            // Returns true for every id, so the selection is always consumed here.
            return true;
        }
        
	/**
	 * Moves the highlight from the previous section view to v, resolves the section from its
	 * visible text, and starts a load.
	 */
	public void SetActiveSection(View v)
	{
		if(ActiveSection!=null)
		{
			// The previous view goes back to white text on a transparent background.
			TextView prev_tv=(TextView)ActiveSection.findViewById(R.id.SectionName);
			prev_tv.setTextColor(0xFFFFFFFF);
			prev_tv.setBackgroundColor(Color.parseColor("#00000000"));
		}
		
		TextView tv=(TextView)v.findViewById(R.id.SectionName);
        //track current page
        rgAndroid.tracker.trackPageView("/docs/" + tv.getText());
        tv.setTextColor(Color.parseColor("#506d7f"));
		tv.setBackgroundResource(R.drawable.round_selected);
		tv.setHapticFeedbackEnabled(true);

		ActiveSection=v;
		// The lookup uses the displayed name, so section names need to be unique for the right
		// section to be found.
		activeSection=adapter.FindByName(tv.getText());
		// Cleared before the thread starts, so run() loads the section, not an earlier submenu.
		activeSubmenu=null;
		//invokation of new article thread
		Thread thread=new Thread(this);
		thread.start();
		short_document_adapter.notifyDataSetChanged();
		
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog mProgressDialog;
		switch(id)
		{
		// The Activity caches the managed dialog, so later showDialog(DIALOG_LOAD) calls reuse it.
		// Because it is not cancelable, only dismissDialog closes it.
		case DIALOG_LOAD:
			mProgressDialog=new FixedProgressDialog(this);
			mProgressDialog.setMessage("Загрузка материалов");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			break;
		default:
			// Unknown ids get no dialog.
			mProgressDialog=null;
			break;
		}
		return mProgressDialog;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
        if (rgAndroid.showAdv){
        }
	}
}
