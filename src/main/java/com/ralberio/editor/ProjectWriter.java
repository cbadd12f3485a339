/*
 * Saves one MediaTimeline as indented UTF-8 JSON to the app-private file Projects.json.
 * saveProject opens the file, wraps it in a JsonWriter and hands that to writeTimelines. If an
 * IOException occurs, it logs the error, shows a toast and closes the stream; after a successful
 * write it logs the elapsed time. writeTimelines nests the data as an outer array, then one object
 * named "Timelines", then a "samples" array with one timeline object, then a "playlist" array with
 * one object per media item. Each item gets a "KeyFrames" array of two objects: KF0 holds every
 * start-clip setting plus optional text and line arrays, and KF1 holds only the end-clip values
 * that differ from their sentinels.
 */
package com.ralberio.editor;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.util.Log;
import android.widget.Toast;

import com.ralberio.core.PointPath;
import com.ralberio.core.MediaItem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public final class ProjectWriter {
    public void saveProject(Context context, com.google.android.exoplayer2.a.MediaTimeline timeline, int timelinePosition)
    {
        long start = SystemClock.elapsedRealtime();
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file, so each save rewrites the whole project
            // rather than appending to it.
            fos = context.openFileOutput("Projects.json", Context.MODE_PRIVATE);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.setIndent("  ");
            writeTimelines(writer, timeline, timelinePosition);
            // Closing the JsonWriter flushes its buffered text through the OutputStreamWriter into
            // fos, so this must run before fos is closed.
            writer.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("JsonWriter", "Could not save timeline " + e.getMessage());
            Toast.makeText(context, "Could not save project", Toast.LENGTH_LONG).show();
            // If openFileOutput itself threw, fos is still null and there is nothing to close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeError) {
                }
            }
            // Returning here skips the timing log, so the "Autosaved" message appears only after a
            // complete write.
            return;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the measured
        // duration.
        long end = SystemClock.elapsedRealtime();
        Log.i("JsonWriter", "Autosaved project elapsed(ms):" + (end - start));
    }


    /**
     * Each begin call must be matched by the end call of the same kind in reverse order;
     * JsonWriter throws IllegalStateException on a mismatch, and the IOException handler in
     * saveProject does not catch that.
     */
    private static void writeTimelines(
        JsonWriter writer, com.google.android.exoplayer2.a.MediaTimeline timeline, int timelinePosition) throws IOException {
        writer.beginArray();
        writer.beginObject();
        writer.name("name").value("Timelines");
        writer.name("samples");
        writer.beginArray();
        writer.beginObject();
        // A null title leaves out the "name" key entirely, so a reader must treat it as optional.
        if (timeline.title != null) writer.name("name").value(timeline.title);
        writer.name("aspectRatio").value(timeline.aspectRatio);

        // Both DRM keys are written only when timeline.drmSchemeUuid is non-null, so a reader must treat them
        // as optional.
        if (timeline.drmSchemeUuid != null) {
            writer.name("drm_scheme").value(timeline.drmSchemeUuid.toString());
            if (timeline.drmLicenseUrl != null) writer.name("drm_license_url").value(timeline.drmLicenseUrl);
        }
        writer.name("playlist");
        writer.beginArray();
        // Items are written in timeline index order, so the order of the JSON playlist is the
        // playback order.
        for (int i = 0; i < timeline.getItemCount(); i++) {
            com.google.android.exoplayer2.a.MediaItem mediaItem = timeline.getMediaItem(i);

            writer.beginObject();
            // mediaItem.uri must be non-null here, or toString() throws and the save fails.
            writer.name("uri").value(mediaItem.uri.toString());

            if (mediaItem.extension != null) {
                writer.name("extension").value(mediaItem.extension);
            }
            // "duration" holds videoLengthMs, not the span between the two key frames.
            writer.name("duration").value(mediaItem.videoLengthMs);
            if (mediaItem.path != null) writer.name("path").value(mediaItem.path);

            writer.name("KeyFrames");
            writer.beginArray();

            // Key frame 0 start
            writer.beginObject();
            // KF0 writes every start-clip field without checks, unlike KF1 below, which skips
            // values equal to their sentinels.
            writer.name("name").value("KF0");
            writer.name("positionMs").value(mediaItem.startClip.positionMs);
            writer.name("volumeVideo").value(mediaItem.startClip.videoVolume);
            writer.name("orientation").value(mediaItem.startClip.orientation);
            writer.name("colorFilter").value(mediaItem.startClip.colorFilter);
            writer.name("geometricFilter").value(mediaItem.startClip.geometricFilter);

            writer.name("zoom").value(mediaItem.startClip.zoom);
            writer.name("movex").value(mediaItem.startClip.moveX);
            writer.name("movey").value(mediaItem.startClip.moveY);

            writer.name("colorAmount").value(mediaItem.startClip.colorAmount);
            writer.name("colorx").value(mediaItem.startClip.colorX);
            writer.name("colory").value(mediaItem.startClip.colorY);

            writer.name("filterAmount").value(mediaItem.startClip.filterAmount);
            writer.name("filterx").value(mediaItem.startClip.filterX);
            writer.name("filtery").value(mediaItem.startClip.filterY);

            // The music volume is kept without music too; the other two music keys go together.
            writer.name("volumeMusic").value(mediaItem.startClip.musicVolume);
            if (mediaItem.startClip.music != null) {
                writer.name("music").value(mediaItem.startClip.music.toString());
                writer.name("musicDuration").value(mediaItem.startClip.musicDuration);
            }

            // A null or empty list leaves out the "TextArray" key entirely; it is never written as
            // [].
            if (mediaItem.startClip.texts != null && mediaItem.startClip.texts.size() > 0) {
                writer.name("TextArray");
                writer.beginArray(); // textArray Begin
                for (int textIndex = 0; textIndex < mediaItem.startClip.texts.size(); textIndex++) {
                    // This is com.ralberio.core.MediaItem, a different class from the playlist's
                    // MediaItem.
                    MediaItem text = mediaItem.startClip.texts.get(textIndex);
                    writer.beginObject(); // text Begin
                    if (text.text != null) writer.name("text").value(text.text);
                    if (text.fontName != null) writer.name("font").value(text.fontName);
                    writer.name("size").value(text.textSize);
                    writer.name("color").value(text.color);
                    // The five transform keys are either all present or all absent.
                    if (text.transform != null) {
                        writer.name("tTx").value(text.transform.translateX);
                        writer.name("tTy").value(text.transform.translateY);
                        writer.name("tSx").value(text.transform.scaleX);
                        writer.name("tSy").value(text.transform.scaleY);
                        writer.name("tR").value(text.transform.rotation);
                    }
                    writer.endObject(); // text end
                }
                writer.endArray(); // textArray end
            }

            if (mediaItem.startClip.lines != null && mediaItem.startClip.lines.size() > 0) {
                writer.name("LinesArray");
                writer.beginArray(); // linesArray Begin
                for (int lineIndex = 0; lineIndex < mediaItem.startClip.lines.size(); lineIndex++) {
                    PointPath line = mediaItem.startClip.lines.get(lineIndex);
                    writer.beginObject(); // lines Begin
                    writer.name("size").value(line.width);
                    writer.name("color").value(line.color);
                    // A null point list still produces an empty "path": [] array, so the key is
                    // always present for each line.
                    ArrayList<Point> points = line.getPoints();
                    writer.name("path");
                    writer.beginArray(); // pathArray Begin
                    if (points != null) {
                        for (Point point : points) {
                            // Coordinates are written flat, alternating x and y, so points (3,4)
                            // and (5,6) become [3,4,5,6], and a reader must pair them up again.
                            writer.value(point.x);
                            writer.value(point.y);
                        }
                    }
                    writer.endArray(); // pathArray End

                    writer.endObject(); // lines End
                }
                writer.endArray(); // linesArray end
            }
            // Closes KF0; the KF1 object that follows carries far fewer keys.
            writer.endObject();
            // Key frame 0 end
            writer.beginObject();
            writer.name("name").value("KF1");
            writer.name("positionMs").value(mediaItem.endClip.positionMs);

            // A negative volume marks it as unset, so the key is left out.
            if (mediaItem.endClip.videoVolume >= 0)
                writer.name("volumeVideo").value(mediaItem.endClip.videoVolume);

            // Integer.MIN_VALUE marks an unset orientation.
            if (mediaItem.endClip.orientation != Integer.MIN_VALUE)
                writer.name("orientation").value(mediaItem.endClip.orientation);

            // A zoom of NEGATIVE_INFINITY means KF1 has no zoom, and then the move offsets are
            // left out along with it.
            if (mediaItem.endClip.zoom != Float.NEGATIVE_INFINITY) {
                writer.name("zoom").value(mediaItem.endClip.zoom);
                writer.name("movex").value(mediaItem.endClip.moveX);
                writer.name("movey").value(mediaItem.endClip.moveY);
            }

            // volumeMusic is always written; "music" follows when there is music.
            writer.name("volumeMusic").value(mediaItem.endClip.musicVolume);
            // KF1 writes no musicDuration, color, filter, text or line data; a reader must take
            // those from KF0.
            if (mediaItem.endClip.music != null)
                writer.name("music").value(mediaItem.endClip.music.toString());

            writer.endObject();
            writer.endArray();

            writer.endObject();
        }
        // Closes the playlist array, then the timeline object, the samples array, the "Timelines"
        // object and the outer array, the reverse of the order they were opened.
        writer.endArray();
        writer.endObject();
        writer.endArray();
        writer.endObject();
        writer.endArray();
    }
}
