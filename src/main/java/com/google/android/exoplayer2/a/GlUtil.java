/*
 * Holds helpers that are called on a thread with a current GL context. checkGlError drains and
 * logs GL error flags, createProgram builds a shader program through loadShader,
 * setTextureParameters configures the bound texture and printMatrix logs a matrix. Failures are
 * logged rather than thrown, so callers must check for a 0 program.
 */
package com.google.android.exoplayer2.a;

import android.opengl.GLES20;
import android.util.Log;

/** Static GL helpers of the renderer: error checks, program building, texture setup. */
public final class GlUtil {

    private static final String TAG = "GlUtil";

    private GlUtil() {
    }

    /** Logs every pending GL error, labelled with op. Rendering goes on. */
    public static void checkGlError(String op) {
        int error;
        // glGetError returns one flag per call and clears it, so the loop drains them all and a
        // later check does not report stale errors.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** Compiles both shaders and links them. Returns the program, or 0 (logged) on failure. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Returns 0, GL's no-object name, when either shader failed to compile.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders can be deleted once they are attached and linked; GL frees them when the program
        // is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        checkGlError("createProgram");
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // Logs the source along with the info log, so the compiler message can be matched to
            // the code.
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader)
                    + "\n" + source);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Linear filtering and clamp to edge for the bound GL_TEXTURE_2D (no mipmaps needed). */
    public static void setTextureParameters() {
        // A linear, non-mipmap min filter and clamp to edge keep a texture without mipmaps
        // complete in GLES 2, even a non-power-of-two one; otherwise it samples as black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Logs a column-major 4x4 matrix row by row. */
    public static void printMatrix(float[] m, String label) {
        StringBuilder sb = new StringBuilder(label);
        for (int row = 0; row < 4; row++) {
            sb.append('\n');
            for (int col = 0; col < 4; col++) {
                // Column-major storage puts element (row, col) at col * 4 + row; e.g. a
                // translation held in m[12..14] prints in the last column.
                sb.append(m[col * 4 + row]).append(' ');
            }
        }
        Log.d(TAG, sb.toString());
    }
}
