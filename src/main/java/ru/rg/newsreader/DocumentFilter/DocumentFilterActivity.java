/*
 * Edits document filters as drafts and commits them only on Apply. On first creation it copies the
 * committed date range, date-filter flag and document-type set into TEMP preference keys. The list
 * fragment's row callbacks then change only those TEMP keys. Apply compares the drafts with the
 * committed values. When something differs, it commits them, empties the stored articles in the
 * documents Realm and posts a refresh request on the bus. Cancel just leaves. One calendar dialog
 * serves both date rows.
 */
package ru.rg.newsreader.DocumentFilter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;

import java.util.HashSet;
import java.util.Set;

import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.R;
import ru.rg.newsreader.calendar.CalendarFragment;
import ru.rg.newsreader.service.RequestEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.utils.SystemUtil;

public class DocumentFilterActivity extends AppCompatActivity
        implements DocumentFilterFragment.OnListFragmentInteractionListener {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created once in onCreate and shared by the start and end date rows;
     * onListFragmentInteraction checks isAdded so the same instance is never shown twice.
     */
    private CalendarFragment mCalendarDialog;
    private TextView mApply;
    private TextView mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_filter);

        // After recreation the fragment manager restores the fragment itself, so the restored one
        // is kept rather than replaced by a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DocumentFilterFragment()).commit();
        }

        // The font asset is named by a string resource and is applied to the Apply and Cancel
        // buttons and the title.
        Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
        mApply = ((TextView)findViewById(R.id.apply_filter));
        mCancel = ((TextView)findViewById(R.id.cancel_filter));
        mApply.setTypeface(font);
        mCancel.setTypeface(font);
        ((TextView)findViewById(R.id.title_filter)).setTypeface(font);

        // Default for any date key that has never been set, and the calendar's initial selection.
        final String todayDate = SystemUtil.getCurrentDateAsYYYYMMDD();

        if (savedInstanceState == null) {
            // The saved type set is copied into a new set, so the TEMP key receives its own set
            // object rather than the one read from DOC_FILTERS.
            Set<String> newFilterSet = new HashSet<>();
            newFilterSet.addAll(AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS.key(), new HashSet<String>()));

            // Each opening reseeds the TEMP drafts from the committed values, so edits left behind by
            // Cancel or back never reach the next opening; a screen recreated after a configuration
            // change keeps its drafts. Missing dates default to today and a missing flag to off.
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE_TEMP,
                    AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE.key(), todayDate));
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE_TEMP,
                    AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE.key(), todayDate));
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_FILTERS_TEMP, newFilterSet);
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED_TEMP,
                    AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED.key(), false));
        }

        mApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed on each click, so missing dates default to the day of the click, not
                // the day the screen opened.
                final String todayDate = SystemUtil.getCurrentDateAsYYYYMMDD();

                String startDateOld = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE.key(), todayDate);
                String endDateOld = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE.key(), todayDate);
                String startDateNew = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE_TEMP.key(), todayDate);
                String endDateNew = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE_TEMP.key(), todayDate);
                // Dates are committed even when nothing else changed; the change test uses the
                // copies read above.
                AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE, startDateNew);
                AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE, endDateNew);

                Set<String> docFilterSetNew = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS_TEMP.key(), new HashSet<String>());
                Set<String> docFilterSetOld = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS.key(), new HashSet<String>());
                boolean isDatesFilterEnabledNew = AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED_TEMP.key(), false);
                boolean isDatesFilterEnabledOld = AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED.key(), false);

                // A refresh is triggered if the flag was toggled, if the filter is on and either
                // date differs, or if the type sets differ. Date edits made while the filter is
                // off never count. Sets are compared by containment in both directions. Example:
                // old {ukaz}, new {ukaz, prikaz}: new contains old, but old lacks prikaz, so they
                // differ.
                if ((isDatesFilterEnabledNew != isDatesFilterEnabledOld) ||
                    (isDatesFilterEnabledNew && (!startDateNew.equals(startDateOld) || !endDateNew.equals(endDateOld))) ||
                    (!docFilterSetNew.containsAll(docFilterSetOld) || !docFilterSetOld.containsAll(docFilterSetNew))) {

                    // Only the type set and the flag are committed here; the dates were written
                    // unconditionally above.
                    AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_FILTERS, docFilterSetNew);
                    AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED, isDatesFilterEnabledNew);

                    // Deletes every stored RealmArticle in one transaction, so no documents loaded
                    // under the previous filters remain.
                    Realm realm = App.getRealm("documents");
                    realm.beginTransaction();
                    realm.where(RealmArticle.class).findAll().clear();
                    realm.commitTransaction();

                    // запрос на обновление ставим в очередь, чтобы он ушёл после завершения транзакции
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            SingletonBus.getInstance().post(new RequestEvent(true, true));
                        }
                    });
                }

                // Closes the screen whether or not anything was committed.
                onBackPressed();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Prepared once with today selected; each date-row tap later sets the row kind and the
        // date to show.
        mCalendarDialog = new CalendarFragment();
        mCalendarDialog.selectDateYYYYMMDD(todayDate);
        mCalendarDialog.setAvailableDates(null, todayDate);
        mCalendarDialog.setNeedTriangle(false);
    }

    /**
     * Routes a row tap by row type; every change goes only to TEMP keys, which Apply later
     * commits.
     */
    @Override
    public void onListFragmentInteraction(DocumentFilterContent.DocumentFilterItem item) {

        if (item.type == DocumentFilterContent.TYPE_CHECKBOX_ITEM) {

            // обрабатываем применение фильтра по типу документа
            Set<String> docFilterSet = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS_TEMP.key(), new HashSet<String>());

            String filter_kind = item.filter_kind;
            // An empty set means all types, so "any" clears the set. Any other kind toggles its
            // membership. Example: {ukaz} and a tap on ukaz gives {}, which makes "Все типы"
            // appear checked.
            if (filter_kind.equals(DocumentFilterContent.FILTER_ANY)) {
                if (!docFilterSet.isEmpty()) docFilterSet.clear();
            }
            else if (docFilterSet.contains(filter_kind))
                docFilterSet.remove(filter_kind);
            else
                docFilterSet.add(filter_kind);

            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_FILTERS_TEMP, docFilterSet);
        }
        else if (item.type == DocumentFilterContent.TYPE_SWITCH_ITEM) {

            // обрабатываем состояние тумблера фильтра по датам
            boolean isDatesFilterEnabled = DocumentFilterContent.isDatesSwitchEnabled();
            // Toggles by inverting the stored TEMP flag; the switch's own isChecked value is not
            // used.
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED_TEMP, !isDatesFilterEnabled);
        }
        else if (item.type == DocumentFilterContent.TYPE_DATEPICKER_ITEM) {

            boolean isDatesFilterEnabled = DocumentFilterContent.isDatesSwitchEnabled();
            // Date rows respond only while the TEMP date filter is on. The isAdded check keeps a
            // second tap from showing the dialog that is already up.
            if (isDatesFilterEnabled && !mCalendarDialog.isAdded()) {
                final String todayDate = SystemUtil.getCurrentDateAsYYYYMMDD();

                String date;
                if (item.filter_kind.equals(DocumentFilterContent.FILTER_DATE_START)) {
                    date = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE_TEMP.key(), todayDate);
                }
                else {
                    date = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE_TEMP.key(), todayDate);
                }

                // The dialog receives the row kind, date-from or date-to, and that row's TEMP
                // date, which defaults to today if unset.
                mCalendarDialog.setDateEventType(item.filter_kind);
                mCalendarDialog.selectDateYYYYMMDD(date);
                mCalendarDialog.show(getSupportFragmentManager(), "DocumentFilterCalendarDialog");
            }
        }
    }
}
