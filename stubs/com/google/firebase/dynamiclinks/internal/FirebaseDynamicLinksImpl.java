// Stand-in for FirebaseDynamicLinksImpl, written from this tree's callers: the
// dynamic link is the data uri of the intent, with no click timestamp.
package com.google.firebase.dynamiclinks.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseDynamicLinksImpl extends com.google.firebase.dynamiclinks.FirebaseDynamicLinks
{
    /** The context is that of the app; reading a link from an intent needs nothing of it. */
    public FirebaseDynamicLinksImpl(Context context)
    {
    }

    /** The pending link of the intent, or a null result when the intent carries none. */
    @Override
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent)
    {
        // The intent's data uri is used as the link with click time 0 and no service lookup,
        // whereas Firebase resolves the link through its service.
        Uri data = intent.getData();
        PendingDynamicLinkData link = data == null ? null : new PendingDynamicLinkData(new DynamicLinkData(data.toString(), 0L));
        return Tasks.forResult(link);
    }

    @Override
    public DynamicLink.Builder createDynamicLink()
    {
        return new DynamicLink.Builder();
    }
}
