/*
 * Describes one shader uniform that can be bound in several GL programs and uploads values to it.
 * allocate sizes two parallel arrays with one slot per program, lookupLocation fills a slot with a
 * program id and that program's uniform location, and setInts, setFloats and applyDefaults find
 * the slot through indexOfProgram before calling the glUniform function for the type. Calls must
 * come in that order, and a program with no slot is logged and skipped. Float values are sent as
 * offsets added to defaults, while matrices are sent as given.
 */
package com.google.android.exoplayer2.a;

import android.opengl.GLES20;
import android.util.Log;

public class GpuFilterParam {

    public enum ParamType {
        None,
        Float1,
        Float2,
        Matrix4x4,
        Tex2D;

        /**
         * Gives the number of values the type takes: 1 for Float1 and Tex2D, 2 for Float2 and 16
         * for a 4x4 matrix; None falls to the default branch, which logs and returns 0.
         */
        public int getParamCount() {
            int result;
            switch (this) {
                case Float1:
                case Tex2D:
                    result = 1;
                    break;
                case Float2:
                    result = 2;
                    break;

                case Matrix4x4:
                    result = 16;
                    break;
                default:
                    result = 0;
                    Log.e("Type", "Param type not found:" + this);
                    break;
            }

            return result;
        }

    }

    public enum ParamKind {
        None,
        Zoom,
        MoveX,
        MoveY,
        MoveXY,
    }

    public String paramName;
    public ParamType type;
    public ParamKind role;

    public final String logTag = "GpuFilterParam";

    /**
     * setFloats adds the caller's values to these and applyDefaults sends them alone, so Float1
     * needs at least one entry, Float2 two and Matrix4x4 sixteen.
     */
    public float[] defaults;

    public int locations[];
    //Keep programs here
    public int programs[];

    public boolean debug = false;

    GpuFilterParam(String paramName, ParamType type, ParamKind role) {
        this.paramName = paramName;
        this.type = type;
        this.role = role;
    }

    GpuFilterParam(String paramName, ParamType type) {
        this.paramName = paramName;
        this.type = type;
        role = ParamKind.None;
    }

    public void allocate(int programsCount) {
        locations = new int[programsCount];
        programs = new int[programsCount];
    }

    /**
     * Stops at the first slot that already holds this program or holds zero or less, so new
     * programs fill slots in order and binding a program again overwrites its own slot; the caller
     * must leave a free or matching slot.
     */
    public void lookupLocation(int program) {
        int index = 0;
        for (index = 0; index < programs.length; index++) {
            if (programs[index] == program || programs[index] <= 0)
                break;
        }

        // glGetUniformLocation returns -1 when the program has no active uniform of this name, and
        // GL ignores uniform calls at -1, so that program simply receives no value.
        locations[index] = GLES20.glGetUniformLocation(program, paramName);
        programs[index] = program;
    }

    /**
     * Only Tex2D is handled, and intValues[0] is sent as the sampler's texture unit.
     */
    public void setInts(int program, int... intValues) {
        int index = indexOfProgram(program);
        if (index >= 0) {
            if (type == ParamType.Tex2D) {
                GLES20.glUniform1i(locations[index], intValues[0]);
                if (debug) Log.i(logTag, "" + paramName + " location " + locations[index] + " value:" + intValues[0]);
            } else
                Log.e(logTag, "Number of parameters:" + type.getParamCount() + " for filter " + paramName + " not covered ");
        }

    }

    /**
     * For example, a Float1 with defaults {1.0} given 0.5 uploads 1.5, and a Float2 with defaults
     * {0, 0} given 0.1 and -0.2 uploads (0.1, -0.2).
     */
    public void setFloats(int program, float... values) {
        int index = indexOfProgram(program);
        if (index >= 0) {
            if (type == ParamType.Float1) {
                GLES20.glUniform1f(locations[index], values[0] + defaults[0]);
                if (debug)
                    Log.i(logTag, "" + paramName + " location " + locations[index] + " value(+ defaul):" + (values[0] + defaults[0]));
            } else if (type == ParamType.Float2) {
                GLES20.glUniform2f(locations[index], values[0] + defaults[0], values[1] + defaults[1]);
                if (debug)
                    Log.i(logTag, "" + paramName + " location " + locations[index] + " values:" + (values[0] + defaults[0]) + " " + (values[1] + defaults[1]));
            } else if (type == ParamType.Matrix4x4) {
                if (debug)
                    GlUtil.printMatrix(values, paramName + " location " + locations[index] + " ");
                // Unlike the float cases, the matrix is uploaded without adding defaults and
                // without transposing.
                GLES20.glUniformMatrix4fv(locations[index], 1, false, values, 0);
            } else
                Log.e(logTag, "Number of parameters:" + type.getParamCount() + " for filter " + paramName + " not covered ");
        }
    }

    /**
     * Tex2D and None fall to the error log here, so sampler units are set only through setInts.
     */
    public void applyDefaults(int program) {

        int index = indexOfProgram(program);
        if (index >= 0) {
            if (type == ParamType.Float1) {
                GLES20.glUniform1f(locations[index], defaults[0]);
                if (debug)
                    Log.i(logTag, "" + paramName + " location " + locations[index] + " program " + program + " value:" + defaults[0]);
                GlUtil.checkGlError("renderTexture 8");
            } else if (type == ParamType.Float2) {
                GLES20.glUniform2f(locations[index], defaults[0], defaults[1]);
                if (debug)
                    Log.i(logTag, "" + paramName + " location " + locations[index] + " program " + program + " values:" + defaults[0] + " " + defaults[1]);
                GlUtil.checkGlError("renderTexture 8");
            } else if (type == ParamType.Matrix4x4) {
                if (debug)
                    GlUtil.printMatrix(defaults, "" + paramName + " location " + locations[index] + " program " + program + " \n");
                GLES20.glUniformMatrix4fv(locations[index], 1, false, defaults, 0);
                GlUtil.checkGlError("renderTexture 8");
            } else
                Log.e(logTag, "Number of parameters:" + type.getParamCount() + " for filter " + paramName + " not covered ");
        }
    }

    /**
     * Linear search by program id; on a miss it logs the id and all stored programs, then returns
     * -1.
     */
    private int indexOfProgram(int program) {

        for (int i = 0; i < programs.length; i++) {
            if (program == programs[i])
                return i;
        }

        String programList = "";
        for (int i = 0; i < programs.length; i++) {
            programList += programs[i] + " ";
        }
        Log.e(logTag, "Invalid program for updating values " + program);
        Log.e(logTag, "Current programs are " + programList);
        return -1;
    }
}
