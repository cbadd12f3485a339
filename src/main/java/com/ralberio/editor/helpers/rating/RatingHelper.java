/*
 * Opens the store listing for the app's own package: it tries a market: view intent, falls back to
 * the web listing when no activity resolves that intent, and adds FLAG_ACTIVITY_NEW_TASK outside
 * an activity.
 */
package com.ralberio.editor.helpers.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store listing so the user can rate it.
 */
public class RatingHelper {

    public static void rate(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Without a store app, the listing's web page.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // A non-activity context has no task to start into, so startActivity needs a new one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
