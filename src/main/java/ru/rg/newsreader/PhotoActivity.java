/*
 * Shows a full-screen, swipeable gallery of the images passed in the starting intent, on a pager
 * that wraps around at both ends. Selecting a page, tapping an arrow or touching a swipe strip all
 * move the pager, and each path posts PictureScrollEvent messages to the shared bus to announce
 * when scrolling starts and when it has settled. Leaving through the back view or the system back
 * key returns the current pager position as the result, sets static flags here and in
 * TopicActivity, and then finishes.
 */
package ru.rg.newsreader;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import ru.rg.newsreader.adapter.CircularViewPagerAdapter;
import ru.rg.newsreader.service.PictureScrollEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.data.Image;
import ru.rg.newsreader.utils.SystemUtil;
import ru.rg.newsreader.view.ViewPagerCustomDuration;

public class PhotoActivity extends FragmentActivity implements ViewPagerCustomDuration.ScrollListener {

    /**
     * Intent extra keys, each prefixed with the class's simple name, so this one reads
     * "PhotoActivity_list_photo".
     */
    public static final String LIST_PHOTO = PhotoActivity.class.getSimpleName() + "_list_photo";
    public static final String POSITION_PHOTO = PhotoActivity.class.getSimpleName() + "_position_photo";
    public static final String INDEX_ITEM = PhotoActivity.class.getSimpleName() + "_index_item";
    /**
     * Static, so it outlives this instance; set from INDEX_ITEM in onCreate and defaults to 1 when
     * the extra is absent.
     */
    public static int index = 0;

    public ViewPagerCustomDuration mPagerImage;
    private ImageView mImageNext;
    private ImageView mImagePrev;
    private CircularViewPagerAdapter pagerAdapter;

    /**
     * Set true only in onBackPressed and never reset in this class.
     */
    public static boolean onBack = false;
    private List<Image> images;

    /**
     * True after a page is selected and false once a drag starts; the dragging event carries this
     * value.
     */
    private boolean ticketState;
    private View back, swipeLeft, swipeRight;
    private RelativeLayout photoActivityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so this start uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.pull_out_from_left);
        setContentView(R.layout.activity_photo);
        photoActivityLayout = (RelativeLayout) findViewById(R.id.photo_activity_layout);
        Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
        SystemUtil.setFont(photoActivityLayout, font);

        // The list must be present, because its size is read a few lines below.
        images = getIntent().getParcelableArrayListExtra(LIST_PHOTO);
        // Both position and index default to 1 rather than 0, so with no extra the pager opens on
        // item 1.
        final int position = getIntent().getIntExtra(POSITION_PHOTO, 1);
        index = getIntent().getIntExtra(INDEX_ITEM, 1);

        mPagerImage = (ViewPagerCustomDuration) findViewById(R.id.pager_image);
        mPagerImage.setScrollListener(this);
        mPagerImage.setScrollDurationFactor(5);
        mImageNext = (ImageView) findViewById(R.id.img_next);
        mImagePrev = (ImageView) findViewById(R.id.img_prev);
        // The arrows are hidden for a single image, where there is nothing to page to.
        mImageNext.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        mImagePrev.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        mImageNext.setOnClickListener(imgClickListener);
        mImagePrev.setOnClickListener(imgClickListener);

        pagerAdapter = new CircularViewPagerAdapter(this, getSupportFragmentManager(), images, getClass().getSimpleName());
        // Keeps five pages alive on each side of the current one, so nearby images are not rebuilt
        // while paging.
        mPagerImage.setOffscreenPageLimit(5);
        mPagerImage.setAdapter(pagerAdapter);
        // The page listener is added after this initial jump, so the jump does not run the
        // wrap-around check in onPageSelected.
        mPagerImage.setCurrentItem(position);
        mPagerImage.addOnPageChangeListener(onPageChangeListener);
        back = findViewById(R.id.back);
        back.setOnClickListener(backOnClickListener);
        swipeLeft = findViewById(R.id.swipe_to_left);
        swipeRight = findViewById(R.id.swipe_to_right);
        swipeRight.setOnTouchListener(swipeClickListener);
        swipeLeft.setOnTouchListener(swipeClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

            ticketState = true;
            // the first and last pages are wrap-around copies; jump to the real page
          if(position == mPagerImage.getAdapter().getCount() - 1 ){
              // With a count of 5, landing on page 4 jumps to page 1; false skips the scroll
              // animation so the swap is not seen.
              mPagerImage.setCurrentItem(1, false);

          }

            if(position == 0){
          // With a count of 5, landing on page 0 jumps to page 3.
          mPagerImage.setCurrentItem(mPagerImage.getAdapter().getCount() - 2, false);
          }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Ends the fake drag that the settling branch below began, once the pager comes to
            // rest.
            if (state == ViewPager.SCROLL_STATE_IDLE && mPagerImage.isFakeDragging()) {
                mPagerImage.endFakeDrag();
            }

            // On settling, a fake drag begins and an event marked true is posted to the bus.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                mPagerImage.beginFakeDrag();
                SingletonBus.getInstance().post(new PictureScrollEvent(state, true));
            }

        }
    };

    @Override
    public void onStateScrollChanged(int state) {

        // Called by ViewPagerCustomDuration; a drag clears ticketState and announces it with
        // false.
        if(state == ViewPager.SCROLL_STATE_DRAGGING){
            ticketState = false;
            SingletonBus.getInstance().post(new PictureScrollEvent(state, ticketState));
        }

        if(state == ViewPager.SCROLL_STATE_SETTLING){
            // The idle event goes out 400 ms after settling starts, whatever the pager's actual
            // state is at that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SingletonBus.getInstance().post(new PictureScrollEvent(ViewPager.SCROLL_STATE_IDLE, true));
                }
            }, 400);

        }
    }

    View.OnClickListener imgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Next from the last page (4 with a count of 5) goes to page 2 instead of past the end;
           // otherwise it steps forward by one.
           if(v.getId() == R.id.img_next){
               if (mPagerImage.getCurrentItem() + 1 == mPagerImage.getAdapter().getCount()) {
                   mPagerImage.setCurrentItem(2);
               } else {
                   mPagerImage.setCurrentItem(mPagerImage.getCurrentItem() + 1);
               }

           } else {

               // Prev from page 1 goes to count - 2 (3 with a count of 5) instead of onto page 0;
               // otherwise it steps back by one.
               if (mPagerImage.getCurrentItem() - 1 == 0){
                   mPagerImage.setCurrentItem(mPagerImage.getAdapter().getCount() - 2);
               } else {
                   mPagerImage.setCurrentItem(mPagerImage.getCurrentItem() - 1);
               }
           }
        }
    };

    View.OnTouchListener swipeClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true below consumes ACTION_DOWN, which keeps ACTION_UP coming to this
            // listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SingletonBus.getInstance().post(new PictureScrollEvent(ViewPager.SCROLL_STATE_DRAGGING, true));
                    // The strip that was touched picks the direction: swipe_to_right steps forward
                    // and the other steps back. Landing on an end page is then handled by
                    // onPageSelected.
                    mPagerImage.setCurrentItem(v.getId() == swipeRight.getId() ? mPagerImage.getCurrentItem() + 1 : mPagerImage.getCurrentItem() - 1);
                    break;
                case MotionEvent.ACTION_UP:
                    // The idle event is posted 700 ms after the finger lifts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SingletonBus.getInstance().post(new PictureScrollEvent(ViewPager.SCROLL_STATE_IDLE, true));
                        }
                    }, 700);
                    break;
            }

            return true;
        }
    };

    View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {

       // With one image the result position is always 0; with more, it is the raw pager index, put
       // on the starting intent itself.
       if(images.size() > 1) {
           setResult(RESULT_OK, getIntent().putExtra("position", mPagerImage.getCurrentItem()));
       } else{
           setResult(RESULT_OK, getIntent().putExtra("position", 0));
       }
        // The static flags are set before finish so they are already in place when this activity
        // closes.
        TopicActivity.backFromFullPicture = true;
        onBack = true;
        PhotoActivity.this.finish();
    }
}
