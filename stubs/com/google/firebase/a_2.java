// Stand-in for FirebaseApp (obfuscated name a_2), written from this tree's callers: it keeps the
// application context given by the first a(Context) call (FirebaseApp.initializeApp).
package com.google.firebase;

import android.content.Context;

public class a_2
{
    private static a_2 instance;
    private final Context context;

    private a_2(Context context)
    {
        this.context = context;
    }

    /** Sets up the app once; later calls return the same instance. */
    public static synchronized a_2 a(Context context)
    {
        if(instance == null)
            instance = new a_2(context.getApplicationContext());
        return instance;
    }

    public static synchronized a_2 d()
    {
        if(instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized; call a(Context) first");
        return instance;
    }

    /** The application context. */
    public Context a()
    {
        return context;
    }
}
