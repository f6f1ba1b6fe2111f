/*
 * Keeps downloaded files on disk under MD5-derived names and decoded bitmaps in memory, and
 * fetches remote content over HTTP. Each setXCache method copies a stream or bitmap into cacheDir
 * under md5(url) and records the file's modification time in a per-kind map. The matching
 * isXCacheAvailible method compares that time with the current time and deletes the file once it
 * is older than the kind's lifetime. The time maps are filled lazily from the file on disk, so
 * entries written in an earlier run are still judged by their age. clearCache empties every map
 * and removes files older than the configured timeout.
 */
package com.rg.android.newspaper.main.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.rg.android.newspaper.main.rgAndroid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class Cache extends Activity {
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public Activity mProgressDialog;
	/**
	 * In-memory bitmaps keyed by URL, bounded only by the clear-all rule in setMemCache.
	 */
	private HashMap<String, Bitmap> BitmapMemoryCache = new HashMap<String, Bitmap>();
	/**
	 * Each of these maps holds a URL's cache-file modification time in milliseconds since the
	 * epoch, and the freshness checks measure age from that value.
	 */
	private HashMap<String, Long> TextCache_map = new HashMap<String, Long>();
	private HashMap<String, Long> ImagesCache_map = new HashMap<String, Long>();
	private HashMap<String, Long> PhotosCache_map = new HashMap<String, Long>();
	private HashMap<String, Long> VideosCache_map = new HashMap<String, Long>();

	/*
	 * Время итанения кэша для текстов
	 */
	int TextLifeMinutes = 10;

	/*
	 * Время итанения кэша для изображений
	 */
	int DrawableLifeMinutes = 1440;

	/*
	 * После скольки дней чистить кэш
	 */
	int CacheTimeoutDays = 2;
	
	Context context;
	File cacheDir;
	public ProgressDialog progressDialog;
	
	/**
	 * Uses an RG.ru/cache folder on mounted external storage and otherwise the app's internal
	 * cache directory; the folder is created here, and each method re-creates it if it is missing.
	 */
	public Cache(Context con) {
		context = con;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))		
            cacheDir = new File(
            		android.os.Environment.getExternalStorageDirectory(),
                    "RG.ru/cache");
        else
            cacheDir = con.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
	}

	/**
	 * Overwrites any earlier file for the URL and stamps the map only after the copy has finished
	 * and the file is closed, so the stored time is the file's final mtime. If the file cannot be
	 * opened, the error is logged and the map is left unchanged; st is not closed here.
	 */
	public void setTextCache(String url, InputStream st) throws IOException {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();

		File f = new File(dir, filename);
		OutputStream os;
		try {
			os = new FileOutputStream(f);
			try {
				Utils.CopyStream(st, os);
			} finally {
				os.close();
			}
			TextCache_map.put(url, f.lastModified());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Follows the same write-then-stamp order as setTextCache, recording into the video map.
	 */
	public void setVideoCache(String url, InputStream st) throws IOException {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();

		File f = new File(dir, filename);
		OutputStream os;
		try {
			os = new FileOutputStream(f);
			try {
				Utils.CopyStream(st, os);
			} finally {
				os.close();
			}
			VideosCache_map.put(url, f.lastModified());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}		
	}

	/**
	 * Returns true only for a file younger than TextLifeMinutes. An unknown URL is first seeded
	 * with the file's mtime, and File.lastModified gives 0 for a missing file, so its age is huge
	 * and the result is false. For example, a file written 11 minutes ago gives 660 s > 600 s, so
	 * the entry is dropped, the file deleted and false returned.
	 */
	public Boolean isVideoCacheAvailible(String url) {
		long now = System.currentTimeMillis();
		Boolean b = false;
		if (VideosCache_map.containsKey(url) == false) {
			String filename = md5(url);
			String dir = cacheDir.toString();
			File tmpDir = new File(dir);
			if (!tmpDir.exists())
				tmpDir.mkdir();
			File f = new File(dir, filename);
			VideosCache_map.put(url, f.lastModified());
		}
		if (VideosCache_map.containsKey(url) == true) {
			long delta = now - VideosCache_map.get(url);
			long delta_sec = delta / 1000;
			if (delta_sec > 60 * this.TextLifeMinutes) {
				// Кэш устарел
				VideosCache_map.remove(url);
				String filename = md5(url);
				String dir = cacheDir.toString();
				File tmpDir = new File(dir);
				if (!tmpDir.exists())
					tmpDir.mkdir();
				File f = new File(dir, filename);
				f.delete();
				b = false;
			} else {
				b=true;
			}
		}
		return b;		
	}	
	
	/**
	 * Builds the path without checking that the file exists, so the caller should call
	 * isVideoCacheAvailible first.
	 */
	public String getVideoCache(String url) {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();
		return dir+"/"+filename;
	}	
	/**
	 * Stores the image bytes as received; getDrawableCache decodes them later from the same md5
	 * name.
	 */
	public void setDrawableCache(String url, InputStream st) throws IOException {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();
		File f = new File(dir, filename);
		OutputStream os;
		try {
			os = new FileOutputStream(f);
			try {
				Utils.CopyStream(st, os);
			} finally {
				os.close();
			}
			ImagesCache_map.put(url, f.lastModified());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 100 into memory first, then writes those bytes to
	 * the md5-named file and records the time in PhotosCache_map. JPEG encoding drops any
	 * transparency, and I/O errors propagate to the caller.
	 */
	public void setBitmapCache(String url, Bitmap bm) throws IOException {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();

		File f = new File(dir, filename);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		f.createNewFile();
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());
		fo.close();
		PhotosCache_map.put(url, f.lastModified());
	}

	/**
	 * The map is emptied entirely once it holds more than 100 bitmaps, so it peaks at 101 entries.
	 * The 101st insert succeeds, and the 102nd clears the map and starts again at one.
	 */
	public void setMemCache(String url, Bitmap bm) {
		if (this.BitmapMemoryCache.size() > 100)
			this.BitmapMemoryCache.clear();
		this.BitmapMemoryCache.put(url, bm);
	}

	/**
	 * Downloads and decodes on the calling thread at full size (inSampleSize 1), and stores the
	 * result only in the memory cache, never on disk.
	 */
	public void setBitmatInCache(String url) {
		InputStream is = null;
		BitmapFactory.Options bmOptions;
		bmOptions = new BitmapFactory.Options();
		bmOptions.inSampleSize = 1;
		try {
			is = this.Download_file(
					url);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A failed download is only logged, so is may be null here, and then nothing is cached.
		Bitmap bm = BitmapFactory.decodeStream(is, null,
				bmOptions);
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bm != null)
			this.setMemCache(url, bm);
	}

	/**
	 * Works like the video check against TextLifeMinutes; setTextCache and n_download stamp this
	 * map.
	 */
	public Boolean isTextCacheAvailible(String url) {
		long now = System.currentTimeMillis();
		Boolean b = false;
		if (TextCache_map.containsKey(url) == false) {
			String filename = md5(url);
			String dir = cacheDir.toString();
			File tmpDir = new File(dir);
			if (!tmpDir.exists())
				tmpDir.mkdir();
			File f = new File(dir, filename);
			TextCache_map.put(url, f.lastModified());
		}
		if (TextCache_map.containsKey(url) == true) {
			long delta = now - TextCache_map.get(url);
			long delta_sec = delta / 1000;
			if (delta_sec > 60 * this.TextLifeMinutes) {
				// Кэш устарел
				TextCache_map.remove(url);
				String filename = md5(url);
				String dir = cacheDir.toString();
				File tmpDir = new File(dir);
				if (!tmpDir.exists())
					tmpDir.mkdir();
				File f = new File(dir, filename);
				f.delete();
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Uses DrawableLifeMinutes, so a file 25 hours old (90,000 s > 86,400 s) is deleted and
	 * reported as unavailable.
	 */
	public Boolean isDrawableCacheAvailible(String url) {
		long now = System.currentTimeMillis();
		Boolean b = false;
		if (ImagesCache_map.containsKey(url) == false) {
			String filename = md5(url);
			String dir = cacheDir.toString();
			File tmpDir = new File(dir);
			if (!tmpDir.exists())
				tmpDir.mkdir();
			File f = new File(dir, filename);
			ImagesCache_map.put(url, f.lastModified());
		}
		if (ImagesCache_map.containsKey(url) == true) {
			long delta = now - ImagesCache_map.get(url);
			long delta_sec = delta / 1000;
			if (delta_sec > 60 * this.DrawableLifeMinutes) {
				// Кэш устарел
				ImagesCache_map.remove(url);
				String filename = md5(url);
				String dir = cacheDir.toString();
				File tmpDir = new File(dir);
				if (!tmpDir.exists())
					tmpDir.mkdir();
				File f = new File(dir, filename);
				f.delete();
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	public Boolean isBitmapMemoryCacheAvailible(String url) {
		if (BitmapMemoryCache.containsKey(url) == true)
			return true;
		else
			return false;
	}

	/**
	 * Returns null when the URL was never stored or the map has since been cleared.
	 */
	public Bitmap getBitmapMemoryCache(String url) {
		return BitmapMemoryCache.get(url);
	}

	/**
	 * Hashes s in the platform default encoding and prints each of the 16 digest bytes as two
	 * lowercase hex digits, giving 32 characters. Masking with 0xFF turns a byte of -1 into 255,
	 * printed ff, and the padding turns a byte of 10 from a into 0a.
	 */
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		String res = "";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			res = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return res;
	}

	public String Url2Filename(String url) {
		return md5(url);
	}

	/**
	 * Returns an open stream that the caller must close, or null when rgAndroid.isOnline() is
	 * false or the status is not HTTP 200. A gzip Content-Encoding is unwrapped here, so callers
	 * read decoded bytes. Authenticator.setDefault is process-wide and affects later java.net
	 * connections that ask for credentials.
	 */
	public InputStream Download_file(String download_url) throws IOException 
	{
	    InputStream is = null;
		URL myFileUrl = new URL(download_url);
		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	    Authenticator.setDefault(new Authenticator(){
	        protected PasswordAuthentication getPasswordAuthentication() {
	        	return new PasswordAuthentication("USERNAME", "PASSWORD".toCharArray());
	        	}
	    });	
		if(rgAndroid.isOnline())
		{
			conn.setUseCaches(true);		
			conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
	
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
	
				if (conn.getContentEncoding() != null
						&& conn.getContentEncoding().equals("gzip")) {
					// Open a GZIP stream
					is = new GZIPInputStream(is);
				}
			}
		}
	
		return is;
	}
	
	/**
	 * BitmapFactory.decodeFile yields null when the file is missing or cannot be decoded, so check
	 * isDrawableCacheAvailible first.
	 */
	public Bitmap getDrawableCache(String url) {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();
		return BitmapFactory.decodeFile(tmpDir + "/" + filename);
	}
	
	/**
	 * Returns the File for the URL whether or not it exists yet.
	 */
	public File getCacheFile(String url) {
		String filename = md5(url);
		String dir = cacheDir.toString();
		File tmpDir = new File(dir);
		if (!tmpDir.exists())
			tmpDir.mkdir();
		File f = new File(dir, filename);
		return f;
	}	
	/**
	 * Static and separate from the disk cache: it fetches and parses the XML in one call, and the
	 * stream is closed even when parsing throws.
	 */
	public static Document getDocument(String url)
	throws MalformedURLException, IOException, Exception {
		// Create a URL for the desired page
		URL documentUrl = new URL(url);

		URLConnection conn = documentUrl.openConnection();

		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		try {
			// Do not resolve external entities where the parser allows it
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support these features
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputStream stream = null;
		try {
			stream = conn.getInputStream();
			Document doc = builder.parse(stream);
			return doc;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}	
	
	
	/**
	 * Drops all in-memory state, so later freshness checks reread mtimes from disk. On disk it
	 * deletes only files older than 43200 * CacheTimeoutDays seconds; newer files remain and can
	 * still be served.
	 */
	public void clearCache() {
		this.BitmapMemoryCache.clear();
		this.TextCache_map.clear();
		this.ImagesCache_map.clear();
		this.PhotosCache_map.clear();
		this.VideosCache_map.clear();
		File[] files = cacheDir.listFiles();
		for (File f : files) {
			long now = System.currentTimeMillis();
			long delta = now - f.lastModified();
			long delta_sec = delta / 1000;
			if (delta_sec > 43200 * CacheTimeoutDays)
				f.delete();
		}
	}	
	
	public void clearBitmapCache() {
		this.BitmapMemoryCache.clear();
	}
	
    /**
     * Fetches the URL straight into its md5-named file and stamps TextCache_map, so
     * isTextCacheAvailible then treats the file as fresh. Returns false when offline, on a non-200
     * status or when the file cannot be opened; other I/O errors propagate.
     */
    public boolean n_download(String download_url) throws IOException 
    {
            String filename = md5(download_url);
            String dir = cacheDir.toString();
            File tmpDir = new File(dir);
            if(!tmpDir.exists())
                    tmpDir.mkdir();
            
            if(rgAndroid.isOnline())
            {
	            URL myFileUrl = new URL(download_url);
	
	            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
	            conn.setUseCaches(true);
	
	            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
	            conn.setRequestProperty("Accept-Charset", "UTF-8");
	            conn.setRequestProperty("Content-Type", "application/xml;charset=UTF-8");
	
	            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
	            {
	                // Retrieve the response body as an InputStream.
	                InputStream is = conn.getInputStream();
	                if (conn.getContentEncoding() != null && conn.getContentEncoding().equals("gzip")) {
	                    // Open a GZIP stream
	                    is = new GZIPInputStream(is);
	                }
	            	File f = new File(dir, filename);
	            	OutputStream os;
	            	try {
						os = new FileOutputStream(f);
						try {
							Utils.CopyStream(is, os);
						} finally {
							// Both streams are closed here even if the copy throws.
							os.close();
							is.close();
						}
						TextCache_map.put(download_url, f.lastModified());
					}
	            	catch (FileNotFoundException e1) {
	                    return false;
	            	}
	            	return true;
	            } 
	            else 
	            {
	            	return false;
	            }
            }
            else
            {
        		return false;
            }
    }	
}
