package com.google.firebase.a;

import android.content.Intent;

import com.google.android.gms.b.gu;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public abstract class b
{
    /**
     * Held weakly, so the instance can be collected once no caller keeps it, and b() then builds a
     * fresh one.
     */
    private static WeakReference<b> a;

    // Returns the cached instance, creating a new one when none is held anymore
    public static synchronized b b()
    {
        b instance;
        if(a == null)
            instance = null;
        else
            instance = a.get();
        if(instance == null)
        {
            instance = new gu(com.google.firebase.a_2.d().a());
            a = new WeakReference<>(instance);
        }
        return instance;
    }

    public abstract Task<c> a(Intent intent);

    public abstract a_2.b a();
}
