package com.rg.android.newspaper.main.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.rg.android.newspaper.main.rgAndroid;

import java.io.InputStream;

/**
 * Loads the picture whose address is an ImageView's tag, keeps it in the memory cache and shows
 * it, unless the view has meanwhile been given another address.
 */
public class ImageLoader extends AsyncTask<ImageView, Void, Bitmap> {
    private ImageView view;
    private String url;

    @Override
    protected Bitmap doInBackground(ImageView... views) {
        view = views[0];
        url = (String) view.getTag();
        try {
            InputStream in = rgAndroid.cache.Download_file(url);
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (in != null)
                in.close();
            if (bitmap != null)
                rgAndroid.cache.setMemCache(url, bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && url.equals(view.getTag()))
            view.setImageBitmap(bitmap);
    }
}
