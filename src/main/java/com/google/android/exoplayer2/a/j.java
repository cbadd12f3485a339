package com.google.android.exoplayer2.a;

/** A task posted to the GL thread's handler; run() calls a(). */
public abstract class j implements Runnable {

    /** The argument is not used (callers pass null). */
    public j(Object unused) {
    }

    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
