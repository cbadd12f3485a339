package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public abstract class FirebaseDynamicLinks
{
    /**
     * Held weakly, so the instance can be collected once no caller keeps it, and getInstance() then builds a
     * fresh one.
     */
    private static WeakReference<FirebaseDynamicLinks> cachedInstance;

    // Returns the cached instance, creating a new one when none is held anymore
    public static synchronized FirebaseDynamicLinks getInstance()
    {
        FirebaseDynamicLinks instance;
        if(cachedInstance == null)
            instance = null;
        else
            instance = cachedInstance.get();
        if(instance == null)
        {
            instance = new FirebaseDynamicLinksImpl(com.google.firebase.FirebaseApp.getInstance().getApplicationContext());
            cachedInstance = new WeakReference<>(instance);
        }
        return instance;
    }

    public abstract Task<PendingDynamicLinkData> getDynamicLink(Intent intent);

    public abstract DynamicLink.Builder createDynamicLink();
}
