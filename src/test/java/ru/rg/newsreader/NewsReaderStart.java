package ru.rg.newsreader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The news reader's start command (see README): the server running, the splash built and resumed,
 * the main looper run until the daily news list shows; its texts are printed and its PNG written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsReaderStart {
    @Test
    public void start() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.settle();
        Screen.show(main, "news-reader.png");
    }
}
