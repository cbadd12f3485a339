/*
 * Creates the shader fragments and parameter declarations of every GPU filter, one list per
 * category, and keeps size-dependent parameters in step with the frame. createFilters builds a
 * fresh list whose order sets each filter's index. allocateSlots then sizes every filter for the
 * number of programs it is linked into. setFrameSize pushes the frame size into parameters already
 * made and records it for those made later. The only shared state is the weak set of frame-size
 * params and the last frame size, both guarded by that set's lock.
 */
package com.google.android.exoplayer2.a;

import com.google.android.exoplayer2.a.GpuFilterParam.ParamKind;
import com.google.android.exoplayer2.a.GpuFilterParam.ParamType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Builds the GPU filter lists. Category (kept in GpuFilterSet.category): 1 colour filters, 2 geometric
 * effects, 3 the output overlay compositor. MediaRendererGL splices the strings of one effect
 * (e) and one colour filter (o) into the programs
 * <pre>
 *   vertex:   e.alias
 *   fragment: header (sampler inputImageTexture1, vec4 result) + o.alias + e.source + o.source
 *             + "gl_FragColor = result;}"
 * </pre>
 * so an effect's source declares the varying textureCoordinate, opens main() and sets result;
 * a colour filter's alias declares its uniforms and its source changes result inside main().
 * The compositor takes the place of o in the output program.
 */
public final class GpuFilterFactory {

    /**
     * Pass-through vertex shader; Zoom's own vertex shader keeps the same attribute and uniform
     * names and changes only textureCoordinate.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 position;\n"
                    + "attribute vec2 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * position;\n"
                    + "  textureCoordinate = inputTextureCoordinate;\n"
                    + "}\n";

    /**
     * Leaves main() open; the colour filter's source and the closing line are appended after it.
     */
    private static final String PLAIN_SOURCE =
            "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "  result = texture2D(inputImageTexture1, textureCoordinate);\n";

    /** Params whose defaults hold the frame size (see setFrameSize). */
    private static final Set<GpuFilterParam> frameSizeParams =
            Collections.newSetFromMap(new WeakHashMap<GpuFilterParam, Boolean>());
    /**
     * Stays 1 until setFrameSize is first called.
     */
    private static float frameWidth = 1;
    private static float frameHeight = 1;

    private GpuFilterFactory() {
    }

    /** Builds the filters of one category; each list starts with the plain filter. */
    public static ArrayList<GpuFilterSet> createFilters(int category) {
        ArrayList<GpuFilterSet> list = new ArrayList<>();
        if (category == 1) {
            // Empty strings leave result unchanged, so None passes colours through.
            list.add(filter("None", list, category, "", "", 0));

            // Each filter's index is list.size() at creation, so every filter must be added before
            // the next one is made; e.g. Mono gets 1 because None is already in the list.
            GpuFilterSet mono = filter("Mono", list, category,
                    "uniform float monoAmount;\n",
                    "  result.rgb = mix(result.rgb, vec3(dot(result.rgb, vec3(0.299, 0.587, 0.114))),"
                            + " clamp(monoAmount, 0.0, 1.0));\n", 1);
            // At full amount (the default 1) the colour becomes its BT.601 luma; e.g. pure red
            // gives 0.299 in every channel.
            mono.addParamWithRole("monoAmount", 0, ParamType.Float1, ParamKind.Zoom, 1f);
            list.add(mono);

            // The sepia matrix rows sum to more than 1, so min() clips them; e.g. white becomes
            // (1.351, 1.203, 0.937) and then (1, 1, 0.937).
            GpuFilterSet sepia = filter("Sepia", list, category,
                    "uniform float sepiaAmount;\n",
                    "  vec3 sepia = vec3(dot(result.rgb, vec3(0.393, 0.769, 0.189)),"
                            + " dot(result.rgb, vec3(0.349, 0.686, 0.168)),"
                            + " dot(result.rgb, vec3(0.272, 0.534, 0.131)));\n"
                            + "  result.rgb = mix(result.rgb, min(sepia, vec3(1.0)),"
                            + " clamp(sepiaAmount, 0.0, 1.0));\n", 1);
            sepia.addParamWithRole("sepiaAmount", 0, ParamType.Float1, ParamKind.Zoom, 1f);
            list.add(sepia);

            // Darkening grows with distance * amount: below 0.25 nothing changes, and beyond 0.75
            // the pixel goes black. With the defaults, a corner at distance 0.707 keeps about 2%
            // of its brightness. It reads the textureCoordinate varying that the effect declares.
            GpuFilterSet vignette = filter("Vignette", list, category,
                    "uniform float vignetteAmount;\nuniform vec2 vignetteCenter;\n",
                    "  result.rgb *= 1.0 - smoothstep(0.25, 0.75,"
                            + " distance(textureCoordinate, vignetteCenter) * clamp(vignetteAmount, 0.0, 2.0));\n",
                    2);
            vignette.addParamWithRole("vignetteAmount", 0, ParamType.Float1, ParamKind.Zoom, 1f);
            vignette.addParamWithRole("vignetteCenter", 1, ParamType.Float2, ParamKind.MoveXY, 0.5f, 0.5f);
            list.add(vignette);
        } else if (category == 2) {
            // The plain effect draws the frame unchanged with the shared vertex shader.
            list.add(filter("None", list, category, VERTEX_SHADER, PLAIN_SOURCE, 0));

            // Scales texture coordinates about zoomCenter; e.g. scale 1.5 around 0.5 maps edge
            // coordinate 0 to 0.167, showing the middle two thirds. max(zoomScale, 0.1) avoids
            // division by zero and limits zooming out to ten times.
            GpuFilterSet zoom = filter("Zoom", list, category,
                    "uniform mat4 uMVPMatrix;\n"
                            + "uniform float zoomScale;\n"
                            + "uniform vec2 zoomCenter;\n"
                            + "attribute vec4 position;\n"
                            + "attribute vec2 inputTextureCoordinate;\n"
                            + "varying vec2 textureCoordinate;\n"
                            + "void main() {\n"
                            + "  gl_Position = uMVPMatrix * position;\n"
                            + "  textureCoordinate = (inputTextureCoordinate - zoomCenter)"
                            + " / max(zoomScale, 0.1) + zoomCenter;\n"
                            + "}\n",
                    PLAIN_SOURCE, 2);
            zoom.addParamWithRole("zoomScale", 0, ParamType.Float1, ParamKind.Zoom, 1.5f);
            zoom.addParamWithRole("zoomCenter", 1, ParamType.Float2, ParamKind.MoveXY, 0.5f, 0.5f);
            list.add(zoom);

            // Reflects everything right of mirrorAxis onto the left; e.g. with axis 0.5, x = 0.8
            // samples from 0.2.
            GpuFilterSet mirror = filter("Mirror", list, category, VERTEX_SHADER,
                    "varying vec2 textureCoordinate;\n"
                            + "uniform float mirrorAxis;\n"
                            + "void main() {\n"
                            + "  vec2 coord = textureCoordinate;\n"
                            + "  if (coord.x > mirrorAxis) coord.x = 2.0 * mirrorAxis - coord.x;\n"
                            + "  result = texture2D(inputImageTexture1, coord);\n", 1);
            mirror.addParamWithRole("mirrorAxis", 0, ParamType.Float1, ParamKind.MoveX, 0.5f);
            list.add(mirror);

            // Samples each cell at its centre. The cell height is scaled by width / height so that
            // cells are square in pixels; e.g. at 1280x720 and size 1 a cell is 0.02 by 0.0356,
            // which is 25.6 pixels each way.
            GpuFilterSet pixelate = filter("Pixelate", list, category, VERTEX_SHADER,
                    "varying vec2 textureCoordinate;\n"
                            + "uniform float pixelSize;\n"
                            + "uniform vec2 pixelFrameSize;\n"
                            + "void main() {\n"
                            + "  vec2 frame = max(pixelFrameSize, vec2(1.0));\n"
                            + "  vec2 cell = clamp(pixelSize, 0.2, 10.0) * 0.02 * vec2(1.0, frame.x / frame.y);\n"
                            + "  result = texture2D(inputImageTexture1,"
                            + " (floor(textureCoordinate / cell) + 0.5) * cell);\n", 2);
            pixelate.addParamWithRole("pixelSize", 0, ParamType.Float1, ParamKind.Zoom, 1f);
            // Reading the size and registering under the lock means a concurrent setFrameSize is
            // never missed: the param gets the new size either at creation or through the update
            // loop. The set's weak keys drop the params of discarded lists.
            synchronized (frameSizeParams) {
                pixelate.addParam("pixelFrameSize", 1, ParamType.Float2, frameWidth, frameHeight);
                // params[1] is the pixelFrameSize just added at index 1.
                frameSizeParams.add(pixelate.params[1]);
            }
            list.add(pixelate);
        } else if (category == 3) {
            // The overlay bitmap's first row is its top, so it is sampled upside down.
            GpuFilterSet overlay = filter("Overlay", list, category,
                    "uniform sampler2D overlaySampler;\n",
                    "  vec4 overlayColor = texture2D(overlaySampler,"
                            + " vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n"
                            + "  result.rgb = overlayColor.rgb + result.rgb * (1.0 - overlayColor.a);\n", 1);
            // The blend treats the overlay's rgb as already multiplied by its alpha and leaves
            // result.a as it was. This category has no None entry, so Overlay is index 0.
            overlay.addParam("overlaySampler", 0, ParamType.Tex2D);
            list.add(overlay);
        }
        // An unknown category yields an empty list.
        return list;
    }

    /**
     * Gives every filter of the list programCount program slots (one per program it is linked
     * into).
     */
    public static void allocateSlots(int programCount, ArrayList<GpuFilterSet> filters) {
        for (GpuFilterSet filter : filters) {
            filter.allocateAll(programCount);
        }
    }

    /** Sets the frame size, in pixels, that size-dependent filters read. */
    public static void setFrameSize(int width, int height) {
        synchronized (frameSizeParams) {
            frameWidth = width;
            frameHeight = height;
            for (GpuFilterParam p : frameSizeParams) {
                // Replaces each default with a new array rather than writing into the old one.
                p.defaults = new float[] {width, height};
            }
        }
    }

    private static GpuFilterSet filter(String name, ArrayList<GpuFilterSet> list, int category,
                                       String alias, String source, int paramCount) {
        // The index is the list's current size, which is the position the filter takes when it is
        // added next.
        GpuFilterSet filter = new GpuFilterSet(name, list.size(), category, paramCount);
        filter.alias = alias;
        filter.source = source;
        return filter;
    }
}
