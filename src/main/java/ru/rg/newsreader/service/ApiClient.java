package ru.rg.newsreader.service;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import ru.rg.newsreader.App;
import ru.rg.newsreader.R;

/**
 * The news server's API over Retrofit. The base URL is the string resource api_url.
 */
public class ApiClient {

    /**
     * Gson fills the models' own fields and leaves the ones RealmObject declares alone.
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass().equals(RealmObject.class);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static IApiDeclaration get() {
        return new RestAdapter.Builder()
                .setEndpoint(App.getAppContext().getString(R.string.api_url))
                .setConverter(new GsonConverter(GSON))
                .build()
                .create(IApiDeclaration.class);
    }
}
