/*
 * Checks the app's Realm storage under Robolectric. Gson parses feed and article JSON strings into
 * a RealmNewsFeed, and store copies that feed's articles into a named realm inside one
 * transaction. The tests cover merging by primary key, a plain copy that fails partway through a
 * batch, sorting by date in descending order, keeping nested images and videos across a reopened
 * instance, and a Data item surviving a Parcel round trip through a Bundle. Each test opens a
 * realm under a different name through App.getRealm.
 */
package ru.rg.newsreader;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;
import ru.rg.newsreader.service.data.Data;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmNewsFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static RealmNewsFeed feed(String... articles) {
        // Gson builds the feed without any realm, so its articles are unmanaged objects that store
        // then copies in.
        return new Gson().fromJson("{\"page\":\"1\",\"articles\":[" + String.join(",", articles) + "]}", RealmNewsFeed.class);
    }

    private static String article(String id, String title, String date) {
        // The caller's values are pasted in unescaped, so they must not contain quotes or
        // backslashes.
        return "{\"obj_id\":\"" + id + "\",\"obj_kind\":\"article\",\"title\":\"" + title + "\",\"datetime_utc\":\"" + date + "\"}";
    }

    private static void store(Realm realm, RealmNewsFeed feed, boolean update) {
        realm.beginTransaction();
        // The commit sits in finally, so a copy that throws still commits the rows copied before
        // it; the first test counts on this.
        try {
            if (update)
                realm.copyToRealmOrUpdate(feed.getArticles());
            else
                realm.copyToRealm(feed.getArticles());
        } finally {
            realm.commitTransaction();
        }
    }

    @Test
    public void copyToRealmOrUpdateMergesByKeyAndKeepsOtherRows() {
        Realm realm = App.getRealm("sport");
        // all is queried once and then checked after each later store, so the test relies on its
        // size following new rows.
        RealmResults<RealmArticle> all = realm.where(RealmArticle.class).findAll();
        store(realm, feed(article("1", "a", "2016-03-01T10:00:00Z"), article("2", "b", "2016-03-01T11:00:00Z")), true);
        assertEquals(2, all.size());

        // Key 2 is already stored, so its row is updated in place and keeps its position (b
        // becomes b2); key 3 is new and is appended, giving 3 rows in key order 1, 2, 3.
        store(realm, feed(article("2", "b2", "2016-03-01T11:00:00Z"), article("3", "c", "2016-03-01T12:00:00Z")), true);
        assertEquals(3, all.size());
        assertEquals("a", all.get(0).getTitle());
        assertEquals("b2", all.get(1).getTitle());
        assertEquals("c", all.last().getTitle());

        try {
            // Article 4 is new and is copied; article 1 is already stored, so the plain copy
            // throws RealmException. Because store commits in finally, row 4 stays, giving 4 rows,
            // and row 1 keeps the title a.
            store(realm, feed(article("4", "d", ""), article("1", "again", "")), false);
            fail("a stored key was copied again");
        } catch (RealmException expected) {
        }
        assertEquals("a", realm.where(RealmArticle.class).equalTo("objId", "1").findFirst().getTitle());
        assertEquals(4, all.size());
    }

    @Test
    public void findAllSortedOrdersByDateDescending() {
        Realm realm = App.getRealm("mir");
        store(realm, feed(article("1", "old", "2016-03-01T10:00:00Z"), article("2", "new", "2016-03-03T10:00:00Z"),
                article("3", "mid", "2016-03-02T10:00:00Z")), true);
        // The dates share one fixed ISO form, so string order matches time order: descending gives
        // 03-03 (new), 03-02 (mid), 03-01 (old).
        RealmResults<RealmArticle> sorted = realm.where(RealmArticle.class).equalTo("objKind", "article").findAllSorted("datetimeUTC", false);
        assertEquals("new", sorted.get(0).getTitle());
        assertEquals("mid", sorted.get(1).getTitle());
        assertEquals("old", sorted.get(2).getTitle());

        // Clearing the results deletes their rows from the realm, not only from the list, so the
        // table count drops to 0.
        sorted.clear();
        assertEquals(0, realm.where(RealmArticle.class).count());
    }

    @Test
    public void articleKeepsItsImagesAndVideosAndOutlivesARestart() {
        Realm realm = App.getRealm("gos");
        // One article with a nested main image, two images and one video and no fasc_broadside;
        // the test expects that missing field to read back as an empty string.
        store(realm, feed("{\"obj_id\":\"7\",\"title\":\"t\",\"main_image\":{\"uri\":\"http://h/m.png\",\"title\":\"main\",\"authors\":\"A\"},"
                + "\"images\":[{\"uri\":\"http://h/1.png\"},{\"uri\":\"http://h/2.png\"}],"
                + "\"videos\":[{\"video_uri\":\"http://h/v.mp4\",\"image_uri\":\"http://h/v.png\"}]}"), true);

        // A second instance opened under the same name reads only what the commit wrote, so it
        // stands for the app after a restart.
        Realm reopened = Realm.getInstance(App.getAppContext(), "gos");
        RealmArticle stored = reopened.where(RealmArticle.class).findFirst();
        assertEquals("main", stored.getMainImage().getTitle());
        assertEquals("A", stored.getMainImage().getAuthors());
        assertEquals(Arrays.asList("http://h/1.png", "http://h/2.png"),
                Arrays.asList(stored.getImages().get(0).getUri(), stored.getImages().get(1).getUri()));
        assertEquals("http://h/v.mp4", stored.getVideos().get(0).getVideoUri());
        assertEquals("", stored.getFascBroadside());

        reopened.beginTransaction();
        reopened.where(RealmArticle.class).findAll().clear();
        reopened.commitTransaction();
        // stored came from the reopened instance, so deleting its row through that instance leaves
        // it invalid.
        assertFalse(stored.isValid());
    }

    @Test
    public void aDataItemComesBackFromABundle() {
        Data data = new Gson().fromJson(
                "{\"title\":\"Заголовок\",\"datetime_utc\":\"2016-03-31T06:00:00Z\",\"images\":[{\"uri\":\"/a.png\"}]}",
                Data.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        // Writing the Bundle to a Parcel and reading it back forces Data through its Parcelable
        // code, rather than handing back the same object from the Bundle's map.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The Bundle needs Data's class loader to find the Parcelable class when it unparcels it.
        Bundle back = parcel.readBundle(Data.class.getClassLoader());
        Data read = back.getParcelable("data");
        assertNotNull(read);
        assertEquals("Заголовок", read.getTitle());
        assertEquals("2016-03-31T06:00:00Z", read.getDate());
        assertEquals("/a.png", read.getMainImageUri());
    }
}
