/*
 * Holds the editor that draws text and lines over the image; the view sets it and the image
 * pipeline reads it through this shared object. The field stays null until setPhotoEditor runs, so
 * readers must allow for that.
 */
package com.google.android.exoplayer2.a;

/**
 * Links the player view's photo editor (text and line overlay) with the image pipeline: the view
 * hands its editor over here and the player receives this object.
 */
public class PhotoEditorBridge {

    /** The photo editor drawing the overlay; null until setPhotoEditor is called. */
    public ja.burhanrashid52.photoeditor.PhotoEditor photoEditor;

    public PhotoEditorBridge() {
    }

    public void setPhotoEditor(ja.burhanrashid52.photoeditor.PhotoEditor photoEditor) {
        this.photoEditor = photoEditor;
    }

    /** Told when an image has been loaded into the GL texture. */
    public interface ImageLoadedListener {
        void onImageLoaded();
    }
}
