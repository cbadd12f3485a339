// Stand-in for Play services' OnFailureListener (obfuscated name b), written from this tree's callers.
package com.google.android.gms.c;

public interface b
{
    void a(Exception exception);
}
