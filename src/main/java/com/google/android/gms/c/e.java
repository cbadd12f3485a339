package com.google.android.gms.c;

import android.app.Activity;

import java.util.concurrent.Executor;

public abstract class e<TResult>
{
    public abstract e<TResult> a(Activity activity, b listener);

    public abstract e<TResult> a(Executor executor, b listener);

    /**
     * Unlike the abstract overloads, this and the Executor overload below throw
     * UnsupportedOperationException unless a subclass overrides them.
     */
    public e<TResult> a(a_2<TResult> listener)
    {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    public abstract e<TResult> a(Activity activity, c<? super TResult> listener);

    public abstract e<TResult> a(Executor executor, c<? super TResult> listener);

    public e<TResult> a(Executor executor, a_2<TResult> listener)
    {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    public abstract Exception d();

    public abstract TResult c();

    public abstract boolean a();

    public abstract boolean b();
}
