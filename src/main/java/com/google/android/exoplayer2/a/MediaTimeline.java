/*
 * Keeps the ordered list of MediaItems that make up an edit and answers questions about it.
 * getTimeAt turns an item index and a position inside that item into a time on the whole timeline
 * by summing end minus start over the earlier items. saveClipTimes widens every item to its full
 * length, restoreClipTimes puts the trimmed start and end back, and getTimeAt reads the saved
 * values while they exist. Music is kept in an item's start clip: loadMusicDuration reads a
 * track's length into it, and the music volume lives on the first item.
 */
package com.google.android.exoplayer2.a;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.EditorSettings;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class MediaTimeline {

    public String title;
    public String drmLicenseUrl;
    public boolean preferExtensionDecoders;
    public String[] drmKeyRequestProperties;
    /**
     * clearItems can leave this null; addItem and addItems recreate or adopt a list, and most
     * readers check for null first.
     */
    private volatile ArrayList<MediaItem> items = new ArrayList<>(0);
    public UUID drmSchemeUuid;
    public String extension;
    public long maxDuration = -1;
    public float aspectRatio = EditorSettings.aspectRatio;

    public MediaTimeline() {
        drmSchemeUuid = null;
        preferExtensionDecoders = false;
        extension = null;
    }

    /**
     * An out-of-range index is logged and clamped: with three items, -1 gives item 0 and 5 gives
     * item 2. A null or empty list gives null.
     */
    public MediaItem getMediaItem(int index) {
        MediaItem item = null;
        if (items != null && items.size() != 0) {
            if (index < 0) {
                Crashlytics.log(Log.ERROR, "MediaTimeline", "getMediaItem for ind -1");
                item = items.get(0);
            } else if (index >= items.size()) {
                Crashlytics.log(Log.ERROR, "MediaTimeline", "getMediaItem for ind:" +
                        index + " items size:" + items.size());
                item = items.get(items.size() - 1);
            } else
                item = items.get(index);
        }

        return item;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    /**
     * When the list is null, newItems itself is adopted, so later changes to newItems show up here.
     */
    public void addItems(ArrayList<MediaItem> newItems) {
        if (items == null) {
            items = newItems;
        } else
            items.addAll(newItems);
    }

    public void addItem(MediaItem item) {
        if (items == null)
            items = new ArrayList<>(1);

        items.add(item);
    }

    /**
     * Clearing before dropping the reference also empties a list adopted by addItems; an empty
     * list is kept rather than set to null.
     */
    public void clearItems() {
        if (getItemCount() > 0) {
            items.clear();
            items = null;
        }
    }

    public void restoreClipTimes() {
        if (items == null || items.size() == 0)
            return;

        // A saved value is written back only when it is 0 or more and is then set to -1, so a
        // second call changes nothing.
        for (MediaItem item : items) {
            if (item.savedEndTime >= 0) {
                item.endClip.positionMs = item.savedEndTime;
                item.savedEndTime = -1;
            }
            if (item.savedStartTime >= 0) {
                item.startClip.positionMs = item.savedStartTime;
                item.savedStartTime = -1;
            }
        }
    }

    /**
     * Call restoreClipTimes before saving again, or the second save records the swapped end points
     * as the originals. Each item's end point becomes videoLengthMs, or 8000 when videoLengthMs is not positive, and
     * both clips must be set.
     */
    public void saveClipTimes() {
        if (items == null || items.size() == 0)
            return;

        for (MediaItem item : items) {
            item.savedEndTime = item.endClip.positionMs;
            item.savedStartTime = item.startClip.positionMs;

            item.endClip.positionMs = item.videoLengthMs > 0 ? item.videoLengthMs : 8000;
        }
    }

    /**
     * posInClip uses the same scale as positionMs within the current item's media, and a negative
     * value means the item's end. Example: item 0 spans 1000 to 4000 and item 1 starts at 500, so
     * clip 1 with posInClip 2000 gives 3000 + 1500 = 4500. clip is clamped to the list range, and
     * items must not be null.
     */
    public long getTimeAt(int clip, long posInClip) {
        long pos = 0;
        clip = clip < 0 ? 0 : clip;
        clip = clip >= items.size() ? items.size() - 1 : clip;

        for (int i = 0; i < clip; i++) {
            MediaItem item = items.get(i);
            // Saved times take precedence, so the result follows the trimmed lengths even while
            // saveClipTimes has widened the clips.
            long start = item.savedStartTime >= 0 ? item.savedStartTime : item.startClip.positionMs;
            long end = item.savedEndTime >= 0 ? item.savedEndTime : item.endClip.positionMs;
            pos += (end - start);
        }

        MediaItem currentItem = getMediaItem(clip);
        if (currentItem != null) {
            long start = currentItem.savedStartTime >= 0 ? currentItem.savedStartTime : currentItem.startClip.positionMs;
            long end = posInClip < 0 ? (currentItem.savedEndTime >= 0 ? currentItem.savedEndTime : currentItem.endClip.positionMs) : posInClip;
            pos += (end - start);
        }
        return pos;
    }

    /**
     * On success, stores the path and the duration in milliseconds on item index's start clip and
     * sets maxDuration, so index must be a valid index then. A failed load leaves maxDuration
     * unchanged, except that a null path resets it to -1.
     */
    public boolean loadMusicDuration(Context context, Uri path, int index, int weekDay) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int duration = -1;
        FileInputStream stream = null;
        boolean didLoad = false;
        if (path == null) {
            didLoad = false;
            maxDuration = -1;
        } else {
            try {
                // The cast expects the resolver to return a FileInputStream, because setDataSource
                // takes its file descriptor; any other stream type throws and is caught below as a
                // failure.
                stream = (FileInputStream) context.getContentResolver().openInputStream(path);
                if (stream != null) {
                    retriever.setDataSource(stream.getFD());
                    String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration string or a non-number throws a RuntimeException that is
                    // caught below, leaving didLoad false.
                    duration = (int) Long.parseLong(durationStr);
                    didLoad = true;
                } else {
                    Crashlytics.log("setMusic failed to openInputStream for " + path);
                    Crashlytics.logException(new Throwable("Is path ok?"));
                }
            } catch (IOException | RuntimeException e) {
                Crashlytics.log("setMusic failed to extract music metadata for duration " + path + "\n" + e.getMessage());
                Crashlytics.logException(new Throwable("Is path ok?"));
            } finally {
                if (stream != null) {
                    try {
                        // The stream is closed whether or not the metadata read worked, and a
                        // failure to close is ignored.
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }

            if (didLoad) {
                MediaItem item = items.get(index);
                item.startClip.setMusic(path);
                item.startClip.musicDuration = duration;
                maxDuration = duration;
            }
        }
        try {
            retriever.release();
        } catch (IOException e) {
        }

        return didLoad;
    }

    /**
     * An index past the end gives null here, and -1 in getMusicDuration.
     */
    public Uri getMusic(int index, int weekDay) {
        return items!=null && items.size()>index ? items.get(index).startClip.getMusic() : null;
    }

    public float getVolume(){
        return items.get(0).startClip.musicVolume;
    }

    /**
     * Volume is kept in the first item's start clip musicVolume field, so the list must be non-empty.
     */
    public void setVolume(float volume){
        items.get(0).startClip.musicVolume=volume;
    }

    public long getMusicDuration(int index, int weekDay) {
        return items!=null && items.size()>index ? items.get(index).startClip.musicDuration : -1;
    }

    /**
     * Does the same as the null-path branch of loadMusicDuration, marking that no music length is
     * known.
     */
    public void resetDuration() {
        maxDuration = -1;
    }
}
