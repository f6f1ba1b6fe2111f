package ru.rg.newsreader;

import com.rg.android.newspaper.main.MaterialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older version's start command (see README): the server running, its tab screen built and
 * resumed, the main looper run until the first tab's materials are listed; its texts are printed
 * and its PNG written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldVersionStart {
    @Test
    public void start() throws Exception {
        MaterialsActivity first = OldVersionTest.start();
        AppRunner.settle();
        Screen.show(first, "old-version.png");
    }
}
