package ru.rg.newsreader.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ru.rg.newsreader.PhotoActivity;
import ru.rg.newsreader.fragment.PagerPictureFragment;
import ru.rg.newsreader.fragment.PagerPictureFullFragment;
import ru.rg.newsreader.service.data.Image;

/**
 * Адаптер для циклической carousell.
 * <p/>
 * Сделан на основе FragmentStatePagerAdapter.
 * Это более дешевая версия FragmentPagerAdapter,
 * которая уничтожает фрагмент при прокрутке в сторону и восстанавливает его состояние
 * при возвращении назад. Это сохраняет очень много памяти при прокрутке больших наборов данных.
 */
public class CircularViewPagerAdapter extends FragmentStatePagerAdapter {

    //kept private so can't be messed from outside
    private static final int LIST_SIZE = 10000;

    private final Context mContext;
    private List<Image> images;
    private String classname;


    public CircularViewPagerAdapter(Context context, FragmentManager fm, List<Image> images, String classname) {
        super(fm);
        this.mContext = context;
        this.images = images;
        this.classname = classname;
    }

    @Override
    public Fragment getItem(int position) {
        // Only PhotoActivity gets the full-screen fragment; every other caller name gets the
        // regular picture fragment.
        if(classname.equals(PhotoActivity.class.getSimpleName())) {
            // The modulo maps the 10000 virtual pages back onto the list: with 3 images, position
            // 7 shows image 1. The list must not be empty, or the modulo throws
            // ArithmeticException.
            return PagerPictureFullFragment.instantiateWithArgs(mContext, images.get(position % images.size()));
        } else {
            return PagerPictureFragment.instantiateWithArgs(mContext, images.get(position % images.size()));
        }
    }

    @Override
    public int getCount() {
        //returning larger list size for circular working
        return images.size()==1 ? 1 : LIST_SIZE;
    }

}
