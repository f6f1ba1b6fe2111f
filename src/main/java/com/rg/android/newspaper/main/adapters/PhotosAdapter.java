/*
 * Builds the list of photo groups for a list view and renders each row. setGroups fills the list
 * through FillGroups, which reads the XML feed named by the photos_url resource and turns each
 * "group" element into a PhotosGroups. The feed is read from the shared Cache when available and
 * downloaded into it otherwise. getView shows each group's title, formatted date and picture,
 * using a memory-cached bitmap or handing the view to ImageLoader. GetImages reads the photo items
 * of one catalog from the same feed address plus a catalog query.
 */
package com.rg.android.newspaper.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rg.android.newspaper.main.R;
import com.rg.android.newspaper.main.objects.PhotosGroups;
import com.rg.android.newspaper.main.objects.PhotosItem;
import com.rg.android.newspaper.main.rgAndroid;
import com.rg.android.newspaper.main.utilities.Cache;
import com.rg.android.newspaper.main.utilities.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotosAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is zero until setGroups replaces the whole list.
     */
    ArrayList<PhotosGroups> Groups = new ArrayList<PhotosGroups>();
    private Activity cont;

    public Cache cache;

    public PhotosAdapter(Activity c) {
        cont = c;
        // Holds the reference rgAndroid.cache has at construction; a later reassignment there is
        // not seen here.
        cache = rgAndroid.cache;
    }

    /**
     * Parses, and possibly downloads, on the calling thread, and does not notify the adapter's
     * observers itself.
     */
    public void setGroups() {
        Groups = FillGroups(cont.getString(R.string.photos_url));
    }

    public int getGroupsCount() {
        return Groups.size();
    }

    public String getGroupContent(int position) {
        PhotosGroups group = (PhotosGroups) getGroup(position);
        return group.getImage();
    }

    public Object getGroup(int position) {
        return Groups.get(position);
    }

    @Override
    public int getCount() {
        return getGroupsCount();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a different group once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        Resources res = cont.getResources();
        String[] MonthStrs = res.getStringArray(R.array.months_str);

        PhotosGroups group = (PhotosGroups) getGroup(position);

        // A recycled row is reused; every field below is set again on each call so it shows
        // nothing from its previous group.
        if (v == null) {
            LayoutInflater infalInflater = (LayoutInflater) cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = infalInflater.inflate(R.layout.short_material_layout, null);
        }

        TextView title = (TextView) v.findViewById(R.id.rg_title);
        TextView date = (TextView) v.findViewById(R.id.rg_date);
        ImageView image = (ImageView) v.findViewById(R.id.rg_image);

        title.setText(group.getTitle());

        Date date_d = group.getPubDate();

        // Date's month is zero-based and indexes MonthStrs directly, so January uses MonthStrs[0].
        int day = date_d.getDate();
        int month = date_d.getMonth();
        // getYear counts from 1900, so a stored 114 gives 2014.
        int year = date_d.getYear() + 1900;
        int hour = date_d.getHours();
        int minutes = date_d.getMinutes();
        String StrMinutes = minutes + "";

        // Pads single-digit minutes so that 9:05 is not shown as 9:5; the hour is not padded.
        if (minutes < 10)
            StrMinutes = "0" + minutes;

        date.setText(day + " " + MonthStrs[month] + " " + year + " года, " + hour + ":" + StrMinutes);

        String img = group.getImage();

        // The image is empty when FillGroups skipped it because image downloading is turned off in
        // preferences.
        if (img.length() > 0) {
            // Visibility is set again because a recycled row may have been hidden by the else
            // branch.
            image.setVisibility(View.VISIBLE);

            if (cache.isBitmapMemoryCacheAvailible(img)) {
                image.setImageBitmap(cache.getBitmapMemoryCache(img));
            } else {
                // The URL goes into the view's tag before ImageLoader runs, since the view is all
                // it is passed.
                image.setTag(img);
                new ImageLoader().execute(image);
            }
        } else {
            image.setMaxWidth(0);
            image.setVisibility(View.GONE);
        }

        return v;
    }

    public ArrayList<PhotosItem> GetImages(String cat_id) {

        ArrayList<PhotosItem> retVal = new ArrayList<PhotosItem>();
        // For catalog id 42 this is the photos_url value followed by "?catalog=42".
        String rss_url = cont.getString(R.string.photos_url) + "?catalog=" + cat_id;

        try {

            File f = null;

            // After n_download the same cache file is read, so the download has to leave it there
            // for this URL.
            if (cache.isTextCacheAvailible(rss_url)) {
                f = cache.getCacheFile(rss_url);
            } else {
                cache.n_download(rss_url);
                f = cache.getCacheFile(rss_url);
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(f);
            Element element = document.getDocumentElement();
            NodeList nodeList = element.getElementsByTagName("item");

            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                  // An entry that can't be read is left out; the others are still listed.
                  try {

                    // An item needs an image element with text, or the null access below throws
                    // and it is skipped; author may be missing or empty, and title may be empty
                    // but must exist.
                    Element entry = (Element) nodeList.item(i);
                    Element _authorE = (Element) entry.getElementsByTagName("author").item(0);
                    Element _imageE = (Element) entry.getElementsByTagName("image").item(0);
                    Element _titleE = (Element) entry.getElementsByTagName("title").item(0);

                    String _image = _imageE.getFirstChild().getNodeValue();
                    String _author = "";
                    if (_authorE != null && _authorE.hasChildNodes())
                        _author = _authorE.getFirstChild().getNodeValue();
                    String _title = "";
                    if (_titleE.hasChildNodes())
                        _title = _titleE.getFirstChild().getNodeValue();

                    PhotosItem photoItem = new PhotosItem(_image);
                    photoItem.setAuthor(_author);
                    photoItem.setTitle(_title);
                    retVal.add(photoItem);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                }
            }

        } catch (Exception e) {
            // If fetching or parsing fails before the loop, the list comes back empty.
            ;
        }

        return retVal;
    }

    public ArrayList<PhotosGroups> FillGroups(String rss_url) {

        // Defaults to true when the preference has never been set.
        Boolean DownloadImages = PreferenceManager.getDefaultSharedPreferences(cont).getBoolean("DownloadImages", true);
        ArrayList<PhotosGroups> listItems = new ArrayList<PhotosGroups>();

        try {

            File f = null;

            if (cache.isTextCacheAvailible(rss_url)) {
                f = cache.getCacheFile(rss_url);
            } else {
                cache.n_download(rss_url);
                f = cache.getCacheFile(rss_url);
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(f);
            Element element = document.getDocumentElement();

            NodeList nodeList = element.getElementsByTagName("group");

            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                  // An entry that can't be read is left out; the others are still listed.
                  try {

                    Element entry = (Element) nodeList.item(i);

                    Element _titleE = (Element) entry.getElementsByTagName("title").item(0);
                    Element _catidE = (Element) entry.getElementsByTagName("catalog").item(0);
                    Element _imageE = (Element) entry.getElementsByTagName("image").item(0);
                    Element _pubDateE = (Element) entry.getElementsByTagName("pubDate").item(0);
                    Element _linkE = (Element) entry.getElementsByTagName("link").item(0);

                    String _title = _titleE.getFirstChild().getNodeValue();
                    String _cat_id = _catidE.getFirstChild().getNodeValue();
                    // With downloading off the image element is not read at all, so a group
                    // missing it is still kept.
                    String _image = "";
                    if (DownloadImages)
                        _image = _imageE.getFirstChild().getNodeValue();

                    // The pubDate text is parsed by the Date string constructor; text it can't
                    // parse throws and that group is skipped.
                    Date _date = new Date(_pubDateE.getFirstChild().getNodeValue());
                    String _link = _linkE.getFirstChild().getNodeValue();

                    PhotosGroups groupItem = new PhotosGroups(_title, _cat_id);
                    groupItem.setImage(_image);

                    // Only groups with an image URL are passed to the cache while the list is
                    // being built.
                    if (!_image.equals(""))
                        cache.setBitmatInCache(_image);

                    // Both the locale text and the Date are kept; getView formats its own date
                    // from the Date.
                    groupItem.setDate(_date.toLocaleString());
                    groupItem.setPubDate(_date);
                    groupItem.setLink(_link);

                    listItems.add(groupItem);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                }
            }

        } catch (Exception e) {
        }
        // Holds only the groups read before any failure; empty if the feed could not be fetched or
        // parsed.
        return listItems;
    }
}
