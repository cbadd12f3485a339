/*
 * Parses JSON sample lists into named groups of timelines, either in the background for several
 * URIs with the result handed to a callback, or synchronously for one URI through the static
 * loadSampleGroup and loadSample. The parse walks one JsonReader from the outside in: an array of
 * groups, each group's samples as timelines, each timeline's playlist items, each item's key
 * frames, and the first key frame's texts and lines. Any unknown key throws ParserException, which
 * ends the parse of that source. Groups that share a name are merged, and the static loadFailed
 * flag is set by both the background and the static paths.
 */
package com.ralberio.editor;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ParserException;
import com.ralberio.core.PointPath;
import com.ralberio.core.TextShadow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads sample lists in JSON form from the given URIs.
 */
public final class SampleListLoader extends AsyncTask<String, Void, List<SampleChooserActivity.SampleGroup>> {

    /**
     * Static, so the flag is shared by every loader in the process. Each doInBackground clears it
     * first, so it tells of the last load only.
     */
    private static boolean loadFailed;

    /**
     * Set through setCallback, then handed every result in deliverSamples, including empty lists.
     */
    private SamplesCallback callback;
    /**
     * Used only in doInBackground, to build the user agent and the data source.
     */
    private Context context;

    SampleListLoader(Context context) {
        this.context = context;
    }

    /**
     * Runs off the main thread. All URIs share one DefaultDataSource, which is closed after each
     * URI so the next DataSpec can open it again. A failing URI is logged and sets loadFailed, but
     * the loop goes on to the rest, so the result can hold groups from several lists.
     */
    @Override
    protected List<SampleChooserActivity.SampleGroup> doInBackground(String... uris) {
        List<SampleChooserActivity.SampleGroup> result = new ArrayList<>();
        loadFailed = false;
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        // The null argument passes no transfer listener, and false turns off redirects between
        // protocols.
        DefaultDataSource dataSource = new DefaultDataSource(context, null, userAgent, false);
        for (String uri : uris) {
            DataSpec dataSpec = new DataSpec(Uri.parse(uri));
            DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
            try {
                // readGroups appends straight to result, so groups finished before an exception
                // are kept. For example, a list whose second group has an unknown key still yields
                // its first group, and loadFailed becomes true.
                readGroups(new JsonReader(new InputStreamReader(inputStream, "UTF-8")), result);
            } catch (Exception e) {
                Log.e("SampleListLoader", "Error loading sample list: " + uri, e);
                loadFailed = true;
            } finally {
                Util.closeQuietly(dataSource);
            }
        }
        return result;
    }

    /**
     * AsyncTask calls this on the main thread with the list that doInBackground returned.
     */
    @Override
    protected void onPostExecute(List<SampleChooserActivity.SampleGroup> result) {
        deliverSamples(result);
    }

    /**
     * The callback must be set before this runs. The flag it receives is the shared static one,
     * as the last doInBackground left it.
     */
    protected void deliverSamples(List<SampleChooserActivity.SampleGroup> result) {
        // The log reads result.get(0), so it runs only when there is at least one group.
        if (result != null && result.size() > 0) {
            Log.d("SampleListLoader", "onSamplesLoaded: nr groups" + result.size() + " " +
                    "nr samples in group 0: " + result.get(0).samples.size());
        }
        callback.onSamplesLoaded(result, loadFailed);
    }

    /**
     * Expects the top-level value to be an array of group objects, and merges each one into groups
     * by name.
     */
    private void readGroups(JsonReader reader, List<SampleChooserActivity.SampleGroup> groups)
            throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            readGroup(reader, groups);
        }
        reader.endArray();
    }

    /**
     * A group with no "name" key goes under the name "". Samples are gathered in a local list and
     * added only after the object closes, so an exception partway through leaves groups unchanged.
     */
    private static void readGroup(JsonReader reader, List<SampleChooserActivity.SampleGroup> groups)
            throws IOException {
        String groupName = "";
        ArrayList<com.google.android.exoplayer2.a.MediaTimeline> samples = new ArrayList<>();

        reader.beginObject();
        while (reader.hasNext()) {
            String attribute = reader.nextName();
            // Only "name", "samples" and "_comment" are accepted. "_comment" must hold a string,
            // which is read and dropped.
            switch (attribute) {
                case "name":
                    groupName = reader.nextString();
                    break;
                case "samples":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        samples.add(readSample(reader));
                    }
                    reader.endArray();
                    break;
                case "_comment":
                    reader.nextString(); // Ignore.
                    break;
                default:
                    throw new ParserException("Unsupported name: " + attribute);
            }
        }
        reader.endObject();

        // Merging example: two group objects both named "Demo", with two and three samples, give
        // one "Demo" group of five samples, in the order they were read.
        SampleChooserActivity.SampleGroup group = findOrCreateGroup(groupName, groups);
        group.samples.addAll(samples);
    }

    /**
     * Fields default to aspect ratio 1, no title, no extension, no DRM and no extension decoders.
     * Playlist items go into the timeline as soon as they are read, while the other fields are set
     * only after the object closes, so the order of keys in the JSON does not matter.
     */
    private static com.google.android.exoplayer2.a.MediaTimeline readSample(JsonReader reader) throws IOException {

        float aspectRatio = 1f;
        String title = null;
        String extension = null;
        UUID drmSchemeUuid = null;
        String drmLicenseUrl = null;

        String[] drmKeyRequestProperties = null;
        boolean preferExtensionDecoders = false;
        com.google.android.exoplayer2.a.MediaTimeline timeline = new com.google.android.exoplayer2.a.MediaTimeline();
        reader.beginObject();
        while (reader.hasNext()) {
            String attribute = reader.nextName();
            switch (attribute) {
                case "name":
                    title = reader.nextString();

                    break;
                case "aspectRatio":
                    aspectRatio = (float) reader.nextDouble();
                    break;
                case "extension":
                    extension = reader.nextString();
                    break;
                case "drm_scheme":
                    drmSchemeUuid = parseDrmUuid(reader.nextString());
                    break;
                case "drm_license_url":
                    drmLicenseUrl = reader.nextString();
                    break;
                case "drm_key_request_properties":
                    // The object's pairs are flattened in order into name, value, name, value; for
                    // example {"a":"1","b":"2"} gives ["a","1","b","2"].
                    ArrayList<String> drmKeyRequestPropertiesList = new ArrayList<>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        drmKeyRequestPropertiesList.add(reader.nextName());
                        drmKeyRequestPropertiesList.add(reader.nextString());
                    }
                    reader.endObject();
                    drmKeyRequestProperties = drmKeyRequestPropertiesList.toArray(new String[0]);
                    break;
                case "prefer_extension_decoders":
                    preferExtensionDecoders = reader.nextBoolean();
                    break;
                case "playlist":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Items are appended in array order, and each needs at least two key
                        // frames.
                        timeline.addItem(readPlaylistItem(reader));
                    }
                    reader.endArray();
                    break;
                default:
                    throw new ParserException("Unsupported attribute name: " + attribute);
            }
        }


        reader.endObject();
        // These are copied from the locals even when their keys were absent, so a missing key
        // leaves its default here.
        timeline.title = title;
        timeline.preferExtensionDecoders = preferExtensionDecoders;
        timeline.drmSchemeUuid = drmSchemeUuid;
        timeline.aspectRatio = aspectRatio;
        timeline.extension = extension;
        // DRM license settings only apply when a DRM scheme is set
        if (timeline.drmSchemeUuid != null) {
            timeline.drmLicenseUrl = drmLicenseUrl;
            timeline.drmKeyRequestProperties = drmKeyRequestProperties;
        }


        return timeline;
    }

    /**
     * The result is built from the first two key frames only. Fewer than two makes get(1) throw,
     * and any extra frames are parsed and then dropped. The video length stays -1 when absent.
     */
    private static com.google.android.exoplayer2.a.MediaItem readPlaylistItem(JsonReader reader) throws IOException {

        String clipPath = null;
        String clipUri = null;
        String extension = null;
        int videoLengthMs = -1;
        List<com.google.android.exoplayer2.a.AudioClip> keyFrames = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String attribute = reader.nextName();
            switch (attribute) {
                case "name":
                    // The item's name is read only to move past it.
                    reader.nextString();
                    break;
                case "uri":
                    clipUri = reader.nextString();
                    break;
                case "path":
                    clipPath = reader.nextString();
                    break;
                case "extension":
                    extension = reader.nextString();
                    break;
                case "duration":
                    videoLengthMs = reader.nextInt();
                    break;
                case "KeyFrames":
                    reader.beginArray();
                    // The counter only marks index 0, so only the first key frame in the array
                    // gets the first-frame treatment.
                    int keyFrameIndex = 0;
                    while (reader.hasNext()) {
                        keyFrames.add(readKeyFrame(reader, keyFrameIndex == 0));

                        keyFrameIndex++;
                    }
                    reader.endArray();
                    break;
                default:
                    throw new ParserException("Unsupported attribute name: " + attribute);
            }
        }
        reader.endObject();
        // The first two frames in the array become the item's two frames, and clipPath stays null
        // when "path" is absent.
        com.google.android.exoplayer2.a.MediaItem item = new com.google.android.exoplayer2.a.MediaItem(keyFrames.get(0), keyFrames.get(1), clipPath, Uri.parse(clipUri),
                videoLengthMs);
        item.extension = extension;
        return item;
    }

    /**
     * A linear search using Util.areEqual, so a null name can match a null group name. A new group
     * goes at the end, which keeps groups in the order their names first appear.
     */
    private static SampleChooserActivity.SampleGroup findOrCreateGroup(String groupName,
                                                                       List<SampleChooserActivity.SampleGroup> groups) {
        for (int i = 0; i < groups.size(); i++) {
            if (Util.areEqual(groupName, groups.get(i).name)) {
                return groups.get(i);
            }
        }
        SampleChooserActivity.SampleGroup group = new SampleChooserActivity.SampleGroup(groupName);
        groups.add(group);
        return group;
    }

    /**
     * Reads one key frame object. Numeric fields keep whatever the constructor set unless their
     * key is present.
     */
    private static com.google.android.exoplayer2.a.AudioClip readKeyFrame(JsonReader reader, boolean isFirstKeyFrame)
            throws IOException {

        // The first frame starts from the six-argument constructor and every later frame starts
        // from the no-argument one, so missing keys default differently on the first frame.
        com.google.android.exoplayer2.a.AudioClip keyFrame = isFirstKeyFrame
                ? new com.google.android.exoplayer2.a.AudioClip(0, 0, 0, 0, 1f, 1f) :
                new com.google.android.exoplayer2.a.AudioClip();

        // Texts and lines are parsed for every frame, so that a frame's JSON is always read
        // through to its end, even when its texts and lines are then dropped.
        List<com.ralberio.core.MediaItem> texts = new ArrayList<>();
        List<PointPath> lines = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String attribute = reader.nextName();
            switch (attribute) {
                case "name":
                    reader.nextString();
                    break;
                case "positionMs":
                    keyFrame.positionMs = reader.nextInt();
                    break;
                case "orientation":
                    keyFrame.orientation = reader.nextInt();
                    break;
                case "colorFilter":
                    keyFrame.colorFilter = reader.nextInt();
                    break;
                case "geometricFilter":
                    keyFrame.geometricFilter = reader.nextInt();
                    break;
                case "zoom":
                    // nextDouble also accepts JSON integers, so "zoom": 2 reads as 2.0 and is then
                    // narrowed to float.
                    keyFrame.zoom = ((float) reader.nextDouble());
                    break;
                case "movex":
                    keyFrame.moveX = ((float) reader.nextDouble());
                    break;
                case "movey":
                    keyFrame.moveY = ((float) reader.nextDouble());
                    break;
                case "colorAmount":
                    keyFrame.colorAmount = ((float) reader.nextDouble());
                    break;
                case "colorx":
                    keyFrame.colorX = ((float) reader.nextDouble());
                    break;
                case "colory":
                    keyFrame.colorY = ((float) reader.nextDouble());
                    break;
                case "filterAmount":
                    keyFrame.filterAmount = ((float) reader.nextDouble());
                    break;
                case "filterx":
                    keyFrame.filterX = ((float) reader.nextDouble());
                    break;
                case "filtery":
                    keyFrame.filterY = ((float) reader.nextDouble());
                    break;
                case "volumeVideo":
                    keyFrame.videoVolume = ((float) reader.nextDouble());
                    break;
                case "music":
                    // The string goes through Uri.parse as it stands, with no check.
                    keyFrame.music = Uri.parse(reader.nextString());
                    break;
                case "volumeMusic":
                    keyFrame.musicVolume = ((float) reader.nextDouble());
                    break;
                case "musicDuration":
                    keyFrame.musicDuration = reader.nextInt();
                    break;
                case "TextArray":

                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each text object gets its own defaults: no text or font, color 0, size
                        // -1, no translation, scale 1 and rotation 0.
                        reader.beginObject();
                        String text = null;
                        String fontName = null;
                        int textColor = 0;
                        int textSize = -1;
                        float translateX = 0;
                        float translateY = 0;
                        float scaleX = 1f;
                        float scaleY = 1f;
                        float rotation = 0;
                        while (reader.hasNext()) {
                            String textAttribute = reader.nextName();
                            switch (textAttribute) {
                                case "text":
                                    text = reader.nextString();
                                    break;
                                case "font":
                                    fontName = reader.nextString();
                                    break;
                                case "color":
                                    textColor = reader.nextInt();
                                    break;
                                case "size":
                                    textSize = reader.nextInt();
                                    break;

                                case "tTx":
                                    translateX = (float) reader.nextDouble();
                                    break;
                                case "tTy":
                                    translateY = (float) reader.nextDouble();
                                    break;
                                case "tSx":
                                    scaleX = (float) reader.nextDouble();
                                    break;
                                case "tSy":
                                    scaleY = (float) reader.nextDouble();
                                    break;
                                case "tR":
                                    rotation = (float) reader.nextDouble();
                                    break;
                                default:
                                    throw new ParserException("Unsupported attribute name: " + textAttribute);
                            }
                        }
                        // The five transform values are passed in the order translate x, translate
                        // y, scale x, scale y, rotation.
                        TextShadow transform = new TextShadow(translateX, translateY, scaleX, scaleY,
                                rotation);

                        texts.add(new com.ralberio.core.MediaItem(text, transform, fontName, textSize,
                                textColor));
                        reader.endObject();
                    }
                    reader.endArray();
                    break;
                case "LinesArray":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        int color = 0;
                        float width = -1;

                        // The points list is new for each line object, so one line never shares
                        // points with another.
                        ArrayList<Point> points = new ArrayList<>();
                        while (reader.hasNext()) {
                            String lineAttribute = reader.nextName();
                            switch (lineAttribute) {
                                case "color":
                                    color = reader.nextInt();
                                    break;
                                case "size":
                                    // It stays -1 when "size" is absent.
                                    width = (float) reader.nextDouble();
                                    break;

                                case "path":
                                    reader.beginArray();
                                    while (reader.hasNext()) {
                                        // The path is a flat array of whole numbers read two at a
                                        // time as x then y; for example [10,20,30,40] gives the
                                        // points (10,20) and (30,40).
                                        points.add(new Point(reader.nextInt(), reader.nextInt()));
                                    }
                                    reader.endArray();
                                    break;

                                default:
                                    throw new ParserException("Unsupported attribute name: " + lineAttribute);

                            }
                        }
                        // Width and color keep 0 and -1 when their keys are absent.
                        lines.add(new PointPath(points, width, color));
                        reader.endObject();
                    }
                    reader.endArray();
                    break;
                default:
                    throw new ParserException("Unsupported attribute name: " + attribute);
            }
        }
        reader.endObject();
        // Texts and lines are only kept on the first key frame
        if (isFirstKeyFrame) {
            // The frame gets CopyOnWriteArrayList copies, so anything iterating the lists sees a
            // snapshot that later changes don't disturb.
            keyFrame.texts = new CopyOnWriteArrayList<>(texts);
            keyFrame.lines = new CopyOnWriteArrayList<>(lines);
        }
        return keyFrame;
    }

    /**
     * Only the three names listed map to constants. Any other string must parse as a UUID, or ParserException
     * is thrown.
     */
    private static UUID parseDrmUuid(String typeString) throws ParserException {
        // Matching ignores case, so "Widevine" and "WIDEVINE" both give C.WIDEVINE_UUID, and
        // "cenc" maps to C.CLEARKEY_UUID.
        switch (Util.toLowerInvariant(typeString)) {
            case "widevine":
                return C.WIDEVINE_UUID;
            case "playready":
                return C.PLAYREADY_UUID;
            case "cenc":
                return C.CLEARKEY_UUID;
            default:
                try {
                    // UUID.fromString throws IllegalArgumentException on malformed text, and this
                    // turns it into ParserException so it fails the parse like any other bad
                    // value.
                    return UUID.fromString(typeString);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + typeString);
                }
        }
    }

    /**
     * Runs on the calling thread. The source must hold a top-level array with a single group
     * object, whose first sample loadSample then uses.
     */
    public static SampleChooserActivity.SampleGroup loadSampleGroup(Context context, String uri) {

        List<SampleChooserActivity.SampleGroup> result = new ArrayList<>();
        String userAgent = Util.getUserAgent(context, "Clip Studio");
        DefaultDataSource dataSource = new DefaultDataSource(context, null, userAgent, false);


        DataSpec dataSpec = new DataSpec(Uri.parse(uri));
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        // logLines reads the whole source through its own stream and closes the data source. The
        // JSON stream above then opens the source again on its first read, so the data is fetched
        // twice.
        logLines(dataSource, dataSpec);


        try {
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.beginArray();
            // Only one group is read, so an array holding a second group leaves endArray facing
            // it, and the exception is caught below.
            readGroup(reader, result);
            reader.endArray();
        } catch (Exception e) {
            Log.e("SampleListLoader", "Error loading sample list: " + uri, e);
            // This is the same static flag the background loaders use. Nothing here clears it, so
            // it can stay true from an earlier failure.
            loadFailed = true;
        } finally {
            Util.closeQuietly(dataSource);
        }
        return result.get(0);


    }

    // Writes every line of the source to the Crashlytics log
    private static void logLines(DataSource source, DataSpec spec) {
        // Each line of the source becomes its own Crashlytics log entry. An IOException is only
        // printed, so the JSON parse in loadSampleGroup still runs.
        try {
            DataSourceInputStream inputStream = new DataSourceInputStream(source, spec);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                Crashlytics.log(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * Returns the first timeline of the single group in the list.
     */
    public static com.google.android.exoplayer2.a.MediaTimeline loadSample(Context context, String uri) {
        return loadSampleGroup(context, uri).samples.get(0);
    }

    /**
     * loadFailed is true when any URI in the last background load threw while it was being read or
     * parsed.
     */
    public interface SamplesCallback {

        void onSamplesLoaded(List<SampleChooserActivity.SampleGroup> result,
                             boolean loadFailed);
    }

    /**
     * Must be called before the task runs, since deliverSamples calls the callback without
     * checking it.
     */
    public void setCallback(SamplesCallback callback) {
        this.callback = callback;
    }
}
