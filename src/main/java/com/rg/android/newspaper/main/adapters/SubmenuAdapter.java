/*
 * A BaseAdapter that lists the sections of a menu held in a caller-supplied list. FillSubSections
 * clears that list and refills it with a section(title, link) for each <item> of a feed taken from
 * the shared cache, downloading the feed first if it is absent. getView inflates a submenu row
 * showing a section's name and records that section in needed_item, which toString then reports.
 * FindByName looks a section up by its name.
 */
package com.rg.android.newspaper.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rg.android.newspaper.main.R;
import com.rg.android.newspaper.main.objects.section;
import com.rg.android.newspaper.main.rgAndroid;
import com.rg.android.newspaper.main.utilities.Cache;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Data Adapter for Categories List of RG articles.
 *
 */

public class SubmenuAdapter extends BaseAdapter{
	public Cache cache;
	private List<section> sectionList;
	private Context context;
	public section needed_item;
	/**
	 * Keeps the caller's list itself, so FillSubSections and clear change that list for the caller
	 * too.
	 */
	public SubmenuAdapter(List<section> sectionList, Context context) {
		cache = rgAndroid.cache;
        this.sectionList = sectionList;
        this.context = context;
    }
	
	/**
	 * 
	 * Получает список подразделов и заносит их в массив section. 
	 * @param rss_url - Ссылка на rss.
	 */
	public List<section> FillSubSections(String rss_url) {
		// Cleared before loading, so a failed download or parse returns an empty list rather than
		// the old sections.
		sectionList.clear();
		try {

			File f;
			//Если в кеше нет фаила, то загружаем его.
			if(cache.isTextCacheAvailible(rss_url)){
				f = cache.getCacheFile(rss_url);
			}else{
				cache.n_download(rss_url);
				f = cache.getCacheFile(rss_url);}
	  		
  			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  			DocumentBuilder db = dbf.newDocumentBuilder();
  			Document document = db.parse(f);
  			NodeList nodeList = document.getDocumentElement().getElementsByTagName("item");

  						
  			/**
  			* При условии, что данные существуют, просеиваем их в список
  			*/
  			if (nodeList.getLength() > 0) {

  				// An item without a title or link, or with an empty one, throws, is printed and is
  				// skipped, while the other items are still added.
  				for (int i = 0; i < nodeList.getLength(); i++) {
  				  // An entry that can't be read is left out; the others are still listed.
  				  try {
  					Element entry = (Element) nodeList.item(i);
  				    Element _titleE = (Element) entry.getElementsByTagName("title").item(0);
  				    Element _linkE = (Element) entry.getElementsByTagName("link").item(0);
  				    
  				    String _title = _titleE.getFirstChild().getNodeValue();
  				    String _link = _linkE.getFirstChild().getNodeValue();
  				    
  				    section listItem = new section(_title, _link);
  				    sectionList.add(listItem);
  				  } catch (Exception e) {
  					e.printStackTrace();
  				  }
  	  			}
  			}
  			
		} catch (Exception e) {
		e.printStackTrace();
		}
		return sectionList;
	}
	
	@Override
	public int getCount() {
		
		return sectionList.size();
	}

	@Override
	public section getItem(int position) {
		
		return sectionList.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	/**
	 * Возвращает seaction с таким же именем, что и переданное.
	 * @param charSequence - искомое имя.
	 */
	public section FindByName(CharSequence charSequence){
		// Returns the first section whose name equals the argument, or null if none does.
		// String.equals matches only when the argument is itself a String, so a StringBuilder with
		// the same text finds nothing.
		section retVal = null;
		for (int i = 0;i<sectionList.size();i++){
			if (sectionList.get(i).getName().equals(charSequence)) {
				retVal = sectionList.get(i);
				break;}
		}
		return retVal;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Remembers the section of the row drawn most recently, which toString reports.
		needed_item = sectionList.get(position);
		section mat_item = sectionList.get(position);
		View itemLayout;
		String layout_inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(layout_inflater);
		
		itemLayout = infalInflater.inflate(R.layout.submenu, null);
		
		TextView title = (TextView) itemLayout.findViewById(R.id.SubmenuName);
				title.setText(mat_item.getName());

		itemLayout.setTag(mat_item);

		return itemLayout;
	}
	public String toString(){
		// Throws NullPointerException until getView has run at least once, because needed_item is
		// still null.
		return needed_item.getName();
	}
	public void clear() {
		sectionList.clear();
	}
}
