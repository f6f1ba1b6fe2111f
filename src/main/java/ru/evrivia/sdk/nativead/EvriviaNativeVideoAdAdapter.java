package ru.evrivia.sdk.nativead;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.Format;
import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.events.EvriviaAdListener;
import ru.evrivia.sdk.util.Logger;
import ru.evrivia.sdk.vast.model.VastAdModel;
import ru.evrivia.sdk.vast.loader.AdLoader;

 /**
  * Wraps a general adapter from list view or fragment with automatic native ads player management.
  * <br> It can be used wrapping CursorAdapter or ListAdapter  in any existing ListView.
  *
  */
public class EvriviaNativeVideoAdAdapter extends BaseAdapter {
    /**
     * Inserts an ad row at every position i where (i - offset) % (interval + 1) == 0. For example,
     * offset 2 and interval 3 give ad rows at 2, 6 and 10. interval must not be -1, or the
     * division by zero throws.
     */
    private static final String TAG = "EvriviaNativeVideoAdAdapter";
    private boolean expandable = true;

    /**
     * The interval.
     */
    int interval;
    /**
     * The offset.
     */
    int offset;
    boolean autoSound = true;
    WeakReference<Activity> activityRef;
    Adapter adapter;
    Map<Integer, VastAdModel> adModels = new HashMap<>();
    boolean adRequested = false;
    private AdEventDispatcher adListener;
    String adUnitId;
    private NativeAdContainer container;
    private NativeVideoLayoutBinder layoutBinder;

    /**
     * Instantiates a new EvriviaNativeVideoAdAdapter with auto sound and expanding enabled.
     * <br> Details provided in overloaded method: {@link #EvriviaNativeVideoAdAdapter(Activity, String, boolean, boolean, int, int, Adapter, NativeVideoLayoutBinder, EvriviaAdListener)}
     *
     * @param activity        the activity
     * @param adUnitId        the ad unit id
     * @param adapter         the adapter
     * @param layoutBinder    the layout binder
     * @param evriviaListener Interface for notifications about ad events
     */
    public EvriviaNativeVideoAdAdapter(Activity activity, String adUnitId, int interval, int offset, Adapter adapter, NativeVideoLayoutBinder layoutBinder, EvriviaAdListener evriviaListener) {
        this(activity, adUnitId, true, true, interval, offset, adapter, layoutBinder, evriviaListener);
    }


    /**
     * Instantiates a new Evrivia native video ad adapter.
     *
     * @param activity        the activity with view hierarchy in which ad will be added
     * @param adUnitId        the ad unit id
     * @param autoSound       boolean option that regulates default sound for all ads showed through this view
     * @param expandable      whether ads may be expanded
     * @param interval        the interval
     * @param offset          the offset
     * @param adapter         the adapter
     * @param layoutBinder    the layout binder
     * @param evriviaListener Interface for notifications about ad events
     */
    public EvriviaNativeVideoAdAdapter(Activity activity, String adUnitId, boolean autoSound, boolean expandable, int interval, int offset, Adapter adapter, NativeVideoLayoutBinder layoutBinder, EvriviaAdListener evriviaListener) {
        if (!Evrivia.isInitialized()) {
            Logger.e(TAG, "Evrivia was not properly initialized. Call Evrivia.initialize() first");
            throw new IllegalStateException("Evrivia was not properly initialized. Call Evrivia.initialize() first");
        }

        // A weak reference keeps this adapter from holding the activity alive.
        activityRef = new WeakReference<>(activity);
        this.adapter = adapter;
        this.interval = interval;
        this.offset = offset;
        this.layoutBinder = layoutBinder;
        this.adUnitId = adUnitId;
        this.autoSound = autoSound;
        this.expandable = expandable;
        adListener = new AdEventDispatcher(evriviaListener, DemandSource.EVRIVIA_NETWORK, Format.NATIVE, adUnitId, activity);
        // The observer lets changes in the wrapped adapter propagate through this one. After that,
        // load() starts fetching an ad right away.
        adapter.registerDataSetObserver(new AdapterDataSetObserver(this));
        load();
    }

     /**
      * Maps a list position to a position in the wrapped adapter: positions up to offset come
      * back unchanged, later ones less the ad rows at or before them.
      */
     private int toDataPosition(int position) {
        return position > offset ? position - (position - offset) / (interval + 1) - 1 : position;
    }

    /**
     * All ad rows share one NativeAdContainer. A recycled view is returned as it is, and only a
     * null view creates or reuses the container's view.
     */
    private View getAdView(int position, View view, ViewGroup parent) {
        long time = System.currentTimeMillis();
        if (view == null) {
            if(container == null) {
                view = createAdContainer(parent);
            } else {
                view = container.getView();
            }

        }
        if(!adRequested) {
            if(EvriviaCache.isAdReady(adUnitId)) {
                // an ad session kept longer than 300 seconds is invalidated and a new ad is loaded
                long sessionLength = EvriviaCache.getAdSessionLength(adUnitId);
                if(sessionLength > 300L) {
                    EvriviaCache.adDelivered(adUnitId);
                    Logger.i(TAG, "AdSession length is: " + sessionLength
                            + " seconds which exceeds maximum: 300 Existing ad session will be invalidated");

                    AdLoader.getInstance().load(adUnitId, adListener);
                } else {
                    // The model is stored under the boxed position, which is the same key getItem
                    // and getItemId look up.
                    VastAdModel model = EvriviaCache.restoreModel(adUnitId);
                    //remember the model shown at this position
                    adModels.put(position, model);
                    if(container != null) {
                        container.bind(model, adUnitId);
                    } else {
                        adListener.reportError(ErrorType.ERROR_RENDERING, "Ad container to show native ad can't be rendered");
                    }
                }
            } else {
                AdLoader.getInstance().load(adUnitId, adListener);
            }
        }
        Logger.d(TAG, "Returning view in " + (System.currentTimeMillis() - time));

        return view;
    }

    /**
     * The container is created once and kept in a field. Later ad rows reuse its view.
     */
    private View createAdContainer(ViewGroup parent) {
        container = NativeAdContainer.create(activityRef.get(), layoutBinder, parent, adListener, autoSound, expandable, new ContainerEventListener(this));

        View view;
        if(container == null) {
            //creating container was not successful
            adListener.reportError(ErrorType.ERROR_RENDERING, "Couldn't create native ad container");
            //an invisible placeholder is returned instead
            LinearLayout linearLayout = new LinearLayout(activityRef.get().getApplicationContext());
            linearLayout.setVisibility(View.GONE);
            view = linearLayout;
        } else {
            view = container.getView();
        }
        return view;
    }

    private int getAdViewType(int position) {
        return isAdPosition(position) ? 1 : 0;
    }

    public boolean areAllItemsEnabled() {
        // A wrapped adapter that is not a ListAdapter always yields false.
        return (adapter instanceof ListAdapter) && ((ListAdapter) adapter).areAllItemsEnabled();
    }

    public void destroy(){
        if(container != null) {
            container.destroy();
        }
    }
    /**
     * An empty wrapped adapter gives zero rows, so an ad row never appears alone; an ad row is
     * followed by at least one item. For example, 10 items with offset 2 and interval 3 give
     * 10 + (8 + 2) / 3 = 13 rows.
     */
    public int getCount() {
        int count = adapter.getCount();
        if (count == 0) {
            return 0;
        }
        return count > offset ? count + (count - offset + interval - 1) / interval : count;
    }

    @Nullable
    public Object getItem(int position) {
        if (isAdPosition(position))
            return adModels.get(position);
        return adapter.getItem(toDataPosition(position));
    }

    public long getItemId(int position) {
        // Ad rows use the negated identity hash of their model. An unbound model gives
        // System.identityHashCode(null), which is 0.
        if (isAdPosition(position))
            return -1 * System.identityHashCode(adModels.get(position));
        return adapter.getItemId(toDataPosition(position));
    }

    /**
     * The ad row type is the wrapped adapter's type count, which is one past its own types. This
     * matches getViewTypeCount().
     */
    public int getItemViewType(int position) {
        int viewType = getAdViewType(position);
        if (viewType != 0)
            viewType += adapter.getViewTypeCount() - 1;
        else
            viewType = adapter.getItemViewType(toDataPosition(position));
        return viewType;
    }

    @Nullable
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isAdPosition(position))
            return getAdView(position, convertView, parent);
        return adapter.getView(toDataPosition(position), convertView, parent);
    }

    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    public boolean isAdPosition(int position) {
        return (position - offset) % (interval + 1) == 0;
    }

    public boolean isEmpty() {
        // Reflects the wrapped adapter only, consistent with getCount() returning 0 when it is
        // empty.
        return adapter.isEmpty();
    }

    /**
     * Ad rows are always enabled. Data rows are enabled only if the wrapped adapter is a
     * ListAdapter that enables them.
     */
    public boolean isEnabled(int position) {
        return isAdPosition(position)
                || (this.adapter instanceof ListAdapter) && ((ListAdapter) this.adapter).isEnabled(toDataPosition(position));
    }

    /**
     * Load method should be called to start loading of an ad for the ad unit id.
     *
     * @throws IllegalStateException if Evrivia was not initialized
     */
    public void load(){
        if(!Evrivia.isInitialized()) {
            Logger.e(TAG, "Evrivia was not properly initialized. Call Evrivia.initialize() first");
            throw new IllegalStateException("Evrivia was not properly initialized. Call Evrivia.initialize() first");
        }
        AdLoader.getInstance().load(adUnitId, adListener);
    }

}
