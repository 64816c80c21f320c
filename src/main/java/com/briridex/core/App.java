/*
 * Application subclass that, on startup, keeps a static reference to itself for getContext, builds
 * the Google Analytics tracker the activities use for screen hits, and starts a GameAnalytics
 * session.
 */
package com.briridex.core;

import android.app.Application;
import android.content.Context;

import com.gameanalytics.android.GameAnalytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class App extends Application {

    private static Context mContext;
    private Tracker mTracker;

    public static Context getContext(){
        return mContext;
    }

    synchronized Tracker getTracker(){
        return  mTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getContext returns null.
        mContext = this;

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        mTracker = analytics.newTracker(R.xml.app_tracker);

        GameAnalytics.initialise(this, getString(R.string.secret_key), getString(R.string.game_key));
        GameAnalytics.startSession(this);
    }
}
