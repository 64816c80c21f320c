// Stand-in for the GameAnalytics SDK, which no registry serves: only logs what it is given.
package com.gameanalytics.android;

import android.content.Context;
import android.util.Log;

public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static void initialise(Context context, String secretKey, String gameKey) {
        Log.d(TAG, "initialise " + gameKey);
    }

    public static void startSession(Context context) {
        Log.d(TAG, "startSession");
    }

    public static void stopSession() {
        Log.d(TAG, "stopSession");
    }
}
