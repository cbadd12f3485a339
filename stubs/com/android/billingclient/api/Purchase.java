// Stand-in for Play Billing's Purchase, written from this tree's callers (a() = SKU, b() = purchase token).
package com.android.billingclient.api;

public class Purchase
{
    private final String sku;
    private final String token;

    /**
     * Stores both strings as given; Play Billing's constructor parses purchase JSON.
     */
    public Purchase(String sku, String token)
    {
        this.sku = sku;
        this.token = token;
    }

    public String a()
    {
        return sku;
    }

    public String b()
    {
        return token;
    }
}
