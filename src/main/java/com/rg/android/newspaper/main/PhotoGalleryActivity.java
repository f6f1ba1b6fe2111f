/*
 * Shows the pictures of the photo group chosen in MaterialsActivity: the header takes
 * MaterialsActivity.photo_group's title and the list shows MaterialsActivity.photo_items through
 * an anonymous ArrayAdapter. Both static fields must be set before this activity starts. Each row
 * shows the picture's title and author and loads its image in the background with ImageLoader.
 */
package com.rg.android.newspaper.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rg.android.newspaper.main.objects.PhotosItem;
import com.rg.android.newspaper.main.utilities.ImageLoader;

/**
 * The pictures of the photo group chosen in the materials tab, with their titles and authors.
 */
public class PhotoGalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);
        ((TextView) findViewById(R.id.gallery_title)).setText(MaterialsActivity.photo_group.getTitle());
        ((ListView) findViewById(R.id.photos)).setAdapter(new ArrayAdapter<PhotosItem>(this, 0, MaterialsActivity.photo_items) {
            // Because getView is overridden, the resource id 0 given to the ArrayAdapter
            // constructor is not used for these rows.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused, so no row
                // carries over another picture's values.
                View row = LayoutInflater.from(getContext()).inflate(R.layout.short_material_layout, parent, false);
                PhotosItem photo = getItem(position);
                ((TextView) row.findViewById(R.id.rg_title)).setText(photo.getTitle());
                ((TextView) row.findViewById(R.id.rg_date)).setText(photo.getAuthor());
                ImageView image = (ImageView) row.findViewById(R.id.rg_image);
                // ImageLoader reads the address from the tag, and when it finishes it shows the
                // bitmap only if the tag still holds that address.
                image.setTag(photo.getImage());
                new ImageLoader().execute(image);
                return row;
            }
        });
    }
}
