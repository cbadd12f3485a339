package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class PendingDynamicLinkData
{
    private final DynamicLinkData linkData;

    public PendingDynamicLinkData(DynamicLinkData data)
    {
        if(data == null)
        {
            linkData = null;
            return;
        }
        // A zero getClickTimestamp() is overwritten through data.setClickTimestamp(...) before storing, which changes the caller's
        // object.
        if(data.getClickTimestamp() == 0L)
            data.setClickTimestamp(com.google.android.gms.common.util.DefaultClock.getInstance().currentTimeMillis());
        linkData = data;
    }

    public Uri getLink()
    {
        Uri uri = null;
        // Null when built from null data or when getDynamicLink() gives no string.
        if(linkData != null)
        {
            String s = linkData.getDynamicLink();
            if(s != null)
                uri = Uri.parse(s);
        }
        return uri;
    }
}
