package com.ralberio.editor;

import a.a.a.a.c;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.n.m;
import com.google.android.exoplayer2.n.o;
import com.google.android.exoplayer2.n.q;
import com.google.android.exoplayer2.o.w;

public class VideoEditorApp extends Application {

    protected String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("VideoEditorApp", "~~~onCreate");
        c.a(this, new Crashlytics());
        com.google.firebase.a_2.a(this);
        // userAgent is set only here, so the factory methods below need onCreate to have run
        // first.
        userAgent = w.a(this, "ExoPlayerDemo");
    }

    public com.google.android.exoplayer2.n.f.a_2 buildDataSourceFactory(com.google.android.exoplayer2.n.k listener) {
        // Both the outer and the HTTP factory receive the same listener.
        return new m(this, listener, buildHttpDataSourceFactory(listener));
    }

    public q.b buildHttpDataSourceFactory(com.google.android.exoplayer2.n.k listener) {
        return new o(userAgent, listener);
    }

    public boolean hasExtensions() {
        // Compares two different literals, so this always returns false.
        return "noExtensions".equals("withExtensions");
    }

}
