// Stand-in for a Play services Task that has already succeeded with its result, written from this
// tree's callers of com.google.android.gms.c.e. Listeners run at once on the calling thread.
package com.google.android.gms.c;

import android.app.Activity;

import java.util.concurrent.Executor;

public class FinishedTask<TResult> extends e<TResult>
{
    private final TResult result;

    public FinishedTask(TResult result)
    {
        this.result = result;
    }

    @Override
    public e<TResult> a(Activity activity, b listener)
    {
        return this;
    }

    @Override
    public e<TResult> a(Executor executor, b listener)
    {
        return this;
    }

    @Override
    public e<TResult> a(a_2<TResult> listener)
    {
        listener.a(this);
        return this;
    }

    @Override
    public e<TResult> a(Activity activity, c<? super TResult> listener)
    {
        listener.a(result);
        return this;
    }

    @Override
    public e<TResult> a(final Executor executor, final c<? super TResult> listener)
    {
        executor.execute(new Runnable() {
            @Override
            public void run()
            {
                listener.a(result);
            }
        });
        return this;
    }

    @Override
    public e<TResult> a(Executor executor, final a_2<TResult> listener)
    {
        executor.execute(new Runnable() {
            @Override
            public void run()
            {
                listener.a(FinishedTask.this);
            }
        });
        return this;
    }

    @Override
    public Exception d()
    {
        return null;
    }

    @Override
    public TResult c()
    {
        return result;
    }

    @Override
    public boolean a()
    {
        return true;
    }

    @Override
    public boolean b()
    {
        return true;
    }
}
