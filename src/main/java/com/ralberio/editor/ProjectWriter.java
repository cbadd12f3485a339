package com.ralberio.editor;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.util.Log;
import android.widget.Toast;

import com.ralberio.core.PointPath;
import com.ralberio.core.TextOverlay;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Writes the current timeline as JSON to the app-private file Projects.json. Each call rewrites
 * the whole file.
 */
public final class ProjectWriter {
    public void saveProject(Context context, com.google.android.exoplayer2.a.h timeline, int timelinePosition)
    {
        long start = SystemClock.elapsedRealtime();
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing Projects.json rather than appending to it.
            fos = context.openFileOutput("Projects.json", Context.MODE_PRIVATE);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.setIndent("  ");
            writeTimelines(writer, timeline, timelinePosition);
            // Closing the JsonWriter flushes buffered text through the OutputStreamWriter into
            // fos. It must happen before fos is closed, or the tail of the document is lost.
            writer.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("JsonWriter", "Could not save timeline " + e.getMessage());
            Toast.makeText(context, "Could not save project", Toast.LENGTH_LONG).show();
            // On failure the elapsed-time log below is skipped.
            return;
        }
        long end = SystemClock.elapsedRealtime();
        Log.i("JsonWriter", "Autosaved project elapsed(ms):" + (end - start));
    }


    /**
     * Output shape is [{"name":"Timelines","samples":[{timeline}]}]. Every begin must be closed in
     * reverse order, or JsonWriter throws instead of producing a document.
     */
    private static void writeTimelines(
        JsonWriter writer, com.google.android.exoplayer2.a.h timeline, int timelinePosition) throws IOException {
        writer.beginArray();
        writer.beginObject();
        writer.name("name").value("Timelines");
        writer.name("samples");
        writer.beginArray();
        writer.beginObject();
        writer.name("name").value(timeline.a);
        writer.name("aspectRatio").value(timeline.b);

        // Both DRM keys are written only when timeline.c is non-null, so a reader must treat them
        // as optional.
        if (timeline.c != null) {
            writer.name("drm_scheme").value(timeline.c.toString());
            writer.name("drm_license_url").value(timeline.e);
        }
        writer.name("playlist");
        writer.beginArray();
        for (int i = 0; i < timeline.a(); i++) {
            com.google.android.exoplayer2.a.f mediaItem = timeline.a(i);

            writer.beginObject();
            // mediaItem.d must be non-null here, or toString() throws and the save fails.
            writer.name("uri").value(mediaItem.d.toString());

            if (mediaItem.k != null) {
                writer.name("extension").value(mediaItem.k);
            }
            writer.name("duration").value(mediaItem.h);
            writer.name("path").value(mediaItem.c);

            writer.name("KeyFrames");
            writer.beginArray();

            // Key frame 0 start
            writer.beginObject();
            writer.name("name").value("KF0");
            // KF0 always writes these numeric fields. Only music and the two arrays below are
            // conditional.
            writer.name("positionMs").value(mediaItem.e.b);
            writer.name("volumeVideo").value(mediaItem.e.a);
            writer.name("orientation").value(mediaItem.e.c);
            writer.name("colorFilter").value(mediaItem.e.d);
            writer.name("geometricFilter").value(mediaItem.e.e);

            writer.name("zoom").value(mediaItem.e.l);
            writer.name("movex").value(mediaItem.e.m);
            writer.name("movey").value(mediaItem.e.n);

            writer.name("colorAmount").value(mediaItem.e.f);
            writer.name("colorx").value(mediaItem.e.g);
            writer.name("colory").value(mediaItem.e.h);

            writer.name("filterAmount").value(mediaItem.e.i);
            writer.name("filterx").value(mediaItem.e.j);
            writer.name("filtery").value(mediaItem.e.k);

            // The three music keys appear together or not at all.
            if (mediaItem.e.o != null) {
                writer.name("music").value(mediaItem.e.o.toString());
                writer.name("volumeMusic").value(mediaItem.e.p);
                writer.name("musicDuration").value(mediaItem.e.q);
            }

            // A null or empty list omits the "TextArray" key entirely rather than writing [].
            if (mediaItem.e.r != null && mediaItem.e.r.size() > 0) {
                writer.name("TextArray");
                writer.beginArray(); // textArray Begin
                for (int txtind = 0; txtind < mediaItem.e.r.size(); txtind++) {
                    TextOverlay tobj = mediaItem.e.r.get(txtind);
                    writer.beginObject(); // text Begin
                    writer.name("text").value(tobj.text);
                    writer.name("font").value(tobj.font);
                    writer.name("size").value(tobj.size);
                    writer.name("color").value(tobj.color);
                    // The transform keys are absent when transform is null, so a reader must
                    // default all five.
                    if (tobj.transform != null) {
                        writer.name("tTx").value(tobj.transform.x);
                        writer.name("tTy").value(tobj.transform.y);
                        writer.name("tSx").value(tobj.transform.scaleX);
                        writer.name("tSy").value(tobj.transform.scaleY);
                        writer.name("tR").value(tobj.transform.rotation);
                    }
                    writer.endObject(); // text end
                }
                writer.endArray(); // textArray end
            }

            if (mediaItem.e.s != null && mediaItem.e.s.size() > 0) {
                writer.name("LinesArray");
                writer.beginArray(); // linesArray Begin
                for (int linesInd = 0; linesInd < mediaItem.e.s.size(); linesInd++) {
                    PointPath pobj = mediaItem.e.s.get(linesInd);
                    writer.beginObject(); // lines Begin
                    writer.name("size").value(pobj.weight);
                    // The "color" key carries pobj.mode, not a color value.
                    writer.name("color").value(pobj.mode);
                    ArrayList<Point> points = pobj.getPoints();
                    writer.name("path");
                    // Points are flattened as alternating x and y, e.g. (3,4),(5,6) becomes
                    // [3,4,5,6]. A null point list gives [].
                    writer.beginArray(); // pathArray Begin
                    if (points != null) {
                        for (Point point : points) {
                            writer.value(point.x);
                            writer.value(point.y);
                        }
                    }
                    writer.endArray(); // pathArray End

                    writer.endObject(); // lines End
                }
                writer.endArray(); // linesArray end
            }
            writer.endObject();
            // Key frame 0 end
            writer.beginObject();
            // KF1 skips fields holding a "not set" value: negative volume, Integer.MIN_VALUE
            // orientation, or NEGATIVE_INFINITY zoom. A skipped zoom also drops movex and movey.
            writer.name("name").value("KF1");
            writer.name("positionMs").value(mediaItem.f.b);

            if (mediaItem.f.a >= 0)
                writer.name("volumeVideo").value(mediaItem.f.a);

            if (mediaItem.f.c != Integer.MIN_VALUE)
                writer.name("orientation").value(mediaItem.f.c);

            if (mediaItem.f.l != Float.NEGATIVE_INFINITY) {
                writer.name("zoom").value(mediaItem.f.l);
                writer.name("movex").value(mediaItem.f.m);
                writer.name("movey").value(mediaItem.f.n);
            }

            // volumeMusic is always written. "music" follows only when it is >= 0, which then
            // requires mediaItem.f.o to be non-null.
            writer.name("volumeMusic").value(mediaItem.f.p);
            if (mediaItem.f.p >= 0)
                writer.name("music").value(mediaItem.f.o.toString());

            writer.endObject();
            // Closes KeyFrames; the next endObject closes this playlist entry.
            writer.endArray();

            writer.endObject();
        }
        // Closes, in order: playlist, the sample object, samples, the Timelines object, and the
        // outer array.
        writer.endArray();
        writer.endObject();
        writer.endArray();
        writer.endObject();
        writer.endArray();
    }
}
