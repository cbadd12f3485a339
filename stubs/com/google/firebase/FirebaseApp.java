// Stand-in for FirebaseApp, written from this tree's callers: it keeps the
// application context given by the first initializeApp(Context) call.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp
{
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context)
    {
        this.context = context;
    }

    /** Sets up the app once; later calls return the same instance. */
    public static synchronized FirebaseApp initializeApp(Context context)
    {
        // Always creates an app here, whereas Firebase's initializeApp returns null when the app's
        // resources hold no options.
        if(instance == null)
            instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance()
    {
        if(instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized; call a(Context) first");
        return instance;
    }

    /** The application context. */
    public Context getApplicationContext()
    {
        return context;
    }
}
