/*
 * Holds one news item, filled from JSON by Gson field mapping, where the datetime and datetime_utc
 * keys land in time and date. It implements Parcelable so the item can travel between Android
 * components. writeToParcel and the Parcel constructor must read and write fields in exactly the
 * same order, and CREATOR is what the platform calls to rebuild an instance. getMainImageUri
 * chooses which image to show.
 */
package ru.rg.newsreader.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data implements Parcelable {


    String authors;
    String crc;
    @SerializedName("datetime")
    String time;
    @SerializedName("datetime_utc")
    String date;
    /**
     * Starts as an empty list because the Parcel constructor fills this list in place through
     * readTypedList, as it also does for videos.
     */
    List<Image> images = new ArrayList<Image>();
    @SerializedName("main_image")
    Image mainImage;
    String obj_id;
    String obj_kind;
    int spiegel;
    String text;
    String title;
    String uannounce;
    String url;
    List<Video> videos = new ArrayList<Video>();

    public Data() {
    }

    /** Reads the values in the order writeToParcel writes them. */
    protected Data(Parcel in) {
        authors = in.readString();
        crc = in.readString();
        time = in.readString();
        date = in.readString();
        in.readTypedList(images, Image.CREATOR);
        // Image's class loader lets the platform find the Image class, and this returns null when
        // a null main image was written.
        mainImage = in.readParcelable(Image.class.getClassLoader());
        obj_id = in.readString();
        obj_kind = in.readString();
        spiegel = in.readInt();
        text = in.readString();
        title = in.readString();
        uannounce = in.readString();
        url = in.readString();
        in.readTypedList(videos, Video.CREATOR);
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authors);
        dest.writeString(crc);
        dest.writeString(time);
        dest.writeString(date);
        dest.writeTypedList(images);
        // A null mainImage is written as a null marker and reads back as null.
        dest.writeParcelable(mainImage, 0);
        dest.writeString(obj_id);
        dest.writeString(obj_kind);
        dest.writeInt(spiegel);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(uannounce);
        dest.writeString(url);
        dest.writeTypedList(videos);
    }

    public String getTitle(){
        return title;
    }

    public String getDate(){
        return date;
    }

    // Falls back to the first image when no main image is set
    public String getMainImageUri(){
        // For example, with no main image and images holding [a, b], the result is a's URI, and
        // with both absent the result is null.
        return
                mainImage != null?
                        mainImage.getUri():
                        !images.isEmpty()?
                                images.get(0).getUri() :
                                null;
    }

    public void setMainImage(Image mainImage){
        this.mainImage = mainImage;
    }
}
