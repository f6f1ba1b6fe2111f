/*
 * Checks the topic list that Topic keeps: which topics the active list leaves out, and that a
 * disabled flag set on a Topic survives a rebuild of the list. Before each test, forgetTopics
 * clears Topic's private static mNewsTopics by reflection. The next getTopicList or
 * getActiveTopicList call then builds the list afresh, as it would at a new process start.
 */
package ru.rg.newsreader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ru.rg.newsreader.data.Topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /** The topic list is built once a process; each test starts as a new process would. */
    static void forgetTopics() throws Exception {
        Field f = Topic.class.getDeclaredField("mNewsTopics");
        f.setAccessible(true);
        // A null receiver is what Field.set takes for a static field.
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        forgetTopics();
    }

    private static List<String> types(List<Topic> topics) {
        List<String> types = new ArrayList<>();
        for (Topic t : topics)
            types.add(t.getType());
        return types;
    }

    @Test
    public void activeTopicsLeaveOutDisabledDocumentsAndBookmarks() {
        // Sport and world, the two types in the saved set, are missing from the expected list.
        AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.TOPICS,
                new HashSet<>(Arrays.asList(Topic.SPORT_TYPE, Topic.WORLD_TYPE)));
        List<String> active = types(Topic.getActiveTopicList());
        assertEquals(Arrays.asList("daily-news", "gos", "ekonomika", "regional-news", "bezopasnost",
                "obshestvo", "kultura", "gazeta"), active);
    }

    @Test
    public void disabledTopicStaysDisabledWhenReadAgain() throws Exception {
        // Index 2 is disabled and then enabled again, so only index 1 should read back disabled;
        // the last assert expects index 1 to be the gos topic.
        Topic.getTopicList().get(1).setDisabled(true);
        Topic.getTopicList().get(2).setDisabled(true);
        Topic.getTopicList().get(2).setDisabled(false);
        // Rebuilding drops the Topic objects changed above, so the flags can only come back from
        // wherever setDisabled stored them.
        forgetTopics();
        assertTrue(Topic.getTopicList().get(1).isDisabled());
        assertFalse(Topic.getTopicList().get(2).isDisabled());
        assertFalse(types(Topic.getActiveTopicList()).contains(Topic.GOS_TYPE));
    }
}
