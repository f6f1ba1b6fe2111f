/*
 * Shows a newspaper's section menu as a row of tappable views, and the selected section's content
 * in one shared list: either short material entries or photo groups. onCreate loads the section
 * list, builds one menu view per section and activates the first. Each activation highlights the
 * tapped view, stores the section in a static field and starts a background thread running run().
 * run() fills the matching adapter and wires item taps, then messages the handler, which swaps the
 * list's adapter on the UI thread and closes the loading dialog opened before the switch.
 * Long-pressing a material offers save or remove, share and send actions.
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

import com.rg.android.newspaper.main.adapters.PhotosAdapter;
import com.rg.android.newspaper.main.adapters.SectionAdapter;
import com.rg.android.newspaper.main.adapters.ShortMaterialAdapter;
import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.objects.PhotosGroups;
import com.rg.android.newspaper.main.objects.PhotosItem;
import com.rg.android.newspaper.main.objects.section;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.DataHelper;
import com.rg.android.newspaper.main.utilities.FixedProgressDialog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class MaterialsActivity extends Activity implements Runnable {
	private SectionAdapter adapter;

	View ActiveSection = null;
	ArrayList<section> Sections = new ArrayList<section>();
	/**
	 * Static and read through getMActiveSection(); run(), the handler and onCreateContextMenu all
	 * branch on whether its item type is "photos".
	 */
	private static section activeSection;
	static PhotosGroups photo_group;
	/**
	 * Set when a photo group is tapped, just before the gallery screen is started by an intent
	 * that carries no extras.
	 */
	public static	ArrayList<PhotosItem> photo_items;
	PhotosAdapter photosadapter = null;
	public static String menu_url = "";
	/**
	 * selected_material, selected_index and selected_materials hold the tapped material, its list
	 * position and the list it came from, because the material screen's intent carries no extras.
	 */
	public static Item selected_material;
	public static Cache cache;
	public static int selected_index = 0;
	public static	ArrayList<Item> selected_materials;

	public static ShortMaterialAdapter short_material_adapter;
	/**
	 * Context menu item ids; Menu.FIRST is 1, so these run from 3 to 6.
	 */
	private static final int SHARE = Menu.FIRST + 2;
	private static final int SEND = Menu.FIRST + 3;
	private static final int SAVE = Menu.FIRST + 4;
	private static final int UNSAVE = Menu.FIRST + 5;
	TextView textView;
	HorizontalScrollView scrollView;
	public ProgressDialog progressDialog;
	public static final int DIALOG_LOAD = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.materials_main);

		menu_url = getString(R.string.main_url);

		cache = rgAndroid.cache;

		// Opened before loading; the handler closes it once the first section has loaded, or the
		// else branch below closes it when no sections came back.
		showDialog(DIALOG_LOAD);

		rgMainActivity.setActiveTab("news");

		// If loading fails, Sections keeps its empty list, the menu gets no views, no section is
		// activated and the loading dialog is closed.
		try {
			Sections = rgAndroid.SetMenu(menu_url);

		} catch (MalformedURLException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		}

		adapter = new SectionAdapter(Sections, this);

		ListView list1 = (ListView) findViewById(R.id.list);
		
		// Starts empty; run() fills it for the active section.
		short_material_adapter = new ShortMaterialAdapter(this,
				R.layout.short_material_layout, new ArrayList<Item>());

		photosadapter = new PhotosAdapter(this);

		if (short_material_adapter != null) {
			list1.setAdapter(short_material_adapter);
			short_material_adapter.notifyDataSetChanged();
		}

		registerForContextMenu(list1);

		LinearLayout menu = (LinearLayout) findViewById(R.id.menu_items);
		// A photo section built here rather than read from the menu feed; its "photos" type sends
		// run() and the handler down the gallery branch.
		section pseudoItem = new section("Фото", getString(R.string.photos_url));
		pseudoItem.setItemType("photos");
		adapter.addSubsection(pseudoItem);
		if (Sections.size() > 0) {
			for (int i = 0; i < Sections.size(); i++) {
				// Builds each section's view through the adapter and makes it a clickable menu
				// entry handled by the shared clickListener.
				menu.addView(adapter.getView(i, null, menu));

					View n = menu.getChildAt(i);
					n.setClickable(true);
					n.setOnClickListener(clickListener);
					n.setPressed(false);

			}

			// Activating the first entry starts the first content load.
			SetActiveSection(menu.getChildAt(0));
		} else {
			dismissDialog(DIALOG_LOAD);
		}

	}

	 @Override
	public
	 void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	 
	 }

	/**
	 * Runs on the thread started by SetActiveSection.
	 */
	public void run() {
		
		final ListView list = (ListView) findViewById(R.id.list);

		if (getMActiveSection().getItemType().equals("photos")) {

			final ListView gallery_items = (ListView) findViewById(R.id.list);
			
			// Loads the photo groups on this background thread.
			photosadapter.setGroups();

			gallery_items
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {

							photo_group = (PhotosGroups) photosadapter
									.getGroup(position);
							// Fetches the tapped group's images by its category and stores them
							// statically for the gallery screen.
							photo_items = photosadapter.GetImages(photo_group
									.getCat());

							Intent intent = new Intent(
									"com.rg.android.newspaper.photogallery");

							startActivity(intent);
							
							Toast.makeText(MaterialsActivity.this, ""+photo_group.getTitle(), Toast.LENGTH_SHORT).show();

						}
					});

		} else {
			
			// FillItems is posted to the UI thread. The handler message below is queued on the
			// same main looper afterwards, so the fill runs before the handler swaps adapters and
			// closes the dialog.
			runOnUiThread(new Runnable() {

				public void run() {

					short_material_adapter.FillItems(getMActiveSection().getLink());
					selected_materials = short_material_adapter.listitems;
					
				}});
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> av, View view,
						int index, long id) {
					
					rgMainActivity.setActiveTab("news");
					
					selected_material = (Item) short_material_adapter.getItem(index);
					selected_index = index;
					
					Intent intent = new Intent("com.rg.android.newspaper.material");
					startActivity(intent);

				}
			});

		}

		
		// The message content is ignored; any message triggers the adapter swap and dialog
		// dismissal.
		handler.sendEmptyMessage(1);

	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			ListView list = (ListView) findViewById(R.id.list);
					
			if(getMActiveSection().getItemType().equals("photos"))
			{
				list.setAdapter(photosadapter);
				photosadapter.notifyDataSetChanged();
			}else
			{
				list.setAdapter(short_material_adapter);
				short_material_adapter.notifyDataSetChanged();
			}
			
			dismissDialog(DIALOG_LOAD);		
			
			super.handleMessage(msg);
		}
	};

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ListView list = (ListView) findViewById(R.id.list);
		
		if(!getMActiveSection().getItemType().equals("photos"))
		{

			// Takes the item from whatever adapter the list holds, which is the material adapter
			// on this branch.
			Item showd_material = (Item) list.getAdapter().getItem(info.position);

			DataHelper dh = new DataHelper(this);
			// Offers removal if the link is already stored and saving otherwise, so exactly one of
			// UNSAVE and SAVE appears.
			if (dh.is_saved(showd_material.getLink()))
				menu.add(0, UNSAVE, 0, "Удалить").setIcon(
						android.R.drawable.ic_menu_delete);
			else
				menu
						.add(0, SAVE, 0, "Сохранить").setIcon(
								android.R.drawable.ic_menu_save);

			dh.close();

			menu
					.add(0, SHARE, 0, "Поделиться").setIcon(
							android.R.drawable.ic_menu_share);
			menu
					.add(0, SEND, 0, "Отправить").setIcon(
							android.R.drawable.ic_menu_send);
		}
	}

	/**
	 * Returns true for every id, marking the selection as handled.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		ListView list = (ListView) findViewById(R.id.list);

		Item showd_material = (Item) list.getAdapter().getItem(info.position);
		Intent intent;
		switch (item.getItemId()) {

		case SHARE:

			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					"Российская газета: " + showd_material.getTitle2());
			// Share carries only the link as plain text, while SEND below adds the description and
			// a signature line.
			intent.putExtra(Intent.EXTRA_TEXT, showd_material.getLink());
			startActivity(Intent.createChooser(intent, "Поделиться"));
			break;

		case SEND:

			Intent send_intent = new Intent(Intent.ACTION_SEND);
			send_intent.setType("text/html");
			send_intent.putExtra(Intent.EXTRA_SUBJECT, "Российская газета: "
					+ showd_material.getTitle2());
			send_intent.putExtra(
					Intent.EXTRA_TEXT,
					showd_material.getDescription() + "\n\n"
							+ showd_material.getLink()
							+ "\n\nОтправлено из Android версии rg.ru");
			startActivity(Intent.createChooser(send_intent, "Отправить"));
			break;

		case SAVE:
			DataHelper dh = new DataHelper(this);
			// A zero result from insert is read as the material already being saved; the toast
			// duration 1 equals Toast.LENGTH_LONG.
			if (dh.insert(showd_material) != 0)
				Toast.makeText(this, "Материал сохранен", 1).show();
			else
				Toast.makeText(this, "Материал уже был сохранен", 1).show();
			dh.close();
			break;
		case UNSAVE:
			dh = new DataHelper(this);
			dh.deleteItem(showd_material.getLink());
			Toast.makeText(this, "Материал удален из сохраненных", 1).show();
			dh.close();
			break;
		
		}
		return true;
	}

	/**
	 * Moves the highlight to the given menu entry, looks up its section by the shown name and
	 * starts run() on a new thread.
	 */
	public void SetActiveSection(View v) {

		// Null only before the first activation.
		if (ActiveSection != null) {
			TextView prev_tv = (TextView) ActiveSection
					.findViewById(R.id.SectionName);
			prev_tv.setTextColor(Color.WHITE);
			prev_tv.setBackgroundColor(Color.parseColor("#00000000"));
		}

		TextView tv = (TextView) v.findViewById(R.id.SectionName);
		
		// Logs the page view as "/daily/" plus the section label, for example "/daily/Фото" for
		// the photo entry.
		rgAndroid.tracker.trackPageView("/daily/"+tv.getText());
		
		tv.setTextColor(Color.parseColor("#506d7f"));
		tv.setBackgroundResource(R.drawable.round_selected);
		tv.setHapticFeedbackEnabled(true);

		ActiveSection = v;
		// The section is found by its displayed text, so the label must match a section name the
		// adapter knows.
		setMActiveSection(adapter.FindByName(tv.getText()));

		Thread thread = new Thread(this);
		thread.start();
		
		ListView view=(ListView)findViewById(R.id.list);
		
		short_material_adapter.notifyDataSetChanged();

	}

	public void setMActiveSection(section activeSection) {
		MaterialsActivity.activeSection = activeSection;
	}

	public static section getMActiveSection() {
		return activeSection;
	}
	
	public View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
						try {

				showDialog(DIALOG_LOAD);
				
				// Cleared so the previous section's items are not shown while the new one loads.
				short_material_adapter.clear();

				SetActiveSection(v);

			} catch (Exception e) {

			}
		}
	};

	protected void onResume() {
		super.onResume();
		if (rgAndroid.showAdv) {

		}
	}

	/**
	 * Only DIALOG_LOAD is handled, and other ids return null. The dialog is not cancelable, so it
	 * stays up until dismissDialog is called.
	 */
	public Dialog onCreateDialog(int id) {
		ProgressDialog d;

		switch (id) {
		case DIALOG_LOAD:
			d = new FixedProgressDialog(this);
			d.setMessage("Загрузка материалов");
			d.setCancelable(false);
			d.show();
			break;
		default:
			d = null;
		}
		return d;

	}

}
