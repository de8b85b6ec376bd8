package com.alvavan.tamil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether an active network is connected. The three names are kept because callers use
 * each of them; they all give the same answer.
 */
public class NetworkChecker {
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean check(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
