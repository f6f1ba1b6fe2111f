/*
 * A fixed, static list of filter rows in display order: two headings, the date switch, two date
 * pickers and eight document-type checkboxes. Each item's on/off state is not stored in the item.
 * It is read live from the TEMP preference keys that the activity seeds and edits. The activity
 * and the adapter compare rows through the constants declared here.
 */
package ru.rg.newsreader.DocumentFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rg.newsreader.AppPreferences;

public class DocumentFilterContent {

    /**
     * Filter-kind values; the activity and adapter compare each row's filter_kind against these to
     * tell the rows apart.
     */
    public static final String FILTER_DATE_START = "date-from";
    public static final String FILTER_DATE_END = "date-to";
    public static final String FILTER_ANY = "any";

    /**
     * Row type codes, also used directly as RecyclerView view types by the adapter.
     */
    public static final int TYPE_TITLE_ITEM = 1;
    public static final int TYPE_DATEPICKER_ITEM = 2;
    public static final int TYPE_CHECKBOX_ITEM = 3;
    public static final int TYPE_SWITCH_ITEM = 4;

    /**
     * Filled once by the static initializer; the list order is the on-screen order.
     */
    public static final List<DocumentFilterItem> ITEMS = new ArrayList<>();

    static {

        addItem(new DocumentFilterItem(TYPE_TITLE_ITEM, "ДАТА ПУБЛИКАЦИИ", ""));
        addItem(new DocumentFilterItem(TYPE_SWITCH_ITEM, "За период", "dates-on"));
        addItem(new DocumentFilterItem(TYPE_DATEPICKER_ITEM, "От", FILTER_DATE_START));
        addItem(new DocumentFilterItem(TYPE_DATEPICKER_ITEM, "До", FILTER_DATE_END));
        addItem(new DocumentFilterItem(TYPE_TITLE_ITEM, "ТИП ДОКУМЕНТА", ""));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Все типы", FILTER_ANY));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Федеральный закон", "fedzakon"));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Постановление", "postanov"));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Указ", "ukaz"));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Приказ", "prikaz"));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Сообщение", "soobshenie"));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Распоряжение", "raspr"));
        addItem(new DocumentFilterItem(TYPE_CHECKBOX_ITEM, "Законопроект", "zakonoproekt"));
    }

    private static void addItem(DocumentFilterItem item) {
        ITEMS.add(item);
    }

    /**
     * "any" counts as checked exactly when no type is selected; any other kind is checked when it
     * is in the TEMP set.
     */
    private static boolean isDocFilterEnabled(String filter_type) {
        Set<String> docFilterSet = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS_TEMP.key(), new HashSet<String>());
        return filter_type.equals(FILTER_ANY) ? docFilterSet.isEmpty() : docFilterSet.contains(filter_type);
    }

    public static boolean isDatesSwitchEnabled() {
        return AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED_TEMP.key(), false);
    }

    /**
     * Элемент списка фильтров документов.
     */
    public static class DocumentFilterItem {

        public final int type;
        public final String title;
        public final String filter_kind;

        public DocumentFilterItem(int type, String title, String filter_kind) {
            this.type = type;
            this.title = title;
            this.filter_kind = filter_kind;
        }

        /**
         * Only checkbox and switch rows carry state; title and date-picker rows always report
         * false.
         */
        public boolean isFilterEnabled() {
            if (type == TYPE_CHECKBOX_ITEM) {
                return isDocFilterEnabled(filter_kind);
            }
            else if (type == TYPE_SWITCH_ITEM) {
                return isDatesSwitchEnabled();
            }
            return false;
        }

        @Override
        public String toString() {
            return title + ": " + filter_kind;
        }
    }
}
