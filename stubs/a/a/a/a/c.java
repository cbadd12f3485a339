// Stand-in for Fabric (obfuscated name c): Fabric.with(Context, Kit...), written from this tree's callers.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c
{
    private static c instance;

    private c()
    {
    }

    /** Starts Fabric once with the given kits; later calls return the running instance. */
    public static synchronized c a(Context context, i... kits)
    {
        if(instance == null)
        {
            instance = new c();
            for(i kit : kits)
                Log.i("Fabric", "Initializing " + kit.a() + " for " + context.getPackageName());
        }
        return instance;
    }
}
