/*
 * Robolectric tests of the favorites screen: paging with wrap-around, the empty placeholder,
 * sharing, deleting, the menu and the rate prompt shown on back. Tests seed mytable through
 * DBHelper before building the activity, run AsyncTask work inline and drain the main looper so
 * the loaded rows are on screen before any assert. The rate prompt's state lives in the apprater
 * shared preferences, whose keys decide whether the prompt appears.
 */
package com.briridex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briridex.core.provider.DataFromDBProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /**
     * The rate prompt's preferences file, which tests read or clear to check what a prompt button
     * stored.
     */
    private SharedPreferences prefs;

    @Before
    public void runBackgroundWorkInline() {
        // Makes AsyncTask work run on the calling thread, so database loads are done by the time
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /**
     * Arguments alternate quote and author, so an odd count reads past the array end; no arguments
     * leaves the table empty.
     */
    private static FavoriteActivity startWithFavorites(String... quotesAndAuthors) {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < quotesAndAuthors.length; i += 2) {
            ContentValues cv = new ContentValues();
            cv.put("quote", quotesAndAuthors[i]);
            cv.put("autor", quotesAndAuthors[i + 1]);
            dbHelper.getWritableDatabase().insert("mytable", null, cv);
        }
        dbHelper.close();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Runs queued main-thread tasks, including the posted result of the load, so the first
        // favorite is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(FavoriteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(FavoriteActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so posted follow-up work, such as a reload after a delete, is done
        // before asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first Button whose label starts with textStart; it returns null
     * when none matches, and the caller's performClick then throws.
     */
    private static Button findButton(View view, String textStart) {
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(textStart)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Back on the favorites screen, then the rate dialog's button that starts with the given text. */
    private static FavoriteActivity backAndChoose(String buttonText) {
        // An empty favorites screen with fresh preferences, where back is expected to open the
        // rate prompt as the latest dialog.
        FavoriteActivity activity = startWithFavorites();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findButton(dialog.getWindow().getDecorView(), buttonText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void browsesFavoritesAndWrapsAround() {
        // With two rows, next from 2/2 wraps to 1/2, and previous from 1/2 wraps to 2/2 and shows
        // the second quote.
        FavoriteActivity activity = startWithFavorites("First", "Ann", "Second", "Bob");
        assertEquals("First", text(activity, R.id.favoritequoteText));
        assertEquals("Ann", text(activity, R.id.favoriteautorText));
        assertEquals("1/2", text(activity, R.id.favoritenumberText));
        click(activity, R.id.favoritebuttonNext);
        assertEquals("2/2", text(activity, R.id.favoritenumberText));
        click(activity, R.id.favoritebuttonNext);
        assertEquals("1/2", text(activity, R.id.favoritenumberText));
        click(activity, R.id.favoritebuttonPre);
        assertEquals("Second", text(activity, R.id.favoritequoteText));
        assertEquals("2/2", text(activity, R.id.favoritenumberText));
    }

    @Test
    public void resumingDoesNotReloadTheAdOrResendTheScreenHit() {
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        // A pause and resume cycle must leave one banner log and one screen hit, so neither is
        // repeated on resume.
        controller.pause().resume();
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
    }

    @Test
    public void withoutFavoritesThePlaceholderShows() {
        FavoriteActivity activity = startWithFavorites();
        assertEquals(activity.getString(R.string.favorites_quote), text(activity, R.id.favoritequoteText));
        // With no rows, the author and counter stay blank.
        assertEquals("", text(activity, R.id.favoriteautorText));
        assertEquals("", text(activity, R.id.favoritenumberText));
    }

    @Test
    public void shareSendsQuoteAndAuthor() {
        FavoriteActivity activity = startWithFavorites("First", "Ann");
        click(activity, R.id.favoritebuttonShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, whose text joins quote and author with the literal "
        // Autor: " separator.
        assertEquals("First Autor: Ann", inner.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unlikeDeletesTheShownFavoriteAndShowsTheOneBefore() {
        FavoriteActivity activity = startWithFavorites("First", "Ann", "Second", "Bob");
        // Deleting the second of two rows leaves one row and moves the view back to the first, now
        // counted 1/1.
        click(activity, R.id.favoritebuttonNext);
        click(activity, R.id.favoritebuttonUnLike);
        assertEquals("Deleted from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DataFromDBProvider(activity).getData().size());
        assertEquals("First", text(activity, R.id.favoritequoteText));
        assertEquals("1/1", text(activity, R.id.favoritenumberText));
    }

    @Test
    public void unlikeWithoutFavoritesKeepsThePlaceholder() {
        FavoriteActivity activity = startWithFavorites();
        click(activity, R.id.favoritebuttonUnLike);
        assertEquals(activity.getString(R.string.favorites_quote), text(activity, R.id.favoritequoteText));
    }

    @Test
    public void menuAsksBeforeTheStoreAndItsFavoriteItemRunsTheRatePrompt() {
        FavoriteActivity activity = startWithFavorites("First", "Ann");
        shadowOf(activity).clickMenuItem(R.id.action_moreapps);
        AlertDialog moreApps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More quotes apps?", shadowOf(moreApps).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The favorite item opens the rate prompt, a plain Dialog rather than an AlertDialog,
        // which is what tells it apart from the more-apps dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void ratePromptButtonsCloseTheScreenAndRememberTheAnswer() {
        backAndChoose("No, thanks");
        // Declining counts this launch (launch_count 1) and marks the session as prompted.
        assertEquals(1, prefs.getLong("launch_count", 0));
        assertTrue(prefs.getBoolean("same_session", false));

        // Clearing between choices gives each button the same fresh preferences, so stored values
        // don't carry over.
        prefs.edit().clear().commit();
        backAndChoose("Remind me later");
        assertTrue(prefs.getBoolean("same_session", false));
        assertEquals(0, prefs.getLong("launch_count", 0));

        prefs.edit().clear().commit();
        // Matches the rate button by prefix only, since its label goes on past "Rate ".
        FavoriteActivity activity = backAndChoose("Rate ");
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptIsSkippedWhenDeclinedAndClosingMainScreenClearsTheSession() {
        // Three separate ways to suppress the prompt, each committed alone after a clear:
        // dontshowagain, same_session already set, or launch_count 2.
        SharedPreferences.Editor[] declines = {prefs.edit().putBoolean("dontshowagain", true),
                prefs.edit().putBoolean("same_session", true), prefs.edit().putLong("launch_count", 2)};
        for (SharedPreferences.Editor decline : declines) {
            prefs.edit().clear().commit();
            decline.commit();
            // Reset so that a null latest dialog proves this pass showed none.
            ShadowDialog.reset();
            FavoriteActivity activity = startWithFavorites();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
        }

        prefs.edit().putBoolean("same_session", true).commit();
        // Destroying the main screen must reset same_session to false.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertFalse(prefs.getBoolean("same_session", true));
    }
}
