/*
 * Shows a swipeable pager of materials (news items, articles and documents) taken from whichever
 * list screen is the active tab, with save, share, send and link actions for the page on screen.
 * onCreate copies the list and start index from that tab's static fields, fills the pager with
 * empty placeholders, shows a progress dialog and starts run() on a worker thread. run() inflates
 * and fills one view per Item, tags each view with its Item and collects them in stubs, then
 * messages handler. The handler swaps the placeholders for those views on the UI thread, jumps to
 * the chosen index and closes the dialog. The menu code reads the Item from the current page's
 * tag, so it acts only on pages the handler has already put in place.
 */
package com.rg.android.newspaper.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rg.android.newspaper.main.objects.Inset;
import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.DataHelper;
import com.rg.android.newspaper.main.utilities.FixedProgressDialog;
import com.rg.android.newspaper.main.utilities.HorizontalPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is also the worker body: onCreate passes this to a Thread, so run() executes off
 * the UI thread, and the pager itself is changed only inside handler.
 */
public class DisplayMaterial extends Activity implements Runnable{
	/**
	 * The Item the user opened. After the build loop it is used only for the page-view tracking
	 * call.
	 */
	Item selected_material = null;
    /**
     * The list shown in the pager, one page per Item in this order. Its size fixes both the number
     * of placeholders and the number of built views.
     */
    ArrayList<Item> selected_materials = null;
    /**
     * Pager position to open on, copied from the source tab.
     */
    int selected_index = 0;
    /**
     * Month names from resources, indexed by Date.getMonth(). That method counts from 0, so the
     * first month reads element 0.
     */
    public String[] MonthStrs;
    private HorizontalPager vf;
    /**
     * Menu item ids, matched by the switch in onOptionsItemSelected.
     */
    private static final int SMALL_FONT = 0;
    private static final int MIDDLE_FONT = 1;
    private static final int LARGE_FONT = 2;
    private static final int SHARE = 3;
    private static final int SEND = 4;
    private static final int SAVE = 5;
    private static final int UNSAVE = 6;
    private static final int LINK = 7;
    private static final int CLOSE = 8;
    /**
     * Set just before the incut intent is started. The intent itself carries only an action and no
     * extras.
     */
    public static Item incut_material;
    public static ArrayList<Item> incut_materials;
    public static int incut_index = 0;
    /**
     * Holds the URL of the last attachment button tapped; it is written before the view intent is
     * started.
     */
    public static String attachment_url = "";
    /**
     * Image cache taken from rgAndroid in onCreate. It is read and written from the worker thread
     * in run().
     */
    public Cache cache;
    
    /**
     * Id shared by showDialog, onCreateDialog and dismissDialog for the loading dialog.
     */
    public final static int DIALOG_LOAD = 0;
    
    /**
     * Font preference value. "small" and "large" each pick their own layout in run(); any other
     * value gets the normal layout.
     */
    public String fontSize = "normal";
    /**
     * Views built by run(), in list order. The handler puts element i at pager position i, so the
     * list must be complete before the message is sent.
     */
    public ArrayList<View> stubs = new ArrayList<View>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		setContentView(R.layout.material);        
        // Read before the worker starts, so run() sees the user's choice.
        fontSize = prefs.getString("fontPref", "normal");
        cache = rgAndroid.cache;
        
        // The dialog stays up until handler dismisses it after every page is built.
        showDialog(DIALOG_LOAD);
        MonthStrs = getResources().getStringArray(R.array.months_str);
        vf = (HorizontalPager)findViewById(R.id.material_flip);

        // Takes the list, the opened Item and the index from the static fields of the screen
        // behind the active tab. The tab name must match one of the five, because the placeholder
        // loop below dereferences selected_materials.
        if (rgMainActivity.getActiveTab().equals("docs"))
        {
        	selected_material = DocumentsActivity.selected_material;
            selected_materials = DocumentsActivity.selected_documents;
            selected_index = DocumentsActivity.selected_index;
        }
        else if (rgMainActivity.getActiveTab().equals("news"))
        {
        	selected_material = MaterialsActivity.selected_material;
            selected_materials = MaterialsActivity.selected_materials;
            selected_index = MaterialsActivity.selected_index;
        }
        else if (rgMainActivity.getActiveTab().equals("titles"))
        {
        	selected_material = TitlesActivity.selected_material;
            selected_materials = TitlesActivity.selected_titles;
            selected_index = TitlesActivity.selected_index;
        }
        else if (rgMainActivity.getActiveTab().equals("sections"))
        {
        	selected_material = SectionsActivity.selected_material;
            selected_materials = SectionsActivity.selected_sections;
            selected_index = SectionsActivity.selected_index;
        }
        else if (rgMainActivity.getActiveTab().equals("saved"))
        {
        	selected_material = SavedActivity.selected_material;
            selected_materials = SavedActivity.selected_materials;
            selected_index = SavedActivity.selected_index;
        }
        
        // Placeholders, replaced by the prepared views once run() is done
        for (int i = 0; i<selected_materials.size();i++)
        {
        	// One empty stub per Item keeps pager positions fixed, so child i can later be swapped
        	// for stubs.get(i) at the same index.
        	ViewStub stub = new ViewStub(this);
        	vf.addView(stub);
        }

        // Every page, including image downloads, is built on this thread so the UI stays
        // responsive.
        Thread thread = new Thread(this);
        thread.start();
        
    }

    /**
     * Builds one page view per Item in list order, then messages handler. Nothing is added to the
     * pager here; the finished views wait in stubs.
     */
    public void run(){
    	for (int i=0; i<selected_materials.size(); i++)
    	{
            LayoutInflater infalInflater = (LayoutInflater) DisplayMaterial.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
            View ll;
		
            // The layout is picked by the fontSize string read in onCreate, so text size comes
            // from the layout rather than from code.
            if (fontSize.equals("small")) {
                ll = infalInflater.inflate(R.layout.material_view_small, null);
            }
            else if (fontSize.equals("large")) {
                ll = infalInflater.inflate(R.layout.material_view_large, null);
            }
            else {
                ll = infalInflater.inflate(R.layout.material_view, null);
            }
			
        	LinearLayout insets_l = (LinearLayout) ll.findViewById(R.id.insets);
        	
            TextView titleTv = (TextView) ll.findViewById(R.id.title);
            TextView subtitleTv = (TextView) ll.findViewById(R.id.subtitle);
            TextView authorTv = (TextView) ll.findViewById(R.id.author);
            TextView r_dateTv = (TextView) ll.findViewById(R.id.date);
            ImageView image = (ImageView)ll.findViewById(R.id.image);
			
            // Insets are read once here and rendered after the main fields; null or empty means no
            // inset block.
            ArrayList<Inset> insets = selected_materials.get(i).getInsets();
			
            // Item type decides which fields fill the header. An unknown type gets the literal
            // title "fail" and shows no date.
            if (selected_materials.get(i).getItemtype().equals("news"))
            {		
                String title = selected_materials.get(i).getTitle2();
                titleTv.setText(title);				
                String author = selected_materials.get(i).getAuthor();
                Date date = selected_materials.get(i).getPubDate();
                int day = date.getDate();
                int month = date.getMonth();
                // Date.getYear() is an offset from 1900, so adding 1900 gives the full year;
                // getDate() is the day of the month.
                int year = date.getYear() + 1900;
				
                int hour = date.getHours();
                int minutes = date.getMinutes();
                // Pads minutes to two digits: 5 becomes "05" and 42 stays "42". Hours are not
                // padded, so nine past the hour shows as 9:05.
                String StrMinutes = "" + minutes;
                if (minutes < 10)
                    StrMinutes = "0" + minutes;

                r_dateTv.setText(day + " " + MonthStrs[month] + " " + year +
                    " года, " + hour + ":" + StrMinutes);
                r_dateTv.setVisibility(View.VISIBLE);
				
                // An empty author hides the field. The author must be non-null, since equals is
                // called on it.
                if (author.equals(""))
                    authorTv.setVisibility(View.GONE);
                else
                    authorTv.setText(author);
				
                // The news header never shows a subtitle.
                subtitleTv.setVisibility(View.GONE);
            } 
            else if (selected_materials.get(i).getItemtype().equals("article"))
            {							
                String title = selected_materials.get(i).getName();
                String subtitle = selected_materials.get(i).getSubtitle();
                String author = selected_materials.get(i).getAuthor();
        
                Date date = selected_materials.get(i).getPubDate();
                int day = date.getDate();
                int month = date.getMonth();
                int year = date.getYear() + 1900;
                r_dateTv.setText(day + " " + MonthStrs[month] + " " + year
                    + " года");
                r_dateTv.setVisibility(View.VISIBLE);

                
    			// Only the first enclosure is used as the header image. With no enclosure, the
    			// image view keeps its layout's default state.
    			if (selected_materials.get(i).getEnclosuresCount() > 0)
    			{
    				String img = selected_materials.get(i).getEnclosure(0);
    				if (img != null)
    				{
	    				// A memory-cache hit avoids a download. On a miss, the image is fetched,
	    				// decoded at full size (inSampleSize 1), stored in the cache and then read
	    				// back from it.
	    				if (cache.isBitmapMemoryCacheAvailible(img)) {
	    					image.setImageBitmap(cache.getBitmapMemoryCache(img));
	    					image.setVisibility(View.VISIBLE);
	    				} else 
	    				{
		    				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		    				bmOptions.inSampleSize = 1;
		    				InputStream in = null;
		    				// A failed download is only logged, and in stays null.
		    				try {
		    					in = cache.Download_file(img);
		    				} catch (IOException e) {
		    					e.printStackTrace();
		    				}
		    				Bitmap bm = BitmapFactory.decodeStream(in, null, bmOptions);
		    				try {
		    					// The stream is closed after decoding whatever the decode
		    					// returned.
		    					if (in != null)
		    						in.close();
		    				} catch (IOException e) {
		    					e.printStackTrace();
		    				}
		    				cache.setMemCache(img,bm);
	    					image.setImageBitmap(cache.getBitmapMemoryCache(img));
	    					image.setVisibility(View.VISIBLE);
	    				}
    				}
                }             
                
                titleTv.setText(title);
                subtitleTv.setText(subtitle);
                // Only the subtitle is hidden when empty. The article author is set even when
                // empty, unlike in the news branch.
                if (subtitle.equals(""))
                    subtitleTv.setVisibility(View.GONE);
                authorTv.setText(author);
            }
            else if (selected_materials.get(i).getItemtype().equals("doc"))
            {
                String title = selected_materials.get(i).getName();
                titleTv.setText(title);
                // Documents hide subtitle and author by zero height instead of GONE. Each of the
                // three dates below is shown only when present.
                subtitleTv.setHeight(0);
                authorTv.setHeight(0);
                if (selected_materials.get(i).getPubDate() != null)
                {
                    Date date_p = selected_materials.get(i).getPubDate();
                    int day = date_p.getDate();
                    int month = date_p.getMonth();
                    int year = date_p.getYear() + 1900;
                    TextView date_publish = (TextView) ll.findViewById(R.id.publish_date);
                    date_publish.setText("Опубликовано: " + day + " " + MonthStrs[month] + " " + year +
                        " года");
                    date_publish.setVisibility(View.VISIBLE);
                }
                if (selected_materials.get(i).getDateSigning() != null)
                {
                    Date date_s = selected_materials.get(i).getDateSigning();
                    int day = date_s.getDate();
                    int month = date_s.getMonth();
                    int year = date_s.getYear() + 1900;
                    TextView date_signing = (TextView) ll.findViewById(R.id.sign_date);
                    date_signing.setText("Подписано: " + day + " " + MonthStrs[month] + " " + year +
                        " года");
                    date_signing.setVisibility(View.VISIBLE);
                }
                if (selected_materials.get(i).getDateEffective() != null)
                {
                    Date date_e = selected_materials.get(i).getDateEffective();
                    int day = date_e.getDate();
                    int month = date_e.getMonth();
                    int year = date_e.getYear() + 1900;
                    TextView date_effective = (TextView) ll.findViewById(R.id.effective_date);
                    date_effective.setText("Вступает в силу: " + day + " " + MonthStrs[month] + " " + year +
                        " года");
                    date_effective.setVisibility(View.VISIBLE);
                }
            }
            else titleTv.setText("fail");
			
            TextView doc_comment=(TextView)ll.findViewById(R.id.doc_comment);
            Button doc_comment_button=(Button)ll.findViewById(R.id.doc_comment_text);
            // An article that comments on a document gets a label and a button titled with that
            // document.
            if(selected_materials.get(i).isDoc())
            {
                final Item doc_item=selected_materials.get(i);
                String doc=doc_item.getDocTitle();
                doc_comment.setText("Статья является комментарием к: ");
                doc_comment_button.setText(doc);
                doc_comment.setVisibility(View.VISIBLE);
                doc_comment_button.setVisibility(View.VISIBLE);
                doc_comment_button.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v)
                    {
                        // Builds a fresh Item from the doc fields of doc_item, so the incut screen
                        // gets a standalone document rather than the article.
                        Item doc_c = new Item(doc_item.getDocTitle());
                        doc_c.setDateEffective(doc_item.getDocEffective());
                        doc_c.setDateSigning(doc_item.getDocDateSigning());
                        doc_c.setPubDate(doc_item.getDocPubDate());
                        doc_c.setDescription(doc_item.getDocDescription());
                        doc_c.setLink(doc_item.getDocLink());
                        // Stored statically before the start so it is in place when the new screen
                        // comes up.
                        DisplayMaterial.incut_material = doc_c;
                        Intent intent = new Intent("com.rg.android.newspaper.incut");
                        startActivity(intent);
                    }
                });
            }
			
            // Description and link are filled for every item type, including the "fail" case.
            TextView contentTv = (TextView) ll.findViewById(R.id.text);
            String content = selected_materials.get(i).getDescription();
            contentTv.setText(content);
            TextView linkTv = (TextView) ll.findViewById(R.id.link);
            linkTv.setText(selected_materials.get(i).getLink());
			
            // The source line appears only when the source is non-empty, and getSource must not
            // return null.
            if (selected_materials.get(i).getSource().length() > 0)
            {
                TextView source = (TextView) ll.findViewById(R.id.source);
                source.setText("Источник: " + selected_materials.get(i).getSource());
                source.setVisibility(View.VISIBLE);
            }			
			
            if (insets != null)
            {
	            if (insets.size() > 0)
	            {		
	    	        for (int j=0; j<insets.size(); j++)
	    	        {
	    	            LayoutInflater inset_infalInflater = (LayoutInflater) DisplayMaterial.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	    	            View inset_ll;	    			
                    {
                        // Insets always use the normal layout, whatever the font preference.
                        inset_ll = inset_infalInflater.inflate(R.layout.material_view, null);
                    }
	    	            
	    	            TextView inset_titleTv = (TextView) inset_ll.findViewById(R.id.title);
	    	            inset_titleTv.setText(insets.get(j).getName());

	    	            TextView inset_subtitleTv = (TextView) inset_ll.findViewById(R.id.subtitle);
	    	            inset_subtitleTv.setVisibility(View.GONE);

	    	            String inset_authors = insets.get(j).getAuthor();
	    	            TextView inset_authorTv = (TextView) inset_ll.findViewById(R.id.author);
	    	            if (inset_authors.equals(""))
	    	                inset_authorTv.setVisibility(View.GONE);
	    	            else
	    	                inset_authorTv.setText(inset_authors);
	    	            
	        			ImageView inset_image = (ImageView)inset_ll.findViewById(R.id.image);
	        			// Inset images are always hidden; only name, author and description are
	        			// shown.
	        			inset_image.setVisibility(View.GONE);

	        			TextView inset_contentTv = (TextView) inset_ll.findViewById(R.id.text);
	    	            String inset_content = insets.get(j).getDescription();
	    	            inset_contentTv.setText(inset_content);

	    	            insets_l.addView(inset_ll);
	    	        }
	        			
	    	        // The inset container is made visible only after at least one inset was added.
	    	        insets_l.setVisibility(View.VISIBLE);
	            }
            }
			
            //download blocks
            ArrayList<String> downloads = selected_materials.get(i).downloads;
            // downloads must be non-null. An empty list leaves the downloads block hidden.
            if (downloads.size()>0)
            {
                LinearLayout downloads_l = (LinearLayout) ll.findViewById(R.id.downloads);
                
                // Each attachment row fills the width and wraps its height.
                LinearLayout.LayoutParams  p = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);    	        	

            	for (int download_index=0;download_index < downloads.size();download_index++)
            	{
            		// A final copy per iteration, so each click listener keeps its own URL.
            		final String attachment = downloads.get(download_index);

            		LayoutInflater download_infalInflater = (LayoutInflater) DisplayMaterial.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
                    View download_ll;                                        
                    download_ll = download_infalInflater.inflate(R.layout.attachment, null);
                    Button download_button = (Button) download_ll.findViewById(R.id.attachment_button);
                    // Labels count from 1: index 0 becomes attachment 1 and index 2 becomes
                    // attachment 3.
                    download_button.setText("Приложение " + (download_index + 1));
                    download_button.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v) {
                            attachment_url = attachment;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment_url));
                            startActivity(intent);
                        }
                    });                        
                    downloads_l.addView(download_ll,p);
            	}
            	
            	downloads_l.setVisibility(View.VISIBLE);
            }
            
        	// The tag is how the menu code finds the Item of the current page. A page without a
        	// tag is treated as not yet built.
        	ll.setTag(selected_materials.get(i));
        	// Added in list order, matching the placeholder positions created in onCreate.
        	stubs.add(ll);
    	}

        // Tracks only the Item the user opened, not every page built, keyed as type:link.
        rgAndroid.tracker.trackPageView(selected_material.getItemtype()+":"+selected_material.getLink());
                
    	int height = 52;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
    	// Converts 52 dp to pixels. Density 1.5 gives 78 and density 2 gives 104; the cast drops
    	// any fraction.
    	int pixelHeight = (int)(height * density);
	        
    	// Sent only after the loop, so the handler finds a view in stubs for every placeholder.
    	// The handler runs the same steps whatever the message value.
    	handler.sendEmptyMessage(1);				
    }
    
    // Swaps the placeholder stubs for the prepared views on the UI thread
    public Handler handler = new Handler()
    {
        // Runs on the main thread, since the Handler is created with the activity, so changing the
        // pager here is allowed.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

        	// Removing and re-adding at the same index keeps the child count constant, so i visits
        	// every placeholder. stubs must hold at least as many views as the pager has children.
        	for (int i =  0; i<vf.getChildCount(); i++)
        	{
        		vf.removeViewAt(i);
        		vf.addView(stubs.get(i),i);
        	}
        	// Opens on the page the user tapped in the list.
        	vf.setCurrentScreen(selected_index, false);
            try {
            	// dismissDialog throws IllegalArgumentException when no dialog with that id was
            	// shown through showDialog; that case is ignored here.
            	dismissDialog(DIALOG_LOAD);
            } catch (IllegalArgumentException e) {}
        }
    };



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The pager is looked up again, and its current screen index picks the page whose Item
        // drives the menu.
        vf = (HorizontalPager)findViewById(R.id.material_flip);
        int material_index = vf.getCurrentScreen();    
        // Depends on the tag set in run(). A page that is still a stub carries no Item, and no menu
        // is shown until it is built.
        Item showd_material = (Item) vf.getChildAt(material_index).getTag();
        if (showd_material == null)
            return false;
        DataHelper dh = new DataHelper(this);

        // Save or delete is offered depending on whether a row with this link is already stored.
        // The helper is closed before the menu is finished.
        if (dh.is_saved(showd_material.getLink()))
        	menu.add(0, DisplayMaterial.UNSAVE, 0, "Удалить").setIcon(android.R.drawable.ic_menu_delete);
        else
        	menu.add(0, DisplayMaterial.SAVE, 0, "Сохранить").setIcon(android.R.drawable.ic_menu_save);
        dh.close();
        
        menu.add(0, DisplayMaterial.SHARE, 0, "Поделиться").setIcon(android.R.drawable.ic_menu_share);
        menu.add(0, DisplayMaterial.SEND, 0, "Отправить").setIcon(android.R.drawable.ic_menu_send);
        menu.add(0, DisplayMaterial.LINK, 0, "Материал на сайте").setIcon(android.R.drawable.ic_menu_more);
        menu.add(0, DisplayMaterial.CLOSE, 0, "Назад");
              
        return super.onCreateOptionsMenu(menu);
    }

    /** Built again each time the menu opens, so save or delete follows the page shown now. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first keeps entries from piling up each time the menu opens.
        menu.clear();
        return onCreateOptionsMenu(menu);
    }
    


    public boolean onOptionsItemSelected(MenuItem item)
    {
        vf = (HorizontalPager)findViewById(R.id.material_flip);
        int material_index = vf.getCurrentScreen();    
        // Reads the Item of the page on screen the same way onCreateOptionsMenu does, but without
        // the null check.
        Item showd_material = (Item) vf.getChildAt(material_index).getTag();
        Resources res=getResources();
        // Sizes come from integer resources; TextView.setTextSize with a single number treats it
        // as scaled pixels.
        int small_textSize=res.getInteger(R.integer.small_textSize);
        int large_textSize=res.getInteger(R.integer.large_textSize);
        int middle_textSize=res.getInteger(R.integer.middle_textSize);
        
        switch(item.getItemId())
        {
            case SMALL_FONT:
            	// Changes only the body text view of every page. Titles and the other fields keep
            	// the sizes set by their layout.
            	for (int i = 0;i < vf.getChildCount(); i++)
	            	{
	            		TextView contentTv = (TextView) ((ViewGroup) vf.getChildAt(i)).findViewById(R.id.text);
	            		contentTv.setTextSize(small_textSize);
	            	}
                break;
            case MIDDLE_FONT:
                for (int i = 0;i < vf.getChildCount(); i++)
            	{
            		TextView contentTv = (TextView) ((ViewGroup) vf.getChildAt(i)).findViewById(R.id.text);
            		contentTv.setTextSize(middle_textSize);
            	}
                break;
            case LARGE_FONT:
                for (int i = 0;i < vf.getChildCount(); i++)
            	{
            		TextView contentTv = (TextView) ((ViewGroup) vf.getChildAt(i)).findViewById(R.id.text);
            		contentTv.setTextSize(large_textSize);
            	}
                break;
            case CLOSE:
                finish();
                break;
            case SHARE:
                // Share sends the link as plain text, with the title in both the subject and the
                // title extras.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Утренний вестник: " + showd_material.getTitle2());
                intent.putExtra(Intent.EXTRA_TITLE, "Утренний вестник: " + showd_material.getTitle2());
                intent.putExtra(Intent.EXTRA_TEXT, showd_material.getLink());
                startActivity(Intent.createChooser(intent, "Поделиться"));
                break;
            case SEND:
                // Send puts the full description, then the link and a signature line, into the
                // body.
                Intent send_intent = new Intent(Intent.ACTION_SEND);
                send_intent.setType("text/html");
                send_intent.putExtra(Intent.EXTRA_SUBJECT, "Утренний вестник: " + showd_material.getTitle2());
                send_intent.putExtra(Intent.EXTRA_TEXT, showd_material.getDescription() + "\n\n" + showd_material.getLink() +
                    "\n\nОтправлено из Android версии news.example");
                startActivity(Intent.createChooser(send_intent, "Отправить"));
                break;
            case LINK:
                Intent link_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(showd_material.getLink()));
                startActivity(link_intent);
                break;   
            case SAVE:
            	DataHelper dh = new DataHelper(this);
            	// An insert result of 0 is reported as already saved; any other value as newly
            	// saved.
            	if (dh.insert(showd_material) != 0L)
            		Toast.makeText(this, "Материал сохранен", Toast.LENGTH_LONG).show();
            	else Toast.makeText(this, "Материал уже был сохранен", Toast.LENGTH_LONG).show();
            	dh.close();
            	break;            
            case UNSAVE:
            	// Deletes by link, shows a confirmation, closes the helper, then removes the
            	// current page from the pager at once.
            	DataHelper dh_delete = new DataHelper(this);
            	dh_delete.deleteItem(showd_material.getLink());
            	Toast.makeText(this, "Материал удален из сохраненных", Toast.LENGTH_LONG).show();
            	dh_delete.close();
            	vf.removeViewAt(material_index);
            	break;
        }
            
        // Returns true for every id, handled or not.
        return true;
    }
    

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog mProgressDialog;
        switch (id)
        {
            case DIALOG_LOAD:
                // Cancelable, so the user can close the dialog while run() keeps building the
                // pages.
                mProgressDialog = new FixedProgressDialog(this);
                mProgressDialog.setMessage("Подготовка материалов");
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Only logs when the banner flag is off; nothing else changes on resume.
        if (!rgAndroid.showAdv) {
        	Log.e("adv","closed banner");
        }    	
    }

}
