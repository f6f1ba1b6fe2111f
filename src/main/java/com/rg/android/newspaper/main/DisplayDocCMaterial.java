/*
 * Shows one material full-screen. onCreate takes the item from DisplayMaterial.incut_material,
 * which must already be set when the activity starts. It fills the title, any of three dates, the
 * description and the link from that item. onCreateDialog supplies a loading progress dialog for
 * DIALOG_LOAD.
 */
package com.rg.android.newspaper.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.FixedProgressDialog;

import java.util.ArrayList;
import java.util.Date;

public class DisplayDocCMaterial extends Activity
{

	public static Item incut_material;
	public static ArrayList<Item> incut_materials;
	public static int incut_index = 0;
	
	public Cache cache;
	
	public static final int DIALOG_LOAD = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.material_view);
        cache = rgAndroid.cache;
        int day;
        int month;
        int year;
        // Genitive month names indexed by Date.getMonth(), which is zero-based, so index 0 is
        // January and 11 is December.
        String[] MonthStrs = { "января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря"};
		// Read from DisplayMaterial, not this class's own incut_material; a null item there fails
		// at getName below.
		final Item selected_material = DisplayMaterial.incut_material;
		
		TextView titleTv = (TextView)findViewById(R.id.title);
		TextView subtitleTv = (TextView)findViewById(R.id.subtitle);
		TextView authorTv = (TextView)findViewById(R.id.author);
		TextView contentTv;
		TextView linkTv;
		
		String title = selected_material.getName();
		titleTv.setText(title);
		
		// Zero height collapses the subtitle and author rows, which this screen never fills.
		subtitleTv.setHeight(0);
		authorTv.setHeight(0);
		
		// Each of the three dates is filled and made visible only when the item has it. Example:
		// getDate 5, getMonth 2, getYear 120 gives "5 марта 2020 года", since getYear counts from
		// 1900.
		if(selected_material.getPubDate() != null)
		{
			Date date_p = selected_material.getPubDate();
			day = date_p.getDate();
			month = date_p.getMonth();
			year = date_p.getYear() + 1900;
			TextView date_publish = (TextView)findViewById(R.id.publish_date);
			date_publish.setText("Опубликовано: " + day + " " + MonthStrs[month] + " " + year + " года");
			date_publish.setVisibility(View.VISIBLE);
		}
		if(selected_material.getDateSigning() != null)
		{
			Date date_s = selected_material.getDateSigning();
			day = date_s.getDate();
			month = date_s.getMonth();
			year = date_s.getYear() + 1900;
			TextView date_signing = (TextView)findViewById(R.id.sign_date);
			date_signing.setText("Подписано: " + day + " " + MonthStrs[month] + " " + year + " года");
			date_signing.setVisibility(View.VISIBLE);
		}
		if(selected_material.getDateEffective() != null)
		{
			Date date_e = selected_material.getDateEffective();
			day = date_e.getDate();
			month = date_e.getMonth();
			year = date_e.getYear() + 1900;
			TextView date_effective = (TextView)findViewById(R.id.effective_date);
			date_effective.setText("Вступает в силу: " + day + " " + MonthStrs[month] + " " + year + " года");
			date_effective.setVisibility(View.VISIBLE);
		}
		
		contentTv = (TextView)findViewById(R.id.text);
		String content = selected_material.getDescription();
		contentTv.setText(content);

		linkTv = (TextView)findViewById(R.id.link);
		linkTv.setText(selected_material.getLink());
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog mProgressDialog;
		switch (id)
		{
			case DIALOG_LOAD:
				// The dialog cannot be cancelled by the user, so it stays until code dismisses it;
				// it is also shown here as soon as it is created.
				mProgressDialog = new FixedProgressDialog(this);
				mProgressDialog.setMessage("Загрузка материалов");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				break;
			default:
				// Any other id yields no dialog.
				mProgressDialog = null;
				break;
		}
		return mProgressDialog;
	}
}
