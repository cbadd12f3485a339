// Stand-in for Play services' OnCompleteListener (obfuscated name a_2), written from this tree's callers.
package com.google.android.gms.c;

public interface a_2<TResult>
{
    void a(e<TResult> task);
}
