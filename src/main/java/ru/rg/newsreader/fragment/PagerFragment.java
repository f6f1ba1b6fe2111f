/*
 * Hosts an endlessly wrapping horizontal pager of topic pages in one of three modes: a list of
 * news topics, a single documents topic, or a single bookmarks topic. switchTopicsToMode rebuilds
 * the shared topic list and clears the per-topic fragment cache. The adapter maps each of its many
 * positions onto that list by modulo, so every entry point (menu selection, transitions, reloads)
 * scrolls to a multiple of the list size plus a topic index. The mode and the visible topic index
 * are static, so instances share them and they outlive any one fragment. Title, scroll-reset and
 * data-request updates go out as bus events, mostly from Handler posts delayed until after the
 * pager has been repositioned.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.service.ChangeTitleEvent;
import ru.rg.newsreader.service.ClearScrollTitle;
import ru.rg.newsreader.service.DateChangeEvent;
import ru.rg.newsreader.service.FakeScrollEvent;
import ru.rg.newsreader.service.PageScrollEvent;
import ru.rg.newsreader.service.RequestEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.UserVisibleHintEvent;
import ru.rg.newsreader.view.recyclerviewpager.FragmentStatePagerAdapter;
import ru.rg.newsreader.view.recyclerviewpager.RecyclerViewPager;

public class PagerFragment extends Fragment {

	private static final String TAG = PagerFragment.class.getSimpleName();

	private List<Topic> listTopic = new ArrayList<Topic>();

	private RecyclerViewPager mViewPager;
	/**
	 * Static, so the mode survives recreation of this fragment and can be read by the static
	 * isLatestNewsPage; it starts in news mode.
	 */
	private static int mTopicsMode = 0;

	/**
	 * Half of the adapter's item count, so pages placed near here have room to wrap in both
	 * directions.
	 */
	private int centerOfList = 5000;

	/**
	 * Index into listTopic of the target topic, kept between calls; a lookup that finds nothing
	 * leaves the earlier value in place.
	 */
	private int realPosition = 0;

	private Topic currentTopic;

	/**
	 * Set when a page change lands and cleared when a drag starts; it travels in PageScrollEvent
	 * so listeners can tell whether the last drag changed the page.
	 */
	boolean changed = false;
	// работа со скролингом меню
	private boolean pagerIsScrolling = false;

	/**
	 * Holds one fragment per topic, reused by every adapter position that maps to that topic; each
	 * mode rebuild clears it.
	 */
	private HashMap<Topic, Fragment> fragmentSparseArray = new HashMap<Topic, Fragment>();

	/**
	 * Topic index restored by updateAll; it keeps its earlier value when the current topic is no
	 * longer in the list.
	 */
	private int pageAfterUpdate = 0;

	public static boolean isLatestNewsPage() {
		// True only for the first topic in news mode.
		return mTopicsMode == MODE_NEWS && currentPagePosition == 0;
	}

	public static int getCurrentPagePosition() {
		return currentPagePosition;
	}
	
	/**
	 * Topic index in the range 0..size-1 of the visible page, shared statically.
	 */
	private static int currentPagePosition;
	
	private static final int MODE_NEWS = 0;
	private static final int MODE_DOCUMENTS = 1;
	private static final int MODE_BOOKMARKS = 2;
	
	private void reloadTopicsMode() {
		switchTopicsToMode(mTopicsMode, true);
	}

	private void switchTopicsToMode(int newMode) {
		switchTopicsToMode(newMode, false);
	}
	
	/**
	 * Does nothing when the mode is unchanged unless forceReload is set. News mode fills the list
	 * from the active topics, while the other two modes hold exactly one topic and report its
	 * analytics screen. The adapter is notified only once it exists, so the call from
	 * onViewCreated, which runs before setAdapter, just fills the list.
	 */
	private void switchTopicsToMode(int newMode, boolean forceReload) {
		if (forceReload || newMode != mTopicsMode) {
			listTopic.clear();
			fragmentSparseArray.clear();
			if (newMode == MODE_NEWS) {
				listTopic.addAll(Topic.getActiveTopicList());
			} else if (newMode == MODE_DOCUMENTS) {
				Topic topic = Topic.getDocumentsTopic();
				listTopic.add(topic);
				( (App) getActivity().getApplication() ).trackScreen(topic.getAnalyticsUri());
			} else if (newMode == MODE_BOOKMARKS) {
				Topic topic = Topic.getBookmarksTopic();
				listTopic.add(topic);
				( (App) getActivity().getApplication() ).trackScreen(topic.getAnalyticsUri());
			}
			mTopicsMode = newMode;
			if (mViewPager.getAdapter() != null) {
				mViewPager.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebuilds the current mode and jumps back to the same topic in the middle copy of the list.
	 * For example, with 12 topics and the current topic at index 3, it scrolls to 3 + 416*12 =
	 * 4995.
	 */
	public void updateAll() {
		reloadTopicsMode();

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				SingletonBus.getInstance().post(new ClearScrollTitle(true));
			}
		});

		// If the current topic is gone after the reload, pageAfterUpdate keeps its previous value,
		// taken into the range of the shorter list.
		if (listTopic.contains(currentTopic)) {
			for (int i = 0; i < listTopic.size(); i++) {
				if (this.currentTopic.equals(listTopic.get(i))) {
					// There is no break, so if several entries equal the topic, the last one wins.
					pageAfterUpdate = i;
				}
			}
		} else {
			// For example, an earlier index of 9 with a list shrunk to 7 entries gives 2.
			pageAfterUpdate %= listTopic.size();
		}

		mViewPager.scrollToPosition(pageAfterUpdate + (centerOfList / listTopic.size()) * listTopic.size());

		currentPagePosition = pageAfterUpdate;

		// очищаем скроллы после апдейта

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SingletonBus.getInstance().post(new ClearScrollTitle(true));
			}
		}, 70);

		// работа с тайтлом после обновления

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				SingletonBus.getInstance().post(new ChangeTitleEvent(""));

			}
		}, 300);
	}

	/**
	 * Defers the rebuild to a later pass of the main loop instead of running it inside the
	 * caller's current work.
	 */
	public void initPager() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				reloadTopicsMode();
			}
		});

	}
	
	/**
	 * Leaves realPosition untouched when the topic is absent; for duplicates, the last match wins.
	 */
	private void calculateRealPosition(Topic topic) {
		if (listTopic.contains(topic)) {
			for (int i = 0; i < listTopic.size(); i++) {
				if (topic.equals(listTopic.get(i))) {
					realPosition = i;
				}
			}
		}
	}

	/**
	 * News mode is always force-reloaded, while documents and bookmarks switch only when they are
	 * not already active. The 200 ms delay runs the lookup, scroll and title update after the
	 * rebuilt list has been handed to the adapter.
	 */
	public void setDisabledItemWithTransition(final Topic topic) {
		// resets title scroll after transition
		SingletonBus.getInstance().post(new ClearScrollTitle(true));
		if (topic.isDocumentsType()) switchTopicsToMode(MODE_DOCUMENTS);
		else if (topic.isBookmarksType()) switchTopicsToMode(MODE_BOOKMARKS);
		else switchTopicsToMode(MODE_NEWS, true);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				calculateRealPosition(topic);

				SingletonBus.getInstance().post(new ClearScrollTitle(true));
				SingletonBus.getInstance().post(new RequestEvent(true));

				// как показывать переход при переходе через меню
				mViewPager.scrollToPosition(realPosition + (centerOfList / listTopic.size()) * listTopic.size());

				// Reduces to realPosition itself, because the added term is a multiple of the list
				// size; for example, (3 + 4992) % 12 gives 3.
				currentPagePosition = (realPosition + (centerOfList / listTopic.size()) * listTopic.size()) % listTopic.size();

				getActivity().setTitle(listTopic.get(realPosition).getTitle());
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						SingletonBus.getInstance().post(new ClearScrollTitle(true));
					}
				}, 10);
			}
		}, 200);

	}

	/**
	 * For a disabled topic that is currently shown, returns the pager to the first topic.
	 * Otherwise it requests data and posts a FakeScrollEvent for the topic. Both paths use
	 * whatever realPosition an earlier call left.
	 */
	public void setDisabledItem(final Topic topic) {
		App.setShowAnimation(false);
		if (topic.isDisabled()) {
			if (currentTopic != null && currentTopic.equals(topic)) {
				if (mViewPager.getCurrentPosition() != getFirstItemIndex())
					mViewPager.scrollToPosition(getFirstItemIndex());
			}
			currentPagePosition = realPosition;
		} else {
			SingletonBus.getInstance().post(new RequestEvent(true));
			currentPagePosition = realPosition;
			SingletonBus.getInstance().post(new FakeScrollEvent(topic));
		}

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				SingletonBus.getInstance().post(new ClearScrollTitle(true));
			}
		});
	}

	/**
	 * Maps a menu position to a topic type string. Positions 10 and 11 select the documents and
	 * bookmarks modes in setItem, and any other unknown position gives an empty string, which
	 * matches no news topic there.
	 */
	public String getPageTypeFromPosition(int position) {
		String page_type = "";
		switch (position) {
		case 0:
			page_type = "daily-news";
			break;
		case 1:
			page_type = "gos";
			break;
		case 2:
			page_type = "ekonomika";
			break;
		case 3:
			page_type = "regional-news";
			break;
		case 4:
			page_type = "mir";
			break;
		case 5:
			page_type = "bezopasnost";
			break;
		case 6:
			page_type = "obshestvo";
			break;
		case 7:
			page_type = "sport";
			break;
		case 8:
			page_type = "kultura";
			break;
		case 9:
			page_type = "gazeta";
			break;
		case 10:
			page_type = "documents";
			break;
		case 11:
			page_type = "bookmarks";
			break;
		}
		return page_type;

	}

	/**
	 * Reduces any position modulo the list size and places it in the middle copy; for example,
	 * position 14 with 12 topics lands on 2 + 4992 = 4994.
	 */
	public void firstSetItem(int position) {
		int page = position % listTopic.size();
		final int first_item_index = getFirstItemIndex();

		showAdditionalBookmarksToolbar(mTopicsMode == MODE_BOOKMARKS);

		mViewPager.scrollToPosition(page + first_item_index);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SingletonBus.getInstance().post(new ChangeTitleEvent(""));
				SingletonBus.getInstance().post(new ClearScrollTitle(true));
			}
		}, 10);
	}

	public void showAdditionalBookmarksToolbar(final boolean show) {
		ViewGroup bookmarks_chooser = (ViewGroup) getActivity().findViewById(R.id.bookmarks_type_chooser);

		bookmarks_chooser.setVisibility(show ? View.VISIBLE : View.GONE);

		// Also notifies the adapter; the null checks let this run before the pager or its adapter
		// exists.
		if (mViewPager != null && mViewPager.getAdapter() != null) mViewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Resets the scroll titles first, then runs the mode switch and scroll 50 ms later. The
	 * follow-up events go out one more loop pass after the scroll.
	 */
	public void setItem(final int position_in_menu) {
		final String new_page_type = getPageTypeFromPosition(position_in_menu);

		// Leaving bookmarks hides the bookmarks toolbar right away
		if ( (mTopicsMode == MODE_BOOKMARKS) && (!new_page_type.equals("bookmarks")) ) showAdditionalBookmarksToolbar(false);

		App.setShowAnimation(false);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				SingletonBus.getInstance().post(new ClearScrollTitle(true));
			}
		});

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (new_page_type.equals("documents")) {
					realPosition = 0;
					switchTopicsToMode(MODE_DOCUMENTS);
				} else if (!new_page_type.equals("bookmarks")) {
					// Takes the first topic whose type matches; if none matches, realPosition
					// keeps its earlier value.
					if (mTopicsMode != MODE_NEWS) switchTopicsToMode(MODE_NEWS);
					for (int i = 0; i < listTopic.size(); i++) {
						if (new_page_type.equals(listTopic.get(i).getType())) {
							realPosition = i;
							break;
						}
					}
				} else {
					realPosition = 0;
					// Shows the toolbar only when entering bookmarks, which mirrors the hide at
					// the top of this method.
					if (mTopicsMode != MODE_BOOKMARKS) showAdditionalBookmarksToolbar(true);
					switchTopicsToMode(MODE_BOOKMARKS);
				}

				mViewPager.scrollToPosition((centerOfList / listTopic.size()) * listTopic.size() + realPosition);

				currentPagePosition = realPosition;
				currentTopic = listTopic.get(realPosition);

				new Handler().post(new Runnable() {

					@Override
					public void run() {
						SingletonBus.getInstance().post(new ClearScrollTitle(true));
						changed = true;
						SingletonBus.getInstance().post(new RequestEvent(true));
						SingletonBus.getInstance().post(new ChangeTitleEvent(""));
						// Only the gazeta page also gets a date change event.
						if (new_page_type.equals("gazeta")) {
							SingletonBus.getInstance().post(new DateChangeEvent(""));
						}
					}
				});

			}
		}, 50);
	}

	/**
	 * The largest multiple of the list size that is not above centerOfList, so this position maps
	 * to topic 0; with 12 topics, 5000/12 = 416 and 416*12 = 4992.
	 */
	public int getFirstItemIndex() {
		return (centerOfList / listTopic.size()) * listTopic.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mViewPager = (RecyclerViewPager) view.findViewById(R.id.view_pager);

		LinearLayoutManager layout = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
			@Override
			public boolean canScrollHorizontally() {
				// Finger swipes between pages are allowed only in news mode; the single-topic
				// modes lock horizontal scrolling.
				return mTopicsMode == MODE_NEWS ? super.canScrollHorizontally() : false;
			}
		};
		mViewPager.setLayoutManager(layout);

		reloadTopicsMode();
		mViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView rLayout, int newState) {
				super.onScrollStateChanged(rLayout, newState);
				// The states follow RecyclerView's constants: 1 is dragging, 0 is idle and 2 is
				// settling. A drag resets changed and marks the gesture as user-driven for the
				// swipe tracking below.
				if (newState == 1) {
					changed = false;
					pagerIsScrolling = true;
					SingletonBus.getInstance().post(new PageScrollEvent(newState, changed));
				}
				if (newState == 0) {
					SingletonBus.getInstance().post(new PageScrollEvent(newState, changed));
					SingletonBus.getInstance().post(new ChangeTitleEvent(""));
				}
				if (newState == 2) {
					SingletonBus.getInstance().post(new UserVisibleHintEvent(true));
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// The adapter gets the same listTopic instance, so in-place rebuilds become visible to it
		// once notifyDataSetChanged runs.
		mViewPager.setAdapter(new FragmentsAdapter(getActivity(), getChildFragmentManager(), listTopic));
		mViewPager.setHasFixedSize(true);
		mViewPager.setLongClickable(false);
		mViewPager.setSinglePageFling(true);

		mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

			@Override
			public void OnPageChanged(int oldPosition, int newPosition) {
				// Only page changes that follow a user drag are tracked as swipes, and only once
				// per drag.
				if(pagerIsScrolling) {
					String swipeDirection = null;
					
					if(newPosition > oldPosition) swipeDirection = "swipe_right";
					else swipeDirection = "swipe_left";
						
					((App) getActivity().getApplication()).trackInterfaceEvent(swipeDirection);
					pagerIsScrolling = false;
				}
				changed = true;
				currentPagePosition = newPosition % listTopic.size();

				// Skips the topic, tracking and title updates for position -1, whose remainder in
				// Java is -1 and is not a valid index.
				if (currentPagePosition != listTopic.size() && newPosition != -1) {
					currentTopic = listTopic.get(currentPagePosition);
					( (App) getActivity().getApplication() ).trackScreen(currentTopic.getAnalyticsUri());
					getActivity().setTitle(listTopic.get(currentPagePosition).getTitle());
				}
			}
		});
	}

	/**
	 * Serves topic fragments for the wrapping pager by reducing each position modulo the list
	 * size. It reads the outer listTopic, which is the same list that was passed as topics.
	 */
	class FragmentsAdapter extends FragmentStatePagerAdapter {

		private List<Topic> topics;
		private Context context;

		public FragmentsAdapter(Context context, FragmentManager fm, List<Topic> topics) {
			super(fm);
			this.context = context;
			this.topics = topics;
		}

		@Override
		public Fragment getItem(int position, Fragment.SavedState savedState) {
			Topic topic = null;
			if (listTopic.size() != 0) {
				topic = listTopic.get(position % listTopic.size());
			}

			// Returns the cached fragment for every position of the same topic. With an empty
			// list, no fragment is created and null is returned.
			Fragment fragment = fragmentSparseArray.get(topic);
			if (fragment == null && listTopic.size() != 0) {
				fragment = PagerItemFragment.instantiateWithArgs(context, topic, position % listTopic.size());
				fragmentSparseArray.put(topic, fragment);
			}
			return fragment;
		}

		/**
		 * Left empty, so cached fragments stay in fragmentSparseArray for reuse.
		 */
		@Override
		public void onDestroyItem(int position, Fragment fragment) {
		}

		@Override
		public int getItemCount() {
			// A single topic gets exactly one page and cannot wrap; any other size, including
			// zero, gets 10000 positions.
			if (listTopic.size() != 1) {
				return centerOfList * 2;
			} else {
				return 1;
			}
		}
	}
}
