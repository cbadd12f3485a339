// Stand-in for Play services' OnSuccessListener (obfuscated name c), written from this tree's callers.
package com.google.android.gms.c;

public interface c<TResult>
{
    void a(TResult result);
}
