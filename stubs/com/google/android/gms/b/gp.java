// Stand-in for Firebase's DynamicLinkData (obfuscated name gp), written from this tree's callers.
package com.google.android.gms.b;

public class gp
{
    private final String link;
    private long clickTimestamp;

    public gp(String link, long clickTimestamp)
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
