// Stand-in for Firebase's DynamicLink with its Builder, written from this
// tree's callers (only the Builder type is used).
package com.google.firebase.dynamiclinks;

public final class DynamicLink
{
    private DynamicLink()
    {
    }

    /**
     * This builder has no setters, unlike Firebase's builder.
     */
    public static final class Builder
    {
    }
}
