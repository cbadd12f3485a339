// Stand-in for Firebase's DynamicLinkData, written from this tree's callers.
package com.google.firebase.dynamiclinks.internal;

/**
 * Holds a link string and a click timestamp; only the timestamp can change after construction.
 */
public class DynamicLinkData
{
    private final String link;
    private long clickTimestamp;

    public DynamicLinkData(String link, long clickTimestamp)
    {
        this.link = link;
        this.clickTimestamp = clickTimestamp;
    }

    public String getDynamicLink()
    {
        return link;
    }

    public long getClickTimestamp()
    {
        return clickTimestamp;
    }

    public void setClickTimestamp(long clickTimestamp)
    {
        this.clickTimestamp = clickTimestamp;
    }
}
