/*
 * Declares asynchronous Retrofit GET endpoints whose parsed JSON is handed to the given Callback
 * rather than returned.
 */
package ru.rg.newsreader.service;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

import ru.rg.newsreader.service.realm.RealmAdPlaceConfig;
import ru.rg.newsreader.service.realm.RealmCalendar;
import ru.rg.newsreader.service.realm.RealmNewsFeed;

public interface IApiDeclaration {
    /**
     * With encode = false the path value is not escaped, so a value containing slashes reaches the
     * server as separate URL segments.
     */
    @GET("/{path}.json")
    void getRealmNewsOrDocsFeed(
            @Path(value = "path", encode = false) String path, Callback<RealmNewsFeed> callback);
    /**
     * Uses the same URL pattern as getRealmFascicleFeed; the two differ only in response type.
     */
    @GET("/gazeta/{path}.json")
    void getRealmCalendar(
            @Path(value = "path", encode = false) String path, Callback<RealmCalendar> callback);
    @GET("/gazeta/{path}.json")
    void getRealmFascicleFeed(
            @Path(value = "path", encode = false) String path, Callback<RealmNewsFeed> callback);

    /**
     * AdsService fills these from the version name, version code and ADS_MODE, giving a URL of the
     * form /ads/{version}/{build}/default.json.
     */
    @GET("/ads/{version}/{build}/{mode}.json")
    void getAdsConfig(
            @Path(value = "version", encode = false) String version,
            @Path(value = "build", encode = false) String build,
            @Path(value = "mode", encode = false) String mode,
            Callback<List<RealmAdPlaceConfig>> callback);
}
