// Stand-in for Fabric: Fabric.with(Context, Kit...), written from this tree's callers.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric
{
    private static Fabric instance;

    private Fabric()
    {
    }

    /** Starts Fabric once with the given kits; later calls return the running instance. */
    public static synchronized Fabric with(Context context, Kit... kits)
    {
        if(instance == null)
        {
            instance = new Fabric();
            // Kits are only logged here, not started as Fabric would start them.
            for(Kit kit : kits)
                Log.i("Fabric", "Initializing " + kit.getIdentifier() + " for " + context.getPackageName());
        }
        return instance;
    }
}
