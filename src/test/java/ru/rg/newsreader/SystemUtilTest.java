/*
 * Checks SystemUtil.formatDate against strings built with SimpleDateFormat in the default time
 * zone. A UTC timestamp from today gives only HH:mm, and one from three days earlier gives
 * dd-MM-yyyy, HH:mm, which getParsedDate turns into dd.MM.yyyy, HH:mm. utc writes a Date in the
 * ISO form, in UTC with a literal Z, which is the input formatDate takes.
 */
package ru.rg.newsreader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.rg.newsreader.utils.SystemUtil;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
    private static String utc(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    @Test
    public void formatDateGivesTimeForTodayAndDateWithTimeOtherwise() {
        // The framework's notion of today follows Robolectric's clock.
        Date now = new Date(ShadowSystem.currentTimeMillis());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(now), SystemUtil.formatDate(utc(now)));

        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, which always lands on an earlier calendar day
        // than now, so the date-with-time branch is chosen.
        Date before = new Date(now.getTime() - 3L * 24 * 3600 * 1000);
        String formatted = SystemUtil.formatDate(utc(before));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.US).format(before), formatted);
        assertEquals(new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US).format(before), SystemUtil.getParsedDate(formatted));
    }
}
