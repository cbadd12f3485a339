// Stand-in for Fabric's Kit (the type Fabric.with accepts), written from this tree's callers.
package a.a.a.a;

public abstract class i
{
    /** The kit's identifier, logged when Fabric starts it. */
    public abstract String a();
}
