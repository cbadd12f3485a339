/*
 * Derives frame sizes for the export, the preview and the filter thumbnails from the shared static
 * settings. Each size starts from a base for the shorter side and scales the longer side by
 * aspectRatio, so a change to aspectRatio or exportSize changes every later frameWidth and
 * frameHeight result.
 */
package com.google.android.exoplayer2;

/**
 * App-wide settings of the editor. Frame sizes follow the aspect ratio: the shorter side gets
 * the base size and the longer side is scaled, both rounded to a multiple of 16 for the encoder.
 */
public final class EditorSettings {

    /** True while an export is encoding. */
    public static boolean encoding;
    /** Project aspect ratio, width / height. */
    public static float aspectRatio = 16f / 9f;
    /** Shorter side of an exported frame in pixels (also sizes image decoding during export). */
    public static int exportSize = 720;
    /** Preview image decoding divides the longer image side by this (about the decoded size). */
    public static int previewDecodeDivisor = 1024;
    /** Folder under Movies that exports go to. */
    public static String exportFolder = "VideoEditor";
    /** Path of the last export, without extension. */
    public static String lastExportPath;

    private static final int PREVIEW_SIZE = 480;
    private static final int THUMBNAIL_SIZE = 144;

    private EditorSettings() {
    }

    /** Frame height of the export (true) or of the preview (false). */
    public static int frameHeight(boolean export) {
        return height(export ? exportSize : PREVIEW_SIZE);
    }

    /** Frame width of the export (true) or of the preview (false). */
    public static int frameWidth(boolean export) {
        return width(export ? exportSize : PREVIEW_SIZE);
    }

    /** Width of the filter-thumbnail framebuffers. */
    public static int thumbnailWidth() {
        return width(THUMBNAIL_SIZE);
    }

    /** Height of the filter-thumbnail framebuffers. */
    public static int thumbnailHeight() {
        return height(THUMBNAIL_SIZE);
    }

    private static int width(int base) {
        // Landscape or square ratios scale the width; e.g. the preview at 16:9 is 480 * 1.778 =
        // 853.3, rounded to 848.
        return aspectRatio >= 1 ? round16(base * aspectRatio) : base;
    }

    private static int height(int base) {
        // Portrait ratios scale the height instead; e.g. the export at 9:16 gives 720 / 0.5625 =
        // 1280.
        return aspectRatio >= 1 ? base : round16(base / aspectRatio);
    }

    private static int round16(float size) {
        // Rounds to the nearest multiple of 16 and never returns less than 16, so a tiny base or
        // an extreme ratio still gives a usable size.
        return Math.max(16, Math.round(size / 16) * 16);
    }
}
