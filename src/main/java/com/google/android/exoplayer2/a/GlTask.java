/*
 * Wraps GL work as a Runnable whose run() only calls execute(), so a subclass can be posted to the
 * GL handler.
 */
package com.google.android.exoplayer2.a;

/** A task posted to the GL thread's handler; run() calls execute() there. */
public abstract class GlTask implements Runnable {

    /** The argument is not used (callers pass null). */
    public GlTask(Object unused) {
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
