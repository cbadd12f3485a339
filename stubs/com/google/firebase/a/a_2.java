// Stand-in for Firebase's DynamicLink (obfuscated name a_2) with its Builder b, written from this
// tree's callers (only the Builder type is used).
package com.google.firebase.a;

public final class a_2
{
    private a_2()
    {
    }

    public static final class b
    {
    }
}
