/*
 * Sets up crash reporting and Firebase when the process starts, and builds ExoPlayer data source
 * factories that share one user agent string.
 */
package com.ralberio.editor;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class VideoEditorApp extends Application {

    protected String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("VideoEditorApp", "~~~onCreate");
        Fabric.with(this, new Crashlytics());
        com.google.firebase.FirebaseApp.initializeApp(this);
        // userAgent is set only here, so the factory builders rely on onCreate having run first.
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
    }

    public com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter listener) {
        // The same bandwidth meter is passed both to the default factory and to the HTTP factory
        // it wraps.
        return new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(com.google.android.exoplayer2.upstream.DefaultBandwidthMeter listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    public boolean hasExtensions() {
        // Compares two different literals, so it always returns false.
        return "noExtensions".equals("withExtensions");
    }

}
