// Stand-in for Firebase's DynamicLinkData, written from this tree's callers.
package com.google.firebase.dynamiclinks.internal;

public class DynamicLinkData
{
    private final String link;
    private long clickTimestamp;

    public DynamicLinkData(String link, long clickTimestamp)
    {
        this.link = link;
        this.clickTimestamp = clickTimestamp;
    }

    public String a()
    {
        return link;
    }

    public long b()
    {
        return clickTimestamp;
    }

    public void a(long clickTimestamp)
    {
        this.clickTimestamp = clickTimestamp;
    }
}
