/*
 * Robolectric test that the application starts an analytics session and that the main screen
 * builds, reports its screen hit and stops the session when paused. Every check reads log entries
 * written under the GameAnalytics and Tracker tags.
 */
package com.briridex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsMainScreenResumesAndReportsAnalytics() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getContext());
        assertNotNull(app.getTracker());
        // Index 1 expects exactly one GameAnalytics entry to be logged before startSession while
        // the application starts up.
        assertEquals("startSession", ShadowLog.getLogsForTag("GameAnalytics").get(1).msg);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.quoteText));
        assertNotNull(activity.findViewById(R.id.buttonNext));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("Quotes about relationships: MainActivityScreen"));

        controller.pause();
        List<ShadowLog.LogItem> sessions = ShadowLog.getLogsForTag("GameAnalytics");
        // After pause, the last two entries must be a fresh startSession followed by stopSession,
        // so the screen starts a session when it resumes and stops it when it pauses.
        assertEquals("startSession", sessions.get(sessions.size() - 2).msg);
        assertEquals("stopSession", sessions.get(sessions.size() - 1).msg);
    }
}
