/*
 * Shows one item from the parent PagerDataFragment's list as a scrolling detail page: either a
 * "doc" with dated headers and attachment buttons, or an article with title, date and author, a
 * circular image pager, video previews and links to the next two items. The item index comes from
 * the arguments in onCreate, views are bound in onViewCreated, and onActivityCreated fills them
 * and then inserts the inread ad view, so it relies on every field bound earlier. Text sizes come
 * from a stored font index applied by setFontEvent, which runs again on resume, on a preference
 * change and on a bus FontChangeEvent. While resumed the fragment is registered on SingletonBus: a
 * ScrollCaptionEvent for its own index refreshes the ad, and image pager movement posts
 * PictureScrollEvents.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import ru.evrivia.sdk.Demand;
import ru.evrivia.sdk.events.EvriviaAdListener;
import ru.evrivia.sdk.nativead.EvriviaNativeView;
import ru.evrivia.sdk.ui.SwipeDirection;
import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.PhotoActivity;
import ru.rg.newsreader.R;
import ru.rg.newsreader.TopicActivity;
import ru.rg.newsreader.VideoActivity;
import ru.rg.newsreader.adapter.CircularViewPagerAdapter;
import ru.rg.newsreader.service.AdsService;
import ru.rg.newsreader.service.FontChangeEvent;
import ru.rg.newsreader.service.PictureScrollEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.data.Image;
import ru.rg.newsreader.service.data.Video;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmAttachment;
import ru.rg.newsreader.service.realm.RealmImage;
import ru.rg.newsreader.service.realm.RealmVideo;
import ru.rg.newsreader.utils.SystemUtil;
import ru.rg.newsreader.view.ExtFrameLayout;
import ru.rg.newsreader.view.ScrollViewCustomSwiping;
import ru.rg.newsreader.view.ViewPagerCustomDuration;

/**
 * Implements ScrollListener so the image pager reports its scroll state through
 * onStateScrollChanged.
 */
public class PagerDataItemFragment extends Fragment implements ViewPagerCustomDuration.ScrollListener {

    /**
     * Body text must be longer than 500 characters and also hold at least 4 paragraphs separated
     * by blank lines before setupText splits it around the inread ad.
     */
    private static final int MIN_TEXT_LENGTH_FOR_INREAD = 500;
    private static final int MIN_PARAGRAPHS_FOR_INREAD = 4;
    private static final String EVRIVIA_INREAD_AD_UNIT_ID = "YOUR_EVRIVIA_AD_UNIT_ID";
    /**
     * Equals the number of entries in each font size table below.
     */
    public static final int fontSizesCount = 7;
    /**
     * Base position for the circular image pager, rounded down to a multiple of the image count
     * before use; e.g. 3 images: 5000 / 3 = 1666, times 3 = 4998.
     */
    private int centerList = 5000;

    private ViewPagerCustomDuration mPagerImage;
    private RealmArticle mDataItem;
    /**
     * Set only for non-doc items; it stays null for docs, which the runnable in onResume checks.
     */
    private RealmList<RealmImage> mRealmImages;
    private ScrollViewCustomSwiping mLayoutScrollView;
    private TextView mTextNextData1;
    private TextView mTextNextData2;
    private TextView mTextNextTime1;
    private TextView mTextNextTime2;
    private TextView mDocumentTitle;
    private TextView mDocumentDate;
    private TextView mTextBody1;
    private TextView mTextBody2;
    private TextView mTextTitle;
    private TextView mTextDate;
    private TextView ffpTextCount;
    private RelativeLayout mLayoutImages;
    private LinearLayout mLayoutItemPagerDataDetailTop;
    private TextView mTextAuthor;
    private ImageView mImageNext; //стрелка вправо
    private ImageView mImagePrev; //стрелка влево
    private ImageView mImageNextArticle_1; //стрелка
    private ImageView mImageNextArticle_2; //стрелка
    private TextView mToolbarTitle; //заголовок
    private LinearLayout mLayoutVideo;
    private LinearLayout mLayoutDocumentAttachments;
    private View mTextBodyHolderGradient;
    private LinearLayout mLayoutReadFullVersion;
    private TextView mReadFullVersionText;

    /**
     * Image count recomputed in onResume's posted runnable; 0 when mRealmImages is null.
     */
    int size = 1;
    /**
     * True once the image pager selects a page, reset when its scroll state reaches 1; sent with
     * every PictureScrollEvent.
     */
    boolean changed;
    private LinearLayout mLayoutNextArticle;
    private View mViewNextArticle1;
    private View mViewNextArticle2;
    private ExtFrameLayout extFrameLayoutLeft;
    private ExtFrameLayout extFrameLayoutRight;

    private EvriviaNativeView mEvriviaInreadView;
    /**
     * Set in onShown, after which refreshEvrivia does nothing for this fragment.
     */
    private boolean mAdWasAlreadyShown = false;
    /**
     * Set by setupText only when the body was split into two halves.
     */
    private boolean mIsInreadAllowed = false;

    /**
     * Image pager position passed to PhotoActivity; updated on page selection and on each initial
     * or restored positioning.
     */
    private int positionPhoto;

    /**
     * Position of this item in the parent's list; used to fetch the item, to find the next two
     * items and to match ScrollCaptionEvents.
     */
    private int mItemIndex;

    public static final String BUNDLE_ID_INDEX = "bundle_id_index";

    /**
     * The five tables are indexed by the clamped font preference (0 to 6); the default index 2
     * gives 16 sp captions, 23 sp titles and 16 sp body text.
     */
    private int[] fontCaption = new int[] {16, 18, 20, 22, 24, 26, 29};
    private int[] fontTitle = new int[] {19, 21, 23, 25, 27, 31, 36};
    private int[] fontData = new int[] {14, 15, 16, 17, 18, 21, 26};
    private int[] font14 = new int[] {10, 11, 12, 13, 14, 15, 16};
    private int[] fontAuthor = new int[] {12, 13, 14, 15, 16, 18, 22};

    private LinearLayout mTextBodyHolder;

    static final String TAG = "PagerDataItemFragment";

    /**
     * Creates the fragment through Fragment.instantiate and stores itemId under BUNDLE_ID_INDEX;
     * the fragment reads it back in onCreate, so the index survives recreation with the arguments.
     */
    public static PagerDataItemFragment instantiateWithArgs(final Context context, int itemId) {
        PagerDataItemFragment fragment = (PagerDataItemFragment)PagerDataItemFragment.instantiate(context, PagerDataItemFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_ID_INDEX, itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Leaves mItemIndex at 0 when no arguments were set.
     */
    private void initArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mItemIndex = bundle.getInt(BUNDLE_ID_INDEX);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_pager_data_detail, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The font asset path comes from a string resource; SystemUtil.setFont applies it across
        // the scroll view's content.
        final Typeface font = Typeface.createFromAsset(App.getAppContext()
                .getAssets(), App.getAppContext().getString(R.string.russian_news_font));

        mLayoutScrollView = (ScrollViewCustomSwiping) view.findViewById(R.id.item_pager_data_detail_layout);
        SystemUtil.setFont(mLayoutScrollView, font);

        mLayoutItemPagerDataDetailTop = (LinearLayout) view.findViewById(R.id.item_pager_data_detail_top);

        ffpTextCount = (TextView) view.findViewById(R.id.fpp_text_count);
        mLayoutImages = (RelativeLayout) view.findViewById(R.id.view_pager_image_layout);
        mLayoutNextArticle = (LinearLayout) view.findViewById(R.id.layout_next_article);
        // Looked up through getView(), which here is the view returned by onCreateView.
        mLayoutVideo = (LinearLayout) getView().findViewById(R.id.layout_video);
        mLayoutDocumentAttachments = (LinearLayout) getView().findViewById(R.id.layout_document_attachments);
        SystemUtil.setFont(mLayoutDocumentAttachments, font);

        mPagerImage = (ViewPagerCustomDuration) view.findViewById(R.id.pager_image);
        mPagerImage.setScrollListener(this);
        // 16:10 box: height is device width / 1.6, e.g. 1080 px wide gives 675 px; video previews
        // use the same ratio.
        mPagerImage.getLayoutParams().height = (int) (SystemUtil.getDeviceWidth(getActivity()) / 1.6);
        mPagerImage.setScrollDurationFactor(4);

        mTextDate = (TextView) view.findViewById(R.id.text_date);
        mTextTitle = (TextView) view.findViewById(R.id.text_title);

        final Typeface bold_font = Typeface.createFromAsset(App.getAppContext().getAssets(),
                App.getAppContext().getString(R.string.russian_news_font_bold));
        mDocumentDate = (TextView) view.findViewById(R.id.document_date);
        mDocumentTitle = (TextView) view.findViewById(R.id.document_title);
        mDocumentTitle.setTypeface(bold_font);

        mTextAuthor = (TextView) view.findViewById(R.id.text_author);
        mTextBody1 = (TextView) view.findViewById(R.id.text_body1);
        mTextBody2 = (TextView) view.findViewById(R.id.text_body2);
        mTextBodyHolder = (LinearLayout) view.findViewById(R.id.text_body_holder);

        //стрелка
        mImageNext = (ImageView) view.findViewById(R.id.img_next);
        mImagePrev = (ImageView) view.findViewById(R.id.img_prev);

        mTextNextData1 = (TextView) view.findViewById(R.id.text_nextData1);
        mTextNextData2 = (TextView) view.findViewById(R.id.text_nextData2);

        mTextNextTime1 =  (TextView) view.findViewById(R.id.text_nextTime1);
        mTextNextTime2 = (TextView) view.findViewById(R.id.text_nextTime2);

        mViewNextArticle1 = view.findViewById(R.id.pane_next_article1);
        mViewNextArticle2 = view.findViewById(R.id.pane_next_article2);

        mImageNextArticle_1 = (ImageView) view.findViewById(R.id.img_next_article1);
        mImageNextArticle_2 = (ImageView) view.findViewById(R.id.img_next_article2);

        // This title belongs to the host activity, not this layout, so the activity must contain a
        // toolbar_title view; its compound drawables are cleared here and again on every resume.
        mToolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        mToolbarTitle.postInvalidate();
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mTextBodyHolderGradient = view.findViewById(R.id.text_body_holder_gradient);

        mLayoutReadFullVersion = (LinearLayout) view.findViewById(R.id.read_full_version_layout);
        mReadFullVersionText = (TextView) view.findViewById(R.id.read_full_version_text);
        // Adds the underline flag while keeping the flags already set.
        mReadFullVersionText.setPaintFlags(mReadFullVersionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Any touch on these areas turns vertical scrolling and parent pager swiping back on; the
        // listener returns false so the views still handle the touch.
        mLayoutNextArticle.setOnTouchListener(enableSwipeOnTouchListener);
        mTextBody1.setOnTouchListener(enableSwipeOnTouchListener);
        mTextBody2.setOnTouchListener(enableSwipeOnTouchListener);
        mLayoutItemPagerDataDetailTop.setOnTouchListener(enableSwipeOnTouchListener);

        // Runs last because it hands mPagerImage and mLayoutScrollView to the edge layouts.
        initExtFrameLayout(view);
    }

    /**
     * Gives both edge layouts (left with side false, right with true) the image pager, the
     * parent's swipe pager and the scroll view; imgOnTouchListener later asks them isClick(). The
     * parent fragment must be a PagerDataFragment or the casts throw.
     */
    private void initExtFrameLayout(View view) {
        extFrameLayoutLeft = (ExtFrameLayout) view.findViewById(R.id.ext_frame_layout_left);
        extFrameLayoutRight = (ExtFrameLayout) view.findViewById(R.id.ext_frame_layout_right);

        extFrameLayoutRight.setViewPager(mPagerImage);
        extFrameLayoutLeft.setViewPager(mPagerImage);

        extFrameLayoutLeft.setSide(false);
        extFrameLayoutRight.setSide(true);

        extFrameLayoutLeft.setViewPagerCustomSwiping(((PagerDataFragment)getParentFragment()).getViewPager());
        extFrameLayoutRight.setViewPagerCustomSwiping(((PagerDataFragment)getParentFragment()).getViewPager());

        extFrameLayoutLeft.setScrollViewCustomSwiping(mLayoutScrollView);
        extFrameLayoutRight.setScrollViewCustomSwiping(mLayoutScrollView);
    }

    /**
     * The parameters shadow the fields of the same names; the only caller passes those fields.
     */
    private void hideViews(final TextView mTextNextData1, final TextView mTextNextData2,
                           final TextView mTextNextTime1, final TextView mTextNextTime2) {
        //делает невидимыми аткивны некст статьи
        mTextNextData2.setVisibility(View.GONE);
        mTextNextData1.setVisibility(View.GONE);
        mTextNextTime2.setVisibility(View.GONE);
        mTextNextTime1.setVisibility(View.GONE);
    }

    /**
     * Fills one next-item link with its title and a time formatted by formatDate.
     */
    private void showViews(final TextView mTextNextData, final TextView mTextNextTime, final RealmArticle itemNext) {
        mTextNextData.setVisibility(View.VISIBLE);
        mTextNextData.setText(itemNext.getTitle());
        mTextNextTime.setVisibility(View.VISIBLE);
        mTextNextTime.setText(formatDate(itemNext.getDatetimeUTC()));
    }

    /**
     * Article header: title, formatted date and authors, with the document header views hidden.
     */
    private void setupArticleHeadersAndText() {
        String dt = formatDate(mDataItem.getDatetimeUTC());
        // formatDate only returns dashes when parsing failed, in which case it gives the current
        // time as dd-MM-yyyy, HH:mm; only that string goes through SystemUtil.getParsedDate.
        if (dt.contains("-")) {
            dt = SystemUtil.getParsedDate(dt);
        }

        mTextTitle.setText(mDataItem.getTitle());
        mTextDate.setText(dt);
        mTextAuthor.setText(mDataItem.getAuthors());
        mDocumentDate.setVisibility(View.GONE);
        mDocumentTitle.setVisibility(View.GONE);

        setupText();
    }

    /**
     * Builds up to two lines, the published line then the signed line joined by a newline; with
     * both dates missing or empty the date text stays empty.
     */
    private void setupDocumentHeadersAndText() {
        String dt = "";

        if (mDataItem.getPublishDate() != null && mDataItem.getPublishDate().length() > 0) {
            String publish_dt = App.getAppContext().getString(R.string.published);
            dt = String.format("%s %s", publish_dt, mDataItem.getPublishDate());
        }
        if (mDataItem.getSignDate() != null && mDataItem.getSignDate().length() > 0) {
            String sign_dt = App.getAppContext().getString(R.string.signed);
            if (dt.length() > 0) {
                dt = String.format("%s\n%s %s", dt, sign_dt, mDataItem.getSignDate());
            } else {
                dt = String.format("%s %s", sign_dt, mDataItem.getSignDate());
            }
        }

        mDocumentTitle.setText(mDataItem.getTitle());
        mDocumentDate.setText(dt);
        mTextTitle.setVisibility(View.GONE);
        mTextDate.setVisibility(View.GONE);
        mTextAuthor.setVisibility(View.GONE);

        setupText();
        setupAttachments();
    }

    /**
     * Inflates one button per attachment into mLayoutDocumentAttachments and hides the container
     * when there are none.
     */
    private void setupAttachments() {
        if (mDataItem.getAttachments() != null && mDataItem.getAttachments().size() > 0) {

            final Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(),
                    App.getAppContext().getString(R.string.russian_news_font));

            int fileinfo_color = App.getAppContext().getResources().getColor(R.color.document_attachment_fileinfo_color);

            for (final RealmAttachment attachment: mDataItem.getAttachments()) {
                LinearLayout button = (LinearLayout)LayoutInflater.from(getContext())
                        .inflate(R.layout.document_attachment_button_layout, mLayoutDocumentAttachments, false);

                TextView title = (TextView) button.findViewById(R.id.document_attachment_title);
                title.setTypeface(font);

                // Falls back to a fixed label when the description is null or empty.
                String description;
                if (attachment.getDescription() != null && attachment.getDescription().length() > 0) {
                    description = attachment.getDescription();
                } else {
                    description = "Приложение";
                }

                // Builds the suffix from extension and readable size; e.g. ext "PDF" and size "1.2
                // MB" give " (pdf, 1.2 MB)", size alone gives " (1.2 MB)", neither gives an empty
                // suffix.
                String fileinfo = "";
                if (attachment.getExt() != null && attachment.getExt().length() > 0) {
                    fileinfo = attachment.getExt().toLowerCase();
                }
                if (attachment.getSizeReadable() != null && attachment.getSizeReadable().length() > 0) {
                    if ( fileinfo.length() > 0) {
                        fileinfo = fileinfo + ", " + attachment.getSizeReadable();
                    } else {
                        fileinfo = attachment.getSizeReadable();
                    }
                }
                if (fileinfo.length() > 0) {
                    fileinfo = " (" + fileinfo + ")";
                }

                Spannable spannable = new SpannableString(description + fileinfo);
                if (fileinfo.length() > 0) {
                    // The span starts right after the description and runs to the end, so only the
                    // suffix takes the fileinfo colour.
                    spannable.setSpan(new ForegroundColorSpan(fileinfo_color), description.length(),
                            description.length() + fileinfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                title.setText(spannable);

                mLayoutDocumentAttachments.addView(button);

                final String url = attachment.getUri();
                // Only http and https URIs get a click handler that opens them with ACTION_VIEW;
                // other buttons show as labels only.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    });
                }
            }
        } else {
            mLayoutDocumentAttachments.setVisibility(View.GONE);
        }
    }

    /**
     * Text not marked full (getTextIsFull other than 1) gets the fade gradient, plus a
     * read-full-version link when the item URL is http or https; full text hides both.
     */
    private void setupText() {
        if (mDataItem.getTextIsFull() != 1) {
            mTextBodyHolderGradient.setVisibility(View.VISIBLE);

            final String url = mDataItem.getUrl();
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                mLayoutReadFullVersion.setVisibility(View.VISIBLE);
                mLayoutReadFullVersion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }
        } else {
            mLayoutReadFullVersion.setVisibility(View.GONE);
            mTextBodyHolderGradient.setVisibility(View.GONE);
        }

        String text = mDataItem.getText();

        // Long texts are split in two halves so the inread ad can sit between them
        if (text.length() > MIN_TEXT_LENGTH_FOR_INREAD) {
            String[] paras = text.split("\n\n");
            if (paras.length >= MIN_PARAGRAPHS_FOR_INREAD) {
                // Integer division sends the extra paragraph to the second half: 5 paragraphs give
                // 2 and 3; joining with "\n\n" restores the separators.
                int first_block_end = paras.length / 2;

                String text1 = TextUtils.join("\n\n", Arrays.copyOfRange(paras, 0, first_block_end));
                String text2 = TextUtils.join("\n\n", Arrays.copyOfRange(paras,
                                                       first_block_end, paras.length));
                mTextBody1.setText(text1);
                mTextBody2.setText(text2);
                mIsInreadAllowed = true;
                // Returns early so mTextBody2 stays visible and mIsInreadAllowed stays true.
                return;
            }
        }
        mTextBody1.setText(text);
        // With no split, the second body is hidden and the ad is barred, so refreshEvrivia
        // returns at once.
        mTextBody2.setText("");
        mTextBody2.setVisibility(View.GONE);
        mIsInreadAllowed = false;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // The item must exist at mItemIndex, since getObjKind is called on it at once.
        mDataItem = ((PagerDataFragment)getParentFragment()).getArticleAtIndex(mItemIndex);

        // A "doc" item hides images, arrows, videos and next links; any other kind gets the
        // article layout.
        if (mDataItem.getObjKind().equals("doc")) {

            setupDocumentHeadersAndText();

            mLayoutNextArticle.setVisibility(View.GONE);
            mLayoutVideo.setVisibility(View.GONE);
            mLayoutImages.setVisibility(View.GONE);
            mImageNext.setVisibility(View.GONE);
            mImagePrev.setVisibility(View.GONE);

        } else {

            setupArticleHeadersAndText();
            mLayoutDocumentAttachments.setVisibility(View.GONE);


            // All next-item texts are hidden first; each is shown and made clickable only when an
            // item exists at index + 1 or + 2, and the whole block is hidden when neither exists.
            hideViews(mTextNextData1, mTextNextData2, mTextNextTime1, mTextNextTime2);//прячим некст статьи
            final RealmArticle itemNext1 = ((PagerDataFragment) getParentFragment()).getArticleAtIndex(mItemIndex + 1);
            if (itemNext1 != null) {
                //делаем видимыми элементы некст статьи
                showViews(mTextNextData1, mTextNextTime1, itemNext1);
                mViewNextArticle1.setOnClickListener(articleClickListener);
            }

            final RealmArticle itemNext2 = ((PagerDataFragment) getParentFragment()).getArticleAtIndex(mItemIndex + 2);
            if (itemNext2 != null) {
                showViews(mTextNextData2, mTextNextTime2, itemNext2);
                mViewNextArticle2.setOnClickListener(articleClickListener);
            }
            if (itemNext1 == null && itemNext2 == null) {
                mLayoutNextArticle.setVisibility(View.GONE);
            }

            if (itemNext2 == null) {
                mImageNextArticle_2.setVisibility(View.GONE);
            }

            // Arrows appear only with at least two images.
            if (mDataItem.getImages().size() < 2) {
                mImageNext.setVisibility(View.GONE);
                mImagePrev.setVisibility(View.GONE);
            }

            mImageNext.setOnTouchListener(imgOnTouchListener);
            mImagePrev.setOnTouchListener(imgOnTouchListener);

            //загружаем pager
            mRealmImages = mDataItem.getImages();
            // makeImageList also numbers each image with its 1-based position and the total.
            mPagerImage.setVisibility(mDataItem.getImages().isEmpty() ? View.GONE : View.VISIBLE);
            CircularViewPagerAdapter pagerAdapter = new CircularViewPagerAdapter(
                    getActivity(),
                    getChildFragmentManager(),
                    makeImageList(mRealmImages), getClass().getSimpleName());

            // Keeps 5 pages on each side of the current one alive.
            mPagerImage.setOffscreenPageLimit(5);
            mPagerImage.setAdapter(pagerAdapter);
            // Starts at the centred multiple unless returning from the full picture; then only the
            // fragment at onBackTopicPosition moves to TopicActivity.backPosition, though every
            // fragment records it in positionPhoto.
            if (mRealmImages.size() != 0) {
                if (!TopicActivity.backFromFullPicture) {
                    positionPhoto = (centerList / mRealmImages.size()) * mRealmImages.size();
                    mPagerImage.setCurrentItem((centerList / mRealmImages.size()) * mRealmImages.size());
                } else {
                    if (mItemIndex == PagerDataFragment.onBackTopicPosition) {
                        mPagerImage.setCurrentItem(TopicActivity.backPosition);
                    }
                    positionPhoto = TopicActivity.backPosition;
                }
            }
            // Added after the initial setCurrentItem, so that jump does not mark changed.
            mPagerImage.addOnPageChangeListener(onPageChangeListener);

            //загрузка видео
            mLayoutVideo.setVisibility(mDataItem.getVideos().isEmpty() ? View.GONE : View.VISIBLE);
            for (final RealmVideo video : mDataItem.getVideos()) {
                //View
                final RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater()
                        .inflate(R.layout.view_video, mLayoutVideo, false);

                // Same 16:10 height as the image pager.
                final int height = (int) (SystemUtil.getDeviceWidth(getActivity()) / 1.6);

                final ImageView imgVideo = (ImageView) layout.findViewById(R.id.img_video);
                imgVideo.getLayoutParams().height = height;
                // Glide loads the preview image centre-cropped into the fixed-height view.
                Glide.with(getActivity()).load(video.getImageUri()).centerCrop().into(imgVideo);

                final View viewPlayVideo = layout.findViewById(R.id.img_video_play);
                viewPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        //Activity
                        final Intent intent = new Intent(getActivity(), VideoActivity.class);
                        //Data
                        intent.putExtra(VideoActivity.VIDEO_OBJECT, new Video(video));
                        //Analytics
                        ((App) getActivity().getApplication())
                                .trackInterfaceEvent("video_open");
                        startActivity(intent);
                    }
                });
                mLayoutVideo.addView(layout);
            }
        }

        // Applied after content is set; setupEvrivia runs last as it inserts a child into
        // mTextBodyHolder.
        setFontEvent();

        setupEvrivia();
    }

    /**
     * Builds the inread ad view: onReady shows it, onShown hides it and blocks later refreshes,
     * onClosed and onShown both record the time with AdsService, and the other callbacks do
     * nothing.
     */
    private void setupEvrivia() {
        EvriviaAdListener evriviaAdListener = new EvriviaAdListener() {
            @Override
            public void onPostponed(Demand demand) {
            }

            @Override
            public void onSwipe(SwipeDirection direction) {
            }

            @Override
            public void onMediaLoading(
                    Demand demand,
                    String mediaUrl
            ) {
            }

            // Once shown, the view is hidden and mAdWasAlreadyShown blocks every later
            // refreshEvrivia call on this fragment.
            @Override
            public void onShown(Demand demand) {
                AdsService.articleInreadBannerWasShownNow();
                mEvriviaInreadView.setVisibility(View.GONE);
                mAdWasAlreadyShown = true;
            }

            @Override
            public void onNoFill(Demand demand) {
            }

            @Override
            public void onNotShow(
                    Demand demand,
                    String reason
            ) {
            }

            @Override
            public void onReady(Demand demand) {
                mEvriviaInreadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClosed(Demand demand) {
                AdsService.articleInreadBannerWasShownNow();
            }
        };

        // Created for every item, but shown only through refreshEvrivia when setupText allowed the
        // inread ad.
        mEvriviaInreadView = new EvriviaNativeView(getActivity(), EVRIVIA_INREAD_AD_UNIT_ID, evriviaAdListener, false, false);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Full screen width by 9/16 of it, using integer division; e.g. 1080 px gives 1080 * 9 /
        // 16 = 607 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels * 9 / 16);

        mEvriviaInreadView.setVisibility(View.GONE);
        // Starts hidden and is inserted at child index 1 of the body holder, right after its first
        // child.
        mTextBodyHolder.addView(mEvriviaInreadView, 1, lp);
    }

    /**
     * Called only from onScrollCaptionEvent for this item; if the ad is not loaded it requests one
     * and onReady shows it later, otherwise it shows the ready ad at once.
     */
    private void refreshEvrivia() {
        if (!mIsInreadAllowed || mEvriviaInreadView == null || mAdWasAlreadyShown || !AdsService.canRefreshInreadBanner())
            return;

        if (!mEvriviaInreadView.isAdReady()) {
            mEvriviaInreadView.loadAd();
        } else {
            mEvriviaInreadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each image carries its 1-based position and the total, e.g. 3 images give (1, 3), (2, 3),
     * (3, 3); an empty list falls back to the main image as (main, 1, 1) when there is one.
     */
    private List<Image> makeImageList(RealmList<RealmImage> realmImages) {

        List<Image> images = new ArrayList<>(realmImages.size());

        int index  = 0;
        for (RealmImage ri : realmImages) {
            images.add(new Image(ri, ++index, realmImages.size()));
        }

        // The non-short-circuit & evaluates both sides, so mDataItem must already be set.
        if (images.size() == 0 & mDataItem.getMainImage() != null) {
            images.add(new Image(mDataItem.getMainImage(), 1, 1));
        }

        return images;
    }

    /**
     * Kept in a field because SharedPreferences holds change listeners only by weak reference;
     * reacts only to the font index key.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener sharePrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            if (key.equals(AppPreferences.Settings.FONT_INDEX.key())) {
                setFontEvent();
            }
        }
    };

    /**
     * Records each selected page and posts PictureScrollEvent(0, changed) when the pager settles
     * to idle.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            changed = true;
            positionPhoto = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                SingletonBus.getInstance().post(new PictureScrollEvent(0, changed));
            }
        }
    };

    //Слушатели кликов для стрелок - перелистывание картинок
    View.OnTouchListener imgOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.img_next && extFrameLayoutRight.isClick()) {
                        mPagerImage.setCurrentItem(mPagerImage.getCurrentItem() + 1, true);
                    } else if (v.getId() == R.id.img_prev && extFrameLayoutLeft.isClick()) {
                        mPagerImage.setCurrentItem(mPagerImage.getCurrentItem() - 1, true);
                    }
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            SingletonBus.getInstance().post(new PictureScrollEvent(1, changed));
                        }
                    });
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SingletonBus.getInstance().post(new PictureScrollEvent(0, changed));
                        }
                    }, 100);
                    break;
            }
            // Returns true so the arrows consume every touch themselves.
            return true;
        }
    };

    /**
     * Parses an ISO UTC time and formats it in the device zone: "HH:mm" for today, otherwise
     * "dd.MM.yyyy, HH:mm" with dashes replaced by dots.
     */
    private String formatDate(final String dateJson) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy, HH:mm");
        String dateForm = sdf.format(System.currentTimeMillis());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf1.parse(dateJson);
            if (DateUtils.isToday(date.getTime())) {
                sdf = new SimpleDateFormat("HH:mm");
            }
            dateForm = sdf.format(date.getTime());
            if (dateForm.contains("-")) {
                dateForm = dateForm.replace("-", ".");
            }
        } catch (final Exception ex) {
        }
        return dateForm;
    }

    /**
     * The first pane tracks "article_next_+1" and moves the parent pager to index + 1; any other
     * pane tracks "article_next_+2" and moves to index + 2.
     */
    View.OnClickListener articleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            App app = ((App)getActivity().getApplication());
            if (v.getId() == R.id.pane_next_article1)
                app.trackInterfaceEvent("article_next_+1");
            else
                app.trackInterfaceEvent("article_next_+2");
            ((PagerDataFragment) getParentFragment()).moveToPage(v.getId()==R.id.pane_next_article1 ? mItemIndex + 1 : mItemIndex + 2);
        }
    };

    /**
     * The posted runnable runs after the current message, then repositions the image pager without
     * animation: centred again unless returning from the full picture, and in that case only the
     * fragment at onBackTopicPosition restores TopicActivity.backPosition.
     */
    @Override
    public void onResume() {
        super.onResume();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                size = mRealmImages == null ? 0 : mRealmImages.size();
                if (size > 0) {
                    if (!TopicActivity.backFromFullPicture) {
                        positionPhoto = (centerList / size) * mRealmImages.size();
                        mPagerImage.setCurrentItem((centerList / size) * mRealmImages.size(), false);
                    } else {
                        if (mItemIndex == PagerDataFragment.onBackTopicPosition) {
                            positionPhoto = TopicActivity.backPosition;
                            if (mPagerImage != null) {
                                mPagerImage.setCurrentItem(positionPhoto, false);
                            }
                        }
                    }
                }
            }
        });
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Both listeners are registered only while resumed, so font changes made meanwhile are
        // picked up here.
        setFontEvent();
        AppPreferences.getAppSettings().registerOnSharedPreferenceChangeListener(sharePrefsListener);
        SingletonBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        // Undoes both registrations made in onResume, so neither listener fires while paused.
        AppPreferences.getAppSettings().unregisterOnSharedPreferenceChangeListener(sharePrefsListener);
        super.onPause();
        SingletonBus.getInstance().unregister(this);
    }

    /**
     * Every resumed item fragment gets this event; only the one whose index matches the event
     * position refreshes its ad.
     */
    @Subscribe
    public void onScrollCaptionEvent(ScrollCaptionEvent event) {
        if (event.getPosition() == mItemIndex) {
            refreshEvrivia();
        }
    }

    @Subscribe
    public void onFontEvent(FontChangeEvent event) {
        setFontEvent();
    }

    /**
     * Reads the font index with default 2 and clamps it to 0 to 6; e.g. a stored 9 becomes 6,
     * giving 26 sp body text and 36 sp titles. Document titles use the caption table, document
     * dates and authors the author table, next times the smallest table.
     */
    private void setFontEvent() {
        int index = AppPreferences.getAppSettings().getInt(AppPreferences.Settings.FONT_INDEX.key(), 2);
        if (index >= fontData.length)
            index = fontData.length - 1;
        if (index <= 0)
            index = 0;
        mTextBody1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontData[index]);
        mTextBody2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontData[index]);
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontTitle[index]);
        mTextDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontData[index]);
        mDocumentTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontCaption[index]);
        mDocumentDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontAuthor[index]);
        mTextNextData1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontCaption[index]);
        mTextNextData2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontCaption[index]);
        mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontAuthor[index]);
        mTextNextTime1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font14[index]);
        mTextNextTime2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font14[index]);
        SystemUtil.setTextSize(mLayoutDocumentAttachments, TypedValue.COMPLEX_UNIT_DIP, fontData[index]);
    }

    /**
     * Runs only while the Realm item is still valid; sends a rebuilt image list, positionPhoto and
     * the parent's current item to PhotoActivity with request code 1.
     */
    public void showPhotoActivity() {
        if (mDataItem.isValid()) {
            final Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putParcelableArrayListExtra(PhotoActivity.LIST_PHOTO, (ArrayList) makeImageList(mDataItem.getImages()));
            intent.putExtra(PhotoActivity.POSITION_PHOTO, positionPhoto);
            intent.putExtra(PhotoActivity.INDEX_ITEM, ((PagerDataFragment) getParentFragment()).getCurrentItem());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Re-enables scrolling on every touch and returns false so the touch is not consumed.
     */
    View.OnTouchListener enableSwipeOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mLayoutScrollView.setEnableScrolling(true);
            ((PagerDataFragment)getParentFragment()).getViewPager().setSwipeable(true);
            return false;
        }
    };

    /**
     * Only state 1 matters: it resets changed and posts PictureScrollEvent(1, false).
     */
    @Override
    public void onStateScrollChanged(int state) {
        if (state == 1) {
            changed = false;
            SingletonBus.getInstance().post(new PictureScrollEvent(state, changed));
        }
    }
}
