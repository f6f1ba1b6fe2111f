/*
 * Collects the visible, non-empty texts of a view tree depth-first and prints them one per line,
 * then draws the activity's window decor view into an ARGB bitmap and saves it as a PNG under
 * target/. show gets its texts through texts, which makes the list and lets collect walk the
 * ViewGroup children recursively. show needs a window that has been laid out, because the bitmap
 * takes the decor view's current width and height.
 */
package ru.rg.newsreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a start command shows of a screen: its texts, and a PNG of its window under target/.
 */
final class Screen {
    private Screen() {
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, even when a
        // child is itself marked VISIBLE.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and edit fields are TextViews too, so their labels and contents are collected as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root))
            System.out.println(text.replace('\n', ' '));
        // createBitmap rejects a width or height of zero, so show must run after the window has
        // been measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create
        // folders, so target must already exist.
        File file = new File("target", png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored by the compressor.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + file.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
