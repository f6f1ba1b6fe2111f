/*
 * An ArrayAdapter that turns cached XML feeds into list rows and draws them. FillItems gets the
 * feed file for a URL from the shared cache, downloading it if it is absent. It parses each <item>
 * into an Item and refills listitems, which is the same list the adapter was built on, so getView
 * then draws those Items. getView picks a layout by item type ("doc", "article", "news" or any
 * other) and fills in the title, the date and an image taken from the memory cache or handed to
 * ImageLoader. FillLocal refills the same list from DataHelper instead, and FillSubSections and
 * isDummyList read the same cached feed for section links and a "dummy" marker.
 */
package com.rg.android.newspaper.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rg.android.newspaper.main.R;
import com.rg.android.newspaper.main.objects.Inset;
import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.objects.section;
import com.rg.android.newspaper.main.rgAndroid;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.DataHelper;
import com.rg.android.newspaper.main.utilities.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Works with ListViews
 */
public class ShortMaterialAdapter extends ArrayAdapter<Item> {
	
	/**
	 * Stored by the constructor and read back only through getActivity; rows are built with the
	 * application context, not with this activity.
	 */
	private Activity activity;
	/**
	 * Shared cache taken from rgAndroid.cache at construction; it supplies both the feed files and
	 * the in-memory bitmaps.
	 */
	public Cache cache;
	/**
	 * The same list object that is passed to super, so clearing and refilling it in FillItems or
	 * FillLocal changes what the adapter itself holds.
	 */
	public ArrayList<Item> listitems;
	
	/**
	 * Appended to by FillSubSections and never cleared in this class, so each call adds that
	 * feed's sections after any already held.
	 */
	public ArrayList<section> subsections = new ArrayList<section>();
	private Context context;
	
	/**
	 * The application context is used for super and for inflating rows, so rows don't depend on
	 * the activity's context.
	 */
	public ShortMaterialAdapter(Activity activity, int listGroup, ArrayList<Item> items) {
		super(activity.getApplicationContext(), listGroup, items);
		this.setActivity(activity);
		cache = rgAndroid.cache;
		context = activity.getApplicationContext();
		this.listitems = items; 
	}

	/**
	 * Возвращает View для элемента списка
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh below; convertView is only returned unchanged when there is
		// no Item to show.
		View itemLayout = convertView;
		Resources res = context.getResources(); 
		// Indexed by Date.getMonth(), which runs 0 to 11, so this array needs twelve entries in
		// calendar order.
		String[] MonthStrs = res.getStringArray(R.array.months_str);
		Item mat_item = null;
		// With an empty list mat_item stays null and convertView, which may itself be null, is
		// returned as it came.
		if (listitems.size() > 0) 
			mat_item = listitems.get(position);

		if(mat_item == null) return itemLayout;
		
		if (mat_item.getItemtype().equals("doc")) {
			String layout_inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(layout_inflater);
			
			itemLayout = infalInflater.inflate(R.layout.short_document_layout, null);
			TextView title = (TextView) itemLayout.findViewById(R.id.rg_title);
			
			title.setText(mat_item.getTitle2());
		}else if (mat_item.getItemtype().equals("article")) {
			// Only the first row, and only when it has at least one enclosure, gets the large
			// layout, and it shows enclosure 0 instead of getImage().
			if (position == 0 && mat_item.getEnclosuresCount() > 0){
				String layout_inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(layout_inflater);
			
				itemLayout = infalInflater.inflate(R.layout.short_material_layout_large, null);
				itemLayout.postInvalidate();
				TextView title = (TextView) itemLayout.findViewById(R.id.rg_title);
				TextView date = (TextView) itemLayout.findViewById(R.id.rg_date);
				ImageView image = (ImageView) itemLayout.findViewById(R.id.rg_image);
				// An empty broadside means a normal article: title2 plus the publication date,
				// e.g. 5 March 2012 gives getDate 5, getMonth 2, getYear 112 + 1900, so the text
				// is "5 " + MonthStrs[2] + " 2012 года". A non-empty broadside shows the name as
				// the title and title2 in the date field.
				if (mat_item.getBroadside().equals("")) {
					title.setText(mat_item.getTitle2());
				
					Date date_d = mat_item.getPubDate();
				
					int day = date_d.getDate();
					int month = date_d.getMonth();
					int year = date_d.getYear() + 1900;
				
					date.setText(
							day+" "+MonthStrs[month]+" "+year+" года");
				} else {
					title.setText(mat_item.getName());
					date.setText(mat_item.getTitle2());
				}
				
				// A cached bitmap is set at once; otherwise the URL goes into the image view's tag
				// and that view is passed to ImageLoader. An empty URL hides the view with GONE so
				// it takes no space.
				String img = mat_item.getEnclosure(0);
				if (img.length() > 0){
					image.setVisibility(View.VISIBLE);
					if (cache.isBitmapMemoryCacheAvailible(img)){
						image.setImageBitmap(cache.getBitmapMemoryCache(img));
					} else {
						image.setTag(img);
						new ImageLoader().execute(image);
					}
				}else{
					image.setMaxWidth(0);
					image.setVisibility(View.GONE);
				}
			}else{
				String layout_inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(layout_inflater);
			
				// Every article after the first, and a first article without enclosures, uses the
				// standard layout and its image comes from getImage().
				itemLayout = infalInflater.inflate(R.layout.short_material_layout, null);
				itemLayout.postInvalidate();
				TextView title = (TextView) itemLayout.findViewById(R.id.rg_title);
				TextView date = (TextView) itemLayout.findViewById(R.id.rg_date);
				ImageView image = (ImageView) itemLayout.findViewById(R.id.rg_image);
				if (mat_item.getBroadside().equals("")) {
					title.setText(mat_item.getTitle2());
					Date date_d = mat_item.getPubDate();
					
					int day = date_d.getDate();
					int month = date_d.getMonth();
					int year = date_d.getYear() + 1900;
					date.setText(day+" "+MonthStrs[month]+" "+year+" года");
				} else {
					title.setText(mat_item.getName());
					date.setText(mat_item.getTitle2());
				}
				String img = mat_item.getImage();
				if (img.length() > 0){
					image.setVisibility(View.VISIBLE);
					if (cache.isBitmapMemoryCacheAvailible(img)){
						image.setImageBitmap(cache.getBitmapMemoryCache(img));
					}else{
						image.setTag(img);
						new ImageLoader().execute(image);
					}
				}else{
					image.setMaxWidth(0);
					image.setVisibility(View.GONE);
				}
			}
		}else if (mat_item.getItemtype().equals("news")) {
			String layout_inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(layout_inflater);
			
			// News rows always show the title2 and the full date with the time, and ignore the
			// broadside.
			itemLayout = infalInflater.inflate(R.layout.short_material_layout, null);
			itemLayout.postInvalidate();
			TextView title = (TextView) itemLayout.findViewById(R.id.rg_title);
			title.setText(mat_item.getTitle2());
			TextView date = (TextView) itemLayout.findViewById(R.id.rg_date);
			ImageView image = (ImageView) itemLayout.findViewById(R.id.rg_image);
			
			
			Date date_d = mat_item.getPubDate();
			int day = date_d.getDate();
			int month = date_d.getMonth();
			int year = date_d.getYear() + 1900;
			int hour = date_d.getHours();
			int minutes = date_d.getMinutes();
			String StrMinutes = ""+minutes;
			// Minutes are padded to two digits but hours are not: 9 hours 5 minutes gives "9:05",
			// 14 hours 30 minutes gives "14:30".
			if (minutes < 10){
				StrMinutes = "0"+minutes;
			}
			date.setText(day+" "+MonthStrs[month]+" "+year+" года, "+hour+":"+StrMinutes);
			String img = mat_item.getImage();
			if (img.length() > 0){
				image.setVisibility(View.VISIBLE);
				if (cache.isBitmapMemoryCacheAvailible(img)){
					image.setImageBitmap(cache.getBitmapMemoryCache(img));
				}else{
					image.setTag(img);
					new ImageLoader().execute(image);
				}
			}else{
				image.setMaxWidth(0);
				image.setVisibility(View.GONE);
			}
		}else {
			// Any other type is listed by its title, as a document is.
			itemLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.short_document_layout, null);
			((TextView) itemLayout.findViewById(R.id.rg_title)).setText(mat_item.getTitle2());
		}
		// Every drawn row carries its Item in its tag.
		itemLayout.setTag(mat_item);
		return itemLayout;
	}
	
	/**
	 * Replaces the list's contents in place with every row DataHelper.selectAll returns and closes
	 * the helper before returning that same list.
	 */
	public ArrayList<Item> FillLocal() {
		listitems.clear();
		DataHelper dh = new DataHelper(context);
		listitems.addAll(dh.selectAll());
		dh.close();
		return listitems;
	}
	
	/**
	 * Takes the feed file from the cache, downloading it first if absent, and adds a
	 * section(title, link) for each <item>. An item missing either element, or with an empty one,
	 * throws inside the inner try and is skipped. A failure to download or parse is printed and
	 * returns whatever subsections already held.
	 */
	public ArrayList<section> FillSubSections(String rss_url) {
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

  				for (int i = 0; i < nodeList.getLength(); i++) {
  				  // An entry that can't be read is left out; the others are still listed.
  				  try {
  					Element entry = (Element) nodeList.item(i);
  				    Element _titleE = (Element) entry.getElementsByTagName("title").item(0);
  				    Element _linkE = (Element) entry.getElementsByTagName("link").item(0);
  				    
  				    String _title = _titleE.getFirstChild().getNodeValue();
  				    String _link = _linkE.getFirstChild().getNodeValue();
  				    
  				    section listItem = new section(_title, _link);
  				    subsections.add(listItem);
  				  } catch (Exception e) {
  					e.printStackTrace();
  				  }
  	  			}
  			}
  			
		} catch (Exception e) {
		e.printStackTrace();
		}
		return subsections;
	}
	
	/**
	 * Returns true only when the first rg:itemtype in the feed has the text "dummy". A feed with
	 * no rg:itemtype, or any failure to load or parse it, gives false.
	 */
	public boolean isDummyList(String rss_url) {
		boolean return_value = false;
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
  			NodeList nodeList = document.getDocumentElement().getElementsByTagName("rg:itemtype");

  						
  			/**
  			* Список считается пустышкой, если первый rg:itemtype равен "dummy"
  			*/
  			if (nodeList.getLength() > 0) {
  				Element entry = (Element) nodeList.item(0);	
  				if(entry.getFirstChild().getNodeValue().equals("dummy")){
  					return_value = true;
  				}
  			}
  			
		} catch (Exception e) {
		e.printStackTrace();
		}
		return return_value;
	}
	/**
	 * Fills the list with items parsed from the feed.
	 * 
	 * @param rss_url
	 * XML URL
	 */

	public ArrayList<Item> FillItems(String rss_url) {
		// The "DownloadImages" preference defaults to true; when it is false no thumbnail or
		// enclosure URL is stored on any Item.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		Boolean DownloadImages = prefs.getBoolean("DownloadImages", true);
		// Cleared before anything is read, so a failed download or parse leaves the list empty,
		// and a failure part way leaves only the items added so far.
		listitems.clear();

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
  			Document document;
  			// A file that doesn't parse is downloaded again and parsed one more time; if that
  			// second parse also fails, the outer catch prints it and the list stays empty.
  			try{
  				document = db.parse(f);
  			}catch(SAXParseException e){
  					/**
  		  			 * Если XML не удалось распарсить, то
  		  			 * загружаем его повторно, после чего пытаемся распарсить снова
  		  			 */
  					cache.n_download(rss_url);
  					f = cache.getCacheFile(rss_url);
  					document = db.parse(f);
  	  		}
  			if(document == null)
  				return listitems;
  			
  			Element element = document.getDocumentElement();
  	  		NodeList nodeList = element.getElementsByTagName("item");
  			/**
  			 * При условии, что данные существуют, просеиваем их в список
  			 */
  			if (nodeList.getLength() > 0) {

  				for (int i = 0; i < nodeList.getLength(); i++) {
  				  // An entry that can't be read is left out; the others are still listed.
  				  try {
  					Element entry = (Element) nodeList.item(i);
  				    Element _titleE = (Element) entry.getElementsByTagName("title").item(0);
  				    Element _descriptionE = (Element) entry.getElementsByTagName("description").item(0);
  				    Element _pubDateE = (Element) entry.getElementsByTagName("pubDate").item(0);
  				    Element _itemType = (Element) entry.getElementsByTagName("rg:itemtype").item(0);
  				    
  				    // title, description, pubDate and rg:itemtype are required: if any is missing
  				    // or empty, getFirstChild or item(0) gives null, the NullPointerException is
  				    // caught below and the whole item is skipped.
  				    String _title = _titleE.getFirstChild().getNodeValue();
  				    String _description = _descriptionE.getFirstChild().getNodeValue();
  				    // Date(String) uses Date.parse, which takes RFC 822 style text such as "Mon,
  				    // 05 Mar 2012 10:15:00 +0400"; text it can't parse throws
  				    // IllegalArgumentException and the item is skipped.
  				    Date _pubDate = new Date(_pubDateE.getFirstChild().getNodeValue());
  				    String _itemtype = _itemType.getFirstChild().getNodeValue();
  				    
  				    Item listItem = new Item(_title);
  				    listItem.setPubDate(_pubDate);
  				    listItem.setDescription(_description);
  				    listItem.setItemtype(_itemtype);

  				    
  				    /**
  		  			 * Если в настройках стоит "Загружать картинки",
  		  			 * откладываем на потом загрузку картинки для этого экземпляра представления
  		  			 */
  				    if (DownloadImages) {
  					  // Only the first rg:thumbnail's url attribute is used; a thumbnail without
  					  // url makes getNamedItem return null and drops the whole item.
  					  if (entry.getElementsByTagName("rg:thumbnail").getLength() > 0) { // if block of rg:thumbnail exists
  						  // loading "rg:thumbnail" one
  						  String _image = (entry.getElementsByTagName("rg:thumbnail").item(0)).getAttributes().getNamedItem("url").getNodeValue();
  						  listItem.setImage(_image);}}
  				    /**
  		  			 * Если в настройках стоит "Загружать картинки",
  		  			 * откладываем на потом загрузку картинки для этого экземпляра представления
  		  			 */
  				    if (DownloadImages) {
  					  if (entry.getElementsByTagName("enclosure").getLength() > 0) { // if block of enclosure exists
  						  // loading "enclosure" one
  						  String _enclosure = (entry.getElementsByTagName("enclosure").item(0)).getAttributes().getNamedItem("url").getNodeValue();
  						  // Only the first enclosure is added, even if there are several; this is
  						  // the enclosure getView shows for the first row.
  						  listItem.AddEnclosure(_enclosure);}} 
  				    /**
  	  	  			 * If document has "rg:title2" option - try to parse it
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("rg:title2").getLength() > 0) {
  	  	  			  // Optional fields like this one take only the first occurrence; a tag that
  	  	  			  // is present but empty throws and drops the whole item, not just the field.
  	  	  			  listItem.setTitle2(entry.getElementsByTagName("rg:title2").item(0).getFirstChild().getNodeValue());
  	  	  			}
  				    
  				    /**
  	  	  			 * If document has "rg:author" option - try to parse it
  	  				 * If there are more than 1 name - each will be added by it's own
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("rg:author").getLength() > 0) {
  	  	  				NodeList tmp_nodeList  = entry.getElementsByTagName("rg:author");
  	  	  				for(int ai=0;ai<tmp_nodeList.getLength();ai++){
  	  	  					// Every rg:author is added in document order, so an item with two
  	  	  					// authors gets two entries.
  	  	  					listItem.addAuthor(tmp_nodeList.item(ai).getFirstChild().getNodeValue());
  	  	  				}
  	  	  			}
  				    
  				    /**
  	  	  			 * If document has "rg:subtitle" option - try to parse it
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("rg:subtitle").getLength() > 0) {
  	  	  			  listItem.setSubtitle(entry.getElementsByTagName("rg:subtitle").item(0).getFirstChild().getNodeValue());
  	  	  			}
				    
  				    /**
  	  	  			 * If document has "link" 
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("link").getLength() > 0) {
  	  	  			  listItem.setLink(entry.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
  	  	  			}
				    
  				    /**
  	  	  			 * If document has "rg:source" option - try to parse it
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("rg:source").getLength() > 0) {
  	  	  			  listItem.setSource(entry.getElementsByTagName("rg:source").item(0).getFirstChild().getNodeValue());
  	  	  			}
				    
				    /**
  	  	  			 * If document has "broadside" option - try to parse it
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("rg:broadside").getLength() > 0) {
  	  	  			  listItem.setBroadside(entry.getElementsByTagName("rg:broadside").item(0).getFirstChild().getNodeValue());
  	  	  			}
  	  	  			
  	  	  			/**
  	  	  			 * If document has "rg:dateeffective" option - try to parse it
  	  	  			 */

  	  	  			if (entry.getElementsByTagName("rg:dateeffective").getLength() > 0) {
  	  	  				// Parsed with Date(String) like pubDate, so a badly formatted value drops
  	  	  				// the whole item.
  	  	  				Date _dateeffective = new Date(entry.getElementsByTagName("rg:dateeffective").item(0).getFirstChild().getNodeValue());
  	  	  				listItem.setDateEffective(_dateeffective);
  	  	  			}
  	  	  		
  	  	  			/**
  	  	  			 * If document has "rg:datesigning" option - try to parse it
  	  	  			 */

  	  	  			if (entry.getElementsByTagName("rg:datesigning").getLength() > 0) {
  	  	  				Date _datesigning = new Date(entry.getElementsByTagName("rg:datesigning").item(0).getFirstChild().getNodeValue());
  	  	  				listItem.setDateSigning(_datesigning);
  	  	  			}
  
  	  	  			/**
  	  	  			 * If document has "rg:download" options - try to parse them
  	  	  			 */
  	  	  			if (entry.getElementsByTagName("rg:download").getLength() > 0) {
  	  	  				NodeList tmp_nodeList  = entry.getElementsByTagName("rg:download");
  	  	  				for(int di=0;di<tmp_nodeList.getLength();di++){
  	  	  					// Every rg:download adds its url attribute in document order; one
  	  	  					// without url drops the whole item.
  	  	  					listItem.addDownload(tmp_nodeList.item(di).getAttributes().getNamedItem("url").getNodeValue());
  	  	  				}
  	  	  			}
  				    /**
  				     * Parsing some date-time
  				     */
  				    listItem.setDate(_pubDate.toLocaleString());
				    
  				    /**
  	  	  			 * Метод добавления INSET элементов статьи:
  	  	  			 * Если XML Itema содержит элементы, описанные в пространстве имен "inset",
  	  	  			 * то добавляет к статье дочерние элементы_вставки.
  	  	  			 */
  				    if (entry.getElementsByTagName("rg:inset").getLength() > 0) {
  				    	// Each inset needs inset:title, inset:description and inset:pubDate; a
  				    	// broken inset throws out of this loop and drops the parent item together
  				    	// with all its insets.
  				    	NodeList inset_nodeList = entry.getElementsByTagName("rg:inset");
  				    	for (int inset_inx = 0; inset_inx < inset_nodeList.getLength(); inset_inx++) {
  				    		Element i_entry = (Element) inset_nodeList.item(inset_inx);
  				    		Element _i_titleE = (Element) i_entry.getElementsByTagName("inset:title").item(0);
  				    		Element _i_descriptionE = (Element) i_entry.getElementsByTagName("inset:description").item(0);
  				    		Element _i_pubDateE = (Element) i_entry.getElementsByTagName("inset:pubDate").item(0);

  				    		String _i_title = _i_titleE.getFirstChild().getNodeValue();
  				    		String _i_description = _i_descriptionE.getFirstChild().getNodeValue();
  				    		Date _i_pubDate = new Date(_i_pubDateE.getFirstChild().getNodeValue());

  				    		Inset insetItem = new Inset(_i_title);
  				    		/**
			  	  			 * If parent document has "inset:author" option - try to parse it
			  				 * If there are more than 1 name - each will be added by it's own
			  	  			 */
			  	  			if (i_entry.getElementsByTagName("inset:author").getLength() > 0) {
			  	  				NodeList tmp_nodeList  = i_entry.getElementsByTagName("inset:author");
			  	  				for(int ai=0;ai<tmp_nodeList.getLength();ai++){
			  	  					insetItem.addAuthor(tmp_nodeList.item(ai).getFirstChild().getNodeValue());
			  	  				}
			  	  			}
  				    		insetItem.setDescription(_i_description);
  				    		// The inset date is kept only as locale text; no Date object is stored
  				    		// on the Inset.
  				    		insetItem.setDate(_i_pubDate.toLocaleString());
  				    		listItem.addInset(insetItem);
  				    	}
  				    }
  				    /**
  		  			 * Parsing embedded document if exists. There is a DOC tag
  		  			 */
  				    if (entry.getElementsByTagName("rgdoc:link").getLength() > 0){
  				    	// An rgdoc:link marks the Item as a document before its link is set. The
  				    	// other rgdoc fields below are read whether or not a link exists.
  				    	listItem.setDoc();
  				    	listItem.setDocLink(entry.getElementsByTagName("rgdoc:link").item(0).getFirstChild().getNodeValue());
  				    }

  				    if (entry.getElementsByTagName("rgdoc:description").getLength() > 0)
  				    	listItem.setDocDescription(entry.getElementsByTagName("rgdoc:description").item(0).getFirstChild().getNodeValue());
  				    
  				    if (entry.getElementsByTagName("rgdoc:itemtype").getLength() > 0)
  				    	listItem.setDocItemType(entry.getElementsByTagName("rgdoc:itemtype").item(0).getFirstChild().getNodeValue());

  				    if (entry.getElementsByTagName("rgdoc:title").getLength() > 0)
  				    	listItem.setDocTitle(entry.getElementsByTagName("rgdoc:title").item(0).getFirstChild().getNodeValue());

  				    if (entry.getElementsByTagName("rgdoc:pubDate").getLength() > 0){
  				    	Date _docpubdate = new Date(entry.getElementsByTagName("rgdoc:pubDate").item(0).getFirstChild().getNodeValue());
  				    	listItem.setDocPubDate(_docpubdate);
  				    }
  	  	  			
  				    if (entry.getElementsByTagName("rgdoc:title2").getLength() > 0)
  				    	listItem.setDocTitle2(entry.getElementsByTagName("rgdoc:title2").item(0).getFirstChild().getNodeValue());

  	  	  			if (entry.getElementsByTagName("rgdoc:dateeffective").getLength() > 0){
  	  	  				Date _docdateeffective = new Date(entry.getElementsByTagName("rgdoc:dateeffective").item(0).getFirstChild().getNodeValue());
  	  					listItem.setDocDateEffective(_docdateeffective);
  	  				}

  	  	  			if (entry.getElementsByTagName("rgdoc:datesigning").getLength() > 0){
  	  	  				Date _docdatesigning = new Date(entry.getElementsByTagName("rgdoc:datesigning").item(0).getFirstChild().getNodeValue());
  	  					listItem.setDocDateSigning(_docdatesigning);
  	  				}
  	  				
  				    /**
  				     *  Push news item to array list!
  				     */
  				    listitems.add(listItem);
  				  } catch (Exception e) {
  					e.printStackTrace();
  				  }
  	  			}
  			}
  			
		} catch (Exception e) {
		e.printStackTrace();
		}
		return listitems;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
