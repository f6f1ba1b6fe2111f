/*
 * Shows a horizontal strip of news sections, loaded from the address in the titles_url string,
 * above the list of headlines for the chosen section. Choosing a section starts a background
 * thread on run(); this happens with the first section at start-up and later on each tap. That
 * thread queues the list fill on the UI thread and then messages handler, which refreshes the list
 * and closes the loading dialog. Tapping a headline stores it in the static selected_material and
 * selected_index fields and opens the material screen. A long press offers save or delete, share
 * and send.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

public class TitlesActivity extends Activity implements Runnable {
	
	//флаг диалогового окна процесса загрузки данных
	public static final int DIALOG_LOAD = 0;
	//Костанты для определения команды из контекстного меню
	//Поделиться
	private static final int SHARE = Menu.FIRST+2;
	//Отправить
	private static final int SEND = Menu.FIRST+3;
	//Сохранить материал
	private static final int SAVE = Menu.FIRST+4;
	//Удалить из сохраненных
	private static final int UNSAVE = Menu.FIRST+5;
	//кешировщик рисунков
	public static Cache cache;
	//диалоговое окно
	public ProgressDialog progressDialog;
	//Список разделов
	ArrayList<section> Sections = new ArrayList<section>();
	//Активный раздел (в стандартной реализации первый)
	View ActiveSection = null;
	//адаптер разделов
	private SectionAdapter adapter;
	//путь к файлу со списком разделов
	public static String menu_url="";
	TextView textView;
	//скроллер разделов
	HorizontalScrollView scrollView;
	//адаптер заголовков
	public static ShortMaterialAdapter short_titles_adapter;
	//стек выбранных титульных новостей
	public static ArrayList<Item> selected_titles;
	//номер заголовка
	public static int selected_index = 0;
	//выбранная тема (раздел)
	private section activeSection;
	//выбранный заголовок
	public static Item selected_material;
    @Override
	    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.materials_main);
 
        LinearLayout menu;
        ListView list;
        menu_url= getString(R.string.titles_url);
        cache = rgAndroid.cache;
        //отрываем диалоговое окно
        showDialog(DIALOG_LOAD);
        rgMainActivity.setActiveTab("titles");
        try {
			// On any exception the trace is printed and Sections keeps its empty initial list,
			// which leads to the no-section branch below.
			Sections = rgAndroid.SetMenu(menu_url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The section adapter both renders the menu entries and later maps a tapped entry's
		// displayed name back to its section in SetActiveSection.
		adapter = new SectionAdapter( Sections, this);
		list=(ListView)findViewById(R.id.list);
		
		//создаем адаптер заголовков
		short_titles_adapter = new ShortMaterialAdapter(TitlesActivity.this,R.layout.short_material_layout, new ArrayList<Item>());
		//выставлем адаптер
		list.setAdapter(short_titles_adapter);
		//регестрируем отклик на долгий клик
		registerForContextMenu(list);
		//регестрируем меню разделов
		menu=(LinearLayout) findViewById(R.id.menu_items);
		//отрисовываем меню разделов
        if (Sections.size() > 0) 
        {
                for(int i= 0 ;  i < Sections.size() ; i++)
                {
	                       menu.addView(adapter.getView(i, null, menu));
	                       // Reads back child i as the view just added, which holds only while the
	                       // menu layout starts with no children of its own.
	                       View n =menu.getChildAt(i);
	                       n.setClickable(true);
	                       // Every entry shares clickListener, which works out the section from
	                       // the view passed to it.
	                       n.setOnClickListener(clickListener);
	                       n.setPressed(false);
                    }
              }
        // Selects the first section by default. SetActiveSection dereferences its argument, so
        // with no section the loading dialog is closed instead.
        if (Sections.size() > 0)
            SetActiveSection(menu.getChildAt(0));
        else
            dismissDialog(DIALOG_LOAD);

    } 
    
    /**
     * Created on the main thread, so it handles the message sent at the end of run() there. The
     * message's what value is not inspected.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	//уведомление адаптера о смнене данных 
        	short_titles_adapter.notifyDataSetChanged();
        	//закрываем диалоговое окно
        	dismissDialog(DIALOG_LOAD);
        	super.handleMessage(msg);
            return;
        }


    };
    //скачиваем список заголовков для раздела в очереди
	@Override
	public void run() {
		// Executed on the thread started by SetActiveSection, once per section selection.
		ListView list;
		//получаем список объектов в текущем корневом разделе
    	list=(ListView)findViewById(R.id.list);
    	//говорим, что он обновился 
    	list.postInvalidate();
    	//рулим в UI-поток
    	runOnUiThread(new Runnable() {
		// Fills the adapter from the active section's link on the UI thread. This runnable is
		// queued on the main looper before the handler message sent below, so the fill runs first
		// and the dialog closes only after the items are in place.
		public void run() {
			//добавляем объекты в список
			short_titles_adapter.FillItems(activeSection.getLink());
			// Takes a reference to the adapter's listitems object rather than a copy.
			selected_titles = short_titles_adapter.listitems;
		}
		});
        // The listener is set again on each section change. It updates the tab marker and the
        // static selection fields before opening the material screen.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
            	rgMainActivity.setActiveTab("titles");
            	//фиксируем выбранный заголовок
            	selected_material = short_titles_adapter.getItem(index);
            	selected_index = index;
            	//открываем окно просмотра материала
        		Intent intent = new Intent("com.rg.android.newspaper.material");
        		startActivity(intent);
            }
        });
    	//говорим UI потоку, что загрузка данных завершена
    	handler.sendEmptyMessage(1);
	}
	
	//Контекстное меню
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	//пытаемся получить выбранный заголовок
	ListView items_list = (ListView)this.findViewById(R.id.list);
	ListAdapter temp_adapter = items_list.getAdapter();
    AdapterView.AdapterContextMenuInfo tmp_info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    // The long-pressed row is found through the adapter position carried in the menu info.
    Item showd_material =(Item) temp_adapter.getItem(tmp_info.position);
    DataHelper dh = new DataHelper(this);
	if(dh.is_saved(showd_material.getLink()))
    menu.add(0, UNSAVE, 0, "Удалить").setIcon(android.R.drawable.ic_menu_delete);
	else menu.add(0, SAVE, 0, "Сохранить").setIcon(android.R.drawable.ic_menu_save);
    // The helper is closed as soon as the check is done; onContextItemSelected opens its own.
    dh.close();
	menu.add(0, SHARE, 0, "Поделиться").setIcon(android.R.drawable.ic_menu_share);
    menu.add(0, SEND, 0, "Отправить").setIcon(android.R.drawable.ic_menu_send);
	}
	//действия для контекстного меню
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
	ListView items_list = (ListView)this.findViewById(R.id.list);
	ListAdapter temp_adapter = items_list.getAdapter();
     AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
     Item showd_material =(Item) temp_adapter.getItem(info.position);
     Intent intent, send_intent;
     DataHelper dh;
     switch (item.getItemId()) {
        case SEND:
        	send_intent = new Intent(android.content.Intent.ACTION_SEND);
        	send_intent.setType("text/html");
        	send_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Утренний вестник: " + showd_material.getTitle2());
        	// Send carries the description, the link and a signature as HTML-typed text, while
        	// Share passes only the link as plain text.
        	send_intent.putExtra(android.content.Intent.EXTRA_TEXT, showd_material.getDescription() + "\n\n"+showd_material.getLink() 
        			+"\n\n"+ "Отправлено из Android версии vestnik.example");
        	startActivity(Intent.createChooser(send_intent, "Отправить"));
        	break;
        case SHARE:
        	intent = new Intent(android.content.Intent.ACTION_SEND);
        	intent.setType("text/plain");
        	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Утренний вестник: " + showd_material.getTitle2());
        	intent.putExtra(android.content.Intent.EXTRA_TEXT, showd_material.getLink());
        	startActivity(Intent.createChooser(intent, "Поделиться"));
           break;
        case SAVE:
        	dh = new DataHelper(this);
            // A nonzero result from insert is taken as a new row; zero means the material was
            // already stored.
            if(dh.insert(showd_material)!=0) 
             Toast.makeText(this, "Материал сохранен", Toast.LENGTH_LONG).show();	
            else 
             Toast.makeText(this, "Материал уже был сохранен", Toast.LENGTH_LONG).show();	
             dh.close();
           break;
        case UNSAVE:
        	dh = new DataHelper(this);
            // Deletion is by link, the same key is_saved checks when the menu is built.
            dh.deleteItem(showd_material.getLink());
            Toast.makeText(this, "Материал удален из сохраненных", Toast.LENGTH_LONG).show();
            dh.close();
           break;
        default:
           break;
     }
     // true is returned for every item id, including unknown ones.
     return true;
	}

//пролинковываем пункты меню
 public View.OnClickListener clickListener = new View.OnClickListener() {   public void onClick(View v) 
{
try{
	 showDialog(DIALOG_LOAD);
	// Empties the current headlines before switching, so the old section's rows disappear while
	// the new ones load.
	short_titles_adapter.clear();
	SetActiveSection(v);
	}
     catch(Exception e){};
                 } 
	}; 

	//выставлем выбранную операцию
	public void SetActiveSection(View v){
		
	//делаем предыдущий неактивым(если есть)
	if(ActiveSection!=null){
		// Resets the previously highlighted entry to white text on a transparent background.
		TextView prev_tv= ((TextView) ActiveSection.findViewById(R.id.SectionName));
		prev_tv.setTextColor(Color.WHITE);
		prev_tv.setBackgroundColor(Color.parseColor("#00000000"));
	 }
	
	TextView tv = ((TextView) v.findViewById(R.id.SectionName));			
	// Each selection is reported to the tracker as a page view at /titles/ followed by the section
	// name.
	rgAndroid.tracker.trackPageView("/titles/"+tv.getText());
	tv.setTextColor(Color.parseColor("#506d7f"));
	tv.setBackgroundResource(R.drawable.round_selected);
	tv.setHapticFeedbackEnabled(true);
	ActiveSection = v;
	// The section is looked up by the text shown in the entry, not by its position in the strip.
	activeSection=adapter.FindByName(tv.getText());

	// Each selection starts a new thread and earlier ones are not stopped. run() reads
	// activeSection only when its UI runnable executes.
	Thread thread = new Thread(this);
	thread.start();
	// After a tap the adapter has just been cleared, so this refresh shows an empty list until
	// run() fills it.
	short_titles_adapter.notifyDataSetChanged();
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
    ProgressDialog mProgressDialog;
    switch (id) {
        case DIALOG_LOAD:
        	// Activity.showDialog keeps the dialog returned here per id, so later showDialog calls
        	// for DIALOG_LOAD show the same instance again.
        	mProgressDialog = new FixedProgressDialog(this);
            mProgressDialog.setMessage("Загрузка материалов");
            // Not cancelable: it closes only through dismissDialog, either from handler or from
            // the no-section branch in onCreate.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            break;
        default:
            mProgressDialog = null;
    }
    // Any id other than DIALOG_LOAD yields null.
    return mProgressDialog;
}
	@Override
	protected void onResume() {
	 super.onResume();
	 if (rgAndroid.showAdv) {
	 }
	}
}
