// Stand-in for Fabric's Kit (the type Fabric.with accepts), written from this tree's callers.
package io.fabric.sdk.android;

public abstract class Kit
{
    /** The kit's identifier, logged when Fabric starts it. */
    public abstract String getIdentifier();
}
