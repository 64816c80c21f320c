/*
 * Robolectric tests of the main screen, which loads quotes from a JSON feed. A local HttpServer
 * answers at the address in R.string.link_to_server, AsyncTask work runs inline, and the main
 * looper is idled so the loaded quotes are on screen. Interstitials are counted from log entries
 * under the InterstitialAd tag.
 */
package com.briridex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.briridex.core.data.QuoteInfo;
import com.briridex.core.data.QuoteInfoDB;
import com.briridex.core.provider.DataFromDBProvider;
import com.briridex.core.provider.DataProviderJSON;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A 150-character run of 'q', long enough that sharing must cut it down to fit 140 characters.
     */
    private static final String LONG_QUOTE = new String(new char[150]).replace('\0', 'q');
    /**
     * Feed server of the current test, left null by tests that serve nothing; teardown checks for
     * that before stopping it.
     */
    private HttpServer server;

    @Before
    public void runBackgroundWorkInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void stopFeed() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the given JSON where R.string.link_to_server points. */
    private void serveFeed(String json) throws Exception {
        URI link = URI.create(RuntimeEnvironment.getApplication().getString(R.string.link_to_server));
        // Binds to the configured link's host and port and answers only its path, so the app's own
        // request reaches this server.
        server = HttpServer.create(new InetSocketAddress(link.getHost(), link.getPort()), 0);
        server.createContext(link.getPath(), exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Sends the UTF-8 byte length, not the character count, as the content length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /**
     * Arguments alternate text and name, so "First","Ann" becomes [{"text":"First","name":"Ann"}];
     * values go in unescaped, so they must hold no quotes or backslashes.
     */
    private MainActivity startWithQuotes(String... textsAndNames) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < textsAndNames.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"text\":\"").append(textsAndNames[i])
                    .append("\",\"name\":\"").append(textsAndNames[i + 1]).append("\"}");
        }
        serveFeed(json.append("]").toString());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted work so the feed's result is shown before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Counts only "show" entries, because the same tag also logs setAdUnitId calls.
     */
    private static int interstitialsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            shown += item.msg.equals("show") ? 1 : 0;
        }
        return shown;
    }

    private static String sharedText(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing must go through a chooser whose EXTRA_INTENT holds the send intent carrying the
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void browsesTheFeedAndWrapsAround() throws Exception {
        MainActivity activity = startWithQuotes("First", "Ann", "Second", "Bob", "Third", "Cid");
        assertEquals("First", text(activity, R.id.quoteText));
        assertEquals("Ann", text(activity, R.id.autorText));
        assertEquals("1/3", text(activity, R.id.numberText));
        click(activity, R.id.buttonNext, 1);
        assertEquals("2/3", text(activity, R.id.numberText));
        // Two steps back from 2/3 go to 1/3 and then wrap to 3/3.
        click(activity, R.id.buttonPre, 2);
        assertEquals("Third", text(activity, R.id.quoteText));
        assertEquals("3/3", text(activity, R.id.numberText));
        click(activity, R.id.buttonNext, 1);
        assertEquals("1/3", text(activity, R.id.numberText));
    }

    @Test
    public void offlineNoticeOkClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen is expected to show the Attention notice; this test
        // serves no feed.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareJoinsQuoteAuthorAndLinkAndCutsLongQuotes() throws Exception {
        MainActivity activity = startWithQuotes("Short", "Ann", LONG_QUOTE, "Bob");
        click(activity, R.id.buttonShare, 1);
        // The short quote is shared whole, followed by the author in parentheses and the share
        // link.
        assertEquals("Short (Ann) http://share.example/app", sharedText(activity));
        click(activity, R.id.buttonNext, 1);
        click(activity, R.id.buttonShare, 1);
        String shared = sharedText(activity);
        // For the 150-character quote, the whole message stays within 140 characters, with the
        // quote cut and ended with "..." before the author.
        assertTrue(shared, shared.length() <= 140 && shared.endsWith("qqq... (Bob) http://share.example/app"));
    }

    @Test
    public void likeStoresTheShownQuote() throws Exception {
        MainActivity activity = startWithQuotes("First", "Ann");
        // Like stores the shown quote and author as a row of mytable, which is read back here
        // through DataFromDBProvider.
        click(activity, R.id.buttonLike, 1);
        List<QuoteInfoDB> favorites = new DataFromDBProvider(activity).getData();
        assertEquals(1, favorites.size());
        assertEquals("First", favorites.get(0).getQuoteText());
        assertEquals("Ann", favorites.get(0).getAutorsName());
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensFavoritesAndAsksBeforeTheStore() throws Exception {
        MainActivity activity = startWithQuotes("First", "Ann");
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        assertEquals(FavoriteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_moreapps);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More quotes apps?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://search?q=pub:Sample Publisher", store.getDataString());
    }

    @Test
    public void interstitialsShowFirstThenEveryFifthStepAndOnBackAtMostFive() throws Exception {
        // No feed server is started, because only the ad counts and the banner lifecycle are
        // checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        // Worked schedule: one interstitial at start; four nexts show none; the fifth step, a
        // previous, shows the second; back shows the third; thirty more nexts add only two,
        // reaching the cap of five.
        assertEquals(1, interstitialsShown());
        click(activity, R.id.buttonNext, 4);
        assertEquals(1, interstitialsShown());
        click(activity, R.id.buttonPre, 1);
        assertEquals(2, interstitialsShown());
        activity.onBackPressed();
        assertEquals(3, interstitialsShown());
        click(activity, R.id.buttonNext, 30);
        assertEquals(5, interstitialsShown());

        controller.pause().stop().destroy();
        List<String> banner = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView")) {
            banner.add(item.msg);
        }
        // The banner is loaded once and then follows the screen's lifecycle in order: resume,
        // pause, destroy.
        assertEquals(List.of("loadAd", "resume", "pause", "destroy"), banner);
    }

    @Test
    public void feedItemWithoutNameKeepsTheItemsBeforeIt() throws Exception {
        // The middle item has no name, so parsing stops there and keeps only the item before it;
        // the third item is lost as well.
        serveFeed("[{\"text\":\"Kept\",\"name\":\"Ann\"},{\"text\":\"No name\"},{\"text\":\"Lost\",\"name\":\"Bob\"}]");
        List<QuoteInfo> quotes = new DataProviderJSON().getData();
        assertEquals(1, quotes.size());
        assertEquals("Kept", quotes.get(0).getQuoteText());
    }
}
