// Stand-in for FirebaseDynamicLinksImpl (obfuscated name gu), written from this tree's callers: the
// dynamic link is the data uri of the intent, with no click timestamp.
package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.a.a_2;
import com.google.firebase.a.c;

public class gu extends com.google.firebase.a.b
{
    /** The context is that of the app; reading a link from an intent needs nothing of it. */
    public gu(Context context)
    {
    }

    /** The pending link of the intent, or a null result when the intent carries none. */
    @Override
    public Task<c> a(Intent intent)
    {
        Uri data = intent.getData();
        c link = data == null ? null : new c(new gp(data.toString(), 0L));
        return Tasks.forResult(link);
    }

    @Override
    public a_2.b a()
    {
        return new a_2.b();
    }
}
