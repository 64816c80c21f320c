/*
 * Shows the saved favorite quotes one at a time. getData reads them through DataFromDBProvider on
 * a worker thread into list, then onPostExecute sets quotesQuantity and shows the quote at
 * quoteIndex. The Next and Previous handlers move that index with wraparound, Share sends the
 * visible text, and Unlike deletes the shown row from mytable and reloads. Leaving by back or by
 * the favorite action item goes through showAppRater, which reads the apprater preferences and
 * either finishes at once or opens a rate dialog whose buttons update those preferences and
 * finish. The screen also loads a banner ad, sends a screen hit, and keeps a GameAnalytics session
 * open while in front.
 */
package com.briridex.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.gameanalytics.android.GameAnalytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.briridex.core.data.QuoteInfoDB;
import com.briridex.core.provider.DataFromDBProvider;

import java.lang.reflect.Array;
import java.util.List;

public class  FavoriteActivity extends SherlockActivity {

    /**
     * Opened for each delete and closed right after it, on the success path and in the catch block
     * alike.
     */
    DBHelper dbHelper;

    final String LOG_TAG = "myLogs";

    private TextView quoteText;
    private TextView autorName;
    private TextView numberOfQuote;

    String quoteTextFromDB;
    String autorNameFromDB;
    /**
     * Filled on the worker thread by getData and replaced on every reload; it is null until the
     * first load finishes.
     */
    public List<QuoteInfoDB> list;
    /**
     * Copied from list.size() in onPostExecute; it bounds the wraparound in Next and Previous and
     * is the denominator of the position label.
     */
    int quotesQuantity;
    int idColIndex;
    int quoteColIndex;
    int autorColIndex;
    /**
     * Zero-based position of the quote on screen; the Unlike handler lowers it by one before
     * reloading so the reload lands on a neighbouring quote.
     */
    int quoteIndex = 0;
    public Array array;
    /**
     * Set in showRateDialog and read by the Rate button to build the store page address for this
     * package.
     */
    private String APP_PNAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);

        dbHelper = new DBHelper(this);

        AdView adView =(AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        quoteText = (TextView) findViewById(R.id.favoritequoteText);
        autorName = (TextView) findViewById(R.id.favoriteautorText);
        numberOfQuote = (TextView) findViewById(R.id.favoritenumberText);

        // The load is asynchronous, so the text views keep their layout text until onPostExecute
        // shows the first quote.
        getData();

        Button nextButton = (Button) findViewById(R.id.favoritebuttonNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next wraps from the last quote back to index 0, so with 5 quotes index 4 goes to
                // 0. With nothing loaded, quotesQuantity - 1 is -1, the test fails and the index
                // stays 0.
                if (quoteIndex < (quotesQuantity - 1)) {
                    quoteIndex++;
                } else {
                    quoteIndex = 0;
                }
                showQuoteByIndex(quoteIndex);

            }
        });

        Button previousButton = (Button) findViewById(R.id.favoritebuttonPre);
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Previous wraps from index 0 to the last quote. With no favorites, or before they
                // have loaded, the index stays 0 and the placeholder shows until there is a quote.
                if (quoteIndex > 0) {
                    quoteIndex--;
                } else {
                    quoteIndex = Math.max(quotesQuantity - 1, 0);
                }
                showQuoteByIndex(quoteIndex);
            }
        });

        Button shareQuoteButton = (Button) findViewById(R.id.favoritebuttonShare);
        shareQuoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                	String sharedQuote = quoteText.getText().toString();
                	String sharedAutor = autorName.getText().toString();
                	// Shares whatever text is on screen, so with no favorites the placeholder text
                	// is what gets sent.
                	String share = sharedQuote + " Autor: " + sharedAutor;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
            }
        });

        Button unlikeButton = (Button) findViewById(R.id.favoritebuttonUnLike);
        unlikeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Any exception here, such as list still being null before the first load
                // finishes, is logged, the database is closed and the current index is shown
                // again.
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // del data by id
                    QuoteInfoDB quoteInfoDB = list.get(quoteIndex);
                    int idToRemove = quoteInfoDB.getId();
                    String stringIdToRemove = String.valueOf(idToRemove);
                    // The where clause is built from the numeric id of the shown row, so only that
                    // row is removed; delCount is 0 if the row is already gone.
                    String SQL = "id = " + stringIdToRemove;
                    int delCount = db.delete("mytable", SQL, null);
                    Log.d(LOG_TAG, "deleted rows count = " + delCount);
                    Context context = getApplicationContext();
                    CharSequence text = "Deleted from favorites";
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dbHelper.close();
                    // Steps back one so the previous quote shows after the reload: deleting index
                    // 3 of 5 leaves index 2 of the 4 that remain. Deleting at index 0 clamps back
                    // to 0, and deleting the only favorite leaves an empty list, so the
                    // placeholder shows.
                    quoteIndex--;
                    if (quoteIndex == -1) {
                        quoteIndex = 0;
                    }
                    // Reloads the whole list instead of removing the item locally, so list,
                    // quotesQuantity and the label all come from the database again.
                    getData();
                }
                catch(Exception e){
                    dbHelper.close();
                    showQuoteByIndex(quoteIndex);
                    Log.e("Error", "Error", e);
                }
            }
        });

        // Sends a screen-view hit each time the screen is created.
        Tracker mTracker = ((App) getApplication()).getTracker();
        mTracker.setScreenName(getString(R.string.app_name) + ": FavoriteActivityScreen");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }


    public FavoriteActivity() {
    }

    /**
     * Runs the provider query on a worker thread and writes the result straight into list; the
     * task's own result is always null, so onPostExecute reads the field rather than its argument.
     * Each call starts a new task, and the quote is shown only on the main thread after the load.
     */
    private void getData() {

        AsyncTask<Void, Void, List<QuoteInfoDB>> asyncTask = new AsyncTask<Void, Void, List<QuoteInfoDB>>() {
            @Override
            protected List<QuoteInfoDB> doInBackground(Void... voids) {
                DataFromDBProvider dataFromDBProvider = new DataFromDBProvider(FavoriteActivity.this);
                list = dataFromDBProvider.getData();

                return null;
            }

            @Override
            protected void onPostExecute(List<QuoteInfoDB> quotes) {
                super.onPostExecute(quotes);
                quotesQuantity = list.size();
                // Uses the current quoteIndex, so a reload after a delete shows the adjusted
                // position.
                showQuoteByIndex(quoteIndex);
            }
        };
        asyncTask.execute();
    }

    /**
     * Shows the quote at index i with a one-based label, so index 2 of 7 reads 3/7. With list null
     * or empty it shows the favorites_quote placeholder and clears the author and label. Any
     * exception raised here is printed and leaves the views as they were.
     */
    private void showQuoteByIndex(int i) {
        try {
            int favoriteQuotesQuantity = 0;
            if (list != null) {
                favoriteQuotesQuantity = list.size();
            }
            if (list != null && favoriteQuotesQuantity != 0) {
                QuoteInfoDB quoteInfo = list.get(i);

                quoteText.setText(quoteInfo.getQuoteText());
                autorName.setText(quoteInfo.getAutorsName());
                int currentQuoteForPeople = i + 1;
                String currentQuote = String.valueOf(currentQuoteForPeople);
                String quoteNumberToShow = currentQuote + "/" + quotesQuantity;
                numberOfQuote.setText(quoteNumberToShow);
            } else {
                TextView quoteText = (TextView) findViewById(R.id.favoritequoteText);
                quoteText.setText(getString(R.string.favorites_quote));
                TextView autorName = (TextView) findViewById(R.id.favoriteautorText);
                autorName.setText("");
                TextView numberOfQuote = (TextView) findViewById(R.id.favoritenumberText);
                numberOfQuote.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopSession in onPause so the session covers only the time this screen is in
        // front.
        GameAnalytics.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameAnalytics.stopSession();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.favorite_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_moreapps) {
            new AlertDialog.Builder(this)
                    .setTitle("More quotes apps?")
                    .setMessage("Would you like to read more broken heart quotes?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (itemId == R.id.action_favorite) {
            // The favorite action item here runs the same rate check as back, so it also ends the
            // screen.
            showAppRater();
        }
        return true;
    }

    /**
     * Decides whether leaving the screen shows the rate dialog. It finishes at once if the user
     * chose Rate before, if same_session is set (by Remind me later or No, thanks, and cleared
     * when the main screen is destroyed), or after two refusals; otherwise the dialog opens and
     * each of its buttons finishes the activity.
     */
    private void showAppRater() {
        SharedPreferences prefs = getSharedPreferences("apprater", 0);
        boolean sameSession = prefs.getBoolean("same_session", false);
        // The launch_count key holds the number of No, thanks presses, incremented in
        // showRateDialog.
        long refusalCount = prefs.getLong("launch_count", 0);
        System.out.println(refusalCount);
        boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
        if (dontShowAgain || sameSession) {
            finish();
        } else if (refusalCount >= 2) {
            finish();
        } else {
            showRateDialog(prefs);
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes through finish in showAppRater or in a
        // dialog button.
        showAppRater();
    }

    /**
     * Builds the prompt in code as a vertical layout holding a message and three buttons. The one
     * editor is shared by all three, and every button applies its change, dismisses the dialog and
     * finishes the activity.
     */
    public void showRateDialog(SharedPreferences prefs) {

        APP_PNAME = getApplicationContext().getPackageName();
        String APP_TITLE = getResources().getString(R.string.app_name);
        final SharedPreferences.Editor editor = prefs.edit();
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.BLACK);

        TextView tv = new TextView(this);
        tv.setText("If you enjoy reading " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        tv.setTextColor(Color.LTGRAY);
        tv.setWidth(240);
        tv.setPadding(10, 10, 10, 10);
        ll.addView(tv);

        Button b1 = new Button(this);
        b1.setText("Rate " + APP_TITLE);
        b1.setTextColor(Color.LTGRAY);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Rate turns the prompt off permanently, then opens the store details page for
                    // this package.
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
                finish();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(this);
        b2.setText("Remind me later");
        b2.setTextColor(Color.LTGRAY);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Remind me later suppresses the prompt only until same_session is cleared again.
                editor.putBoolean("same_session", true).apply();
                dialog.dismiss();
                finish();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(this);
        b3.setText("No, thanks");
        b3.setTextColor(Color.LTGRAY);
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the count from prefs at click time rather than when the dialog was built.
                long refusalCount = prefs.getLong("launch_count", 0);
                refusalCount++;
                editor.putLong("launch_count", refusalCount);
                editor.putBoolean("same_session", true);
                editor.apply();
                dialog.dismiss();
                finish();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
