package com.rg.android.newspaper.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The older version's main screen: a bar of its tabs, each the screen of its kind of materials.
 * A tab's screen is made once and brought back to the front when it is chosen again; the first
 * tab opens at the start.
 */
public class rgMainActivity extends Activity {

    private static String activeTab = "news";

    /** The tab whose list the reader pages through. */
    public static void setActiveTab(String tab) {
        activeTab = tab;
    }

    public static String getActiveTab() {
        return activeTab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rgAndroid.initialize(getApplicationContext());
        setContentView(R.layout.rg_main);
        addTab("Главное", MaterialsActivity.class);
        addTab("Заголовки", TitlesActivity.class);
        addTab("Рубрики", SectionsActivity.class);
        addTab("Документы", DocumentsActivity.class);
        addTab("Сохранённые", SavedActivity.class);
        addTab("Видео", VideosActivity.class);
        addTab("Видеопоиск", SearchActivity.class);
        if (savedInstanceState == null)
            open(MaterialsActivity.class);
    }

    private void addTab(String title, final Class<?> screen) {
        Button tab = new Button(this);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(screen);
            }
        });
        ((LinearLayout) findViewById(R.id.tabs)).addView(tab);
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
