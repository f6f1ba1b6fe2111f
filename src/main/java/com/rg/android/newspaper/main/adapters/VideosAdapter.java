package com.rg.android.newspaper.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rg.android.newspaper.main.R;
import com.rg.android.newspaper.main.objects.VideoItem;
import com.rg.android.newspaper.main.rgActivity;
import com.rg.android.newspaper.main.rgAndroid;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adapter that fills a list with video items parsed from an RSS feed. The feed is read once, in
 * the constructor, and the list is never reloaded afterwards.
 */
public class VideosAdapter extends BaseAdapter{

	private static final String LOG_TAG = rgActivity.class.getName();

  private Activity cont;

  List<VideoItem> Videos = null;

	public Cache cache;

	/*
	Контрсуктор класса для отображения списка видеоматериалов
	*/
	public VideosAdapter(Activity c){
		super();
		cont = c;
		cache = rgAndroid.cache;
		// cache must be set before this call, because FillVideos reads and stores the feed through
		// it. Loading runs on the calling thread, so the constructor blocks until the feed is read
		// and parsed.
		Videos = FillVideos(c.getString(R.string.videos_url));
	}

	/*
	Получить количество видеоматериалов
	*/
	public int getVideosCount(){
		return Videos.size();
	}

	/*
	Получить изображение видеоматериала
	*/
	public String getVideosContent(int position){
		VideoItem group = (VideoItem) getVideo(position);
		return group.getImage();
	}

	/*
	Получить видеоматериал по позиции
	*/
	public Object getVideo(int position) {
		return Videos.get(position);
	}

	@Override
	public int getCount() {
		return getVideosCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView;
		VideoItem group = (VideoItem) getVideo(position);
		TextView title;
		TextView date;
		ImageView image;
		// A recycled row already holds the three child views, so only a new row needs inflating.
		if(v == null){
			LayoutInflater vi = (LayoutInflater)cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.short_material_layout, null);
		}
		title = (TextView) v.findViewById(R.id.rg_title);
		date = (TextView) v.findViewById(R.id.rg_date);
		image = (ImageView) v.findViewById(R.id.rg_image);
		title.setText(group.getTitle());
		date.setText(group.getDate().toString());
		//Заполняем изображения		
		String img = group.getImage();
		// An empty image path hides the picture and sets its width to zero, so the title and date
		// use the row.
		if(img.length() > 0) {
			image.setVisibility(View.VISIBLE);
			// A picture already in the memory cache is shown at once. Otherwise the file is
			// fetched, decoded and cached off the UI thread, and shown if the row still wants it.
			image.setTag(img);
			if(cache.isBitmapMemoryCacheAvailible(img)){
				image.setImageBitmap(cache.getBitmapMemoryCache(img));
			}
			else {
				image.setImageBitmap(null);
				new ImageLoader().execute(image);
			}
		}
		else {
			image.setMaxWidth(0);
			image.setVisibility(View.GONE);
		}
		return v;
	}

	public ArrayList<VideoItem> FillVideos(String rss_url){
		//Массив распарсенных данных
		ArrayList<VideoItem> listItems = new ArrayList<VideoItem>();
		File f;
		try {
			//Получаем RSS Фид
			//получаем данные по урлу
			if(cache.isTextCacheAvailible(rss_url)) f = cache.getCacheFile(rss_url);
			else {
				Log.d(LOG_TAG, "** Haven't cache");
				InputStream is = cache.Download_file(rss_url);
				cache.setTextCache(rss_url, is);
				f = cache.getCacheFile(rss_url);
			}
			//Теперь работаем с DOM
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//Отключаем внешние сущности, если парсер это поддерживает
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(f);
			//Выборка тегов item. Каждый тег-это новость
			Element element = document.getDocumentElement();
			NodeList nodeList = element.getElementsByTagName("item");
			Log.d(LOG_TAG, "* NodeList: "+nodeList.getLength());
			// Every item needs title, link, image and pubDate. A missing one throws, which ends
			// the loop, and the items collected before it are still returned.
			if(nodeList.getLength() > 0){
				for(int i = 0; i < nodeList.getLength(); i++){
					//Получаем позицию для обработки
					Element entry = (Element)nodeList.item(i);
					//Вытаскиваем заголовок новости
					Element _titleE = (Element)entry.getElementsByTagName("title").item(0);
					//Получаем ссылку на основную новость
					Element _linkE = (Element)entry.getElementsByTagName("link").item(0);
					//Получаем автора новости
					Element _authorE = (Element)entry.getElementsByTagName("author").item(0);
					//Получаем ссылку на основное изображение к новости
					Element _imageE = (Element)entry.getElementsByTagName("image").item(0);
					//Дата публикации новости
					Element _pubDateE = (Element)entry.getElementsByTagName("pubDate").item(0);
					//Передаём данные в соответствующие переменные
					String _title = _titleE.getFirstChild().getNodeValue();
					String _link = _linkE.getFirstChild().getNodeValue();
					String _image = _imageE.getFirstChild().getNodeValue();
					Date _date = new Date(_pubDateE.getFirstChild().getNodeValue());
					//Создаём новый материал, заполняем данными и складываем в массив
					VideoItem videoItem = new VideoItem(_title);
					videoItem.setImage(_image);
					cache.setBitmatInCache(_image);
					// Author is the only optional tag.
					if(_authorE!=null) {
						String _author = _authorE.getFirstChild().getNodeValue();
						videoItem.setAuthor(_author);
					}
					videoItem.setLink(_link);
					videoItem.setDate(_date.toLocaleString());
					listItems.add(videoItem);
				}
			}
		} catch (Exception e) {
			// Any failure, from download to parsing, is only logged, so the caller gets a partial
			// or empty list and no exception.
			Log.d(LOG_TAG, "* !!! "+e.getLocalizedMessage());
			e.printStackTrace();
		}
		return listItems;
	}
}
