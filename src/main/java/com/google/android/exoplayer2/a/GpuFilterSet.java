/*
 * Groups the uniforms of one named filter shader into a fixed array of GpuFilterParam and drives
 * them together for a given program. allocateAll reserves program slots, bindLocations looks up
 * every uniform in a program, and updateMotion or setIntParam then upload values.
 */
package com.google.android.exoplayer2.a;

public class GpuFilterSet {
    public String alias = null;
    public String name;
    public int category;
    public int slots = 1;
    public int index;

    public GpuFilterParam[] params;
    public String source;

    /**
     * paramCount fixes the params array size. Every index from 0 to paramCount-1 must be filled by
     * addParam or addParamWithRole before allocateAll, bindLocations or updateMotion run.
     */
    GpuFilterSet(String name, int index, int category, int paramCount) {
        this.name = name;
        this.index = index;
        this.category = category;
        params = new GpuFilterParam[paramCount];
    }

    /**
     * The defaults varargs array itself becomes the parameter's defaults, and the role is None, so
     * updateMotion sends only these defaults.
     */
    public void addParam(String paramName, int paramIndex, GpuFilterParam.ParamType type, float... defaults) {
        params[paramIndex] = new GpuFilterParam(paramName, type);
        params[paramIndex].defaults = defaults;
    }

    public void addParamWithRole(String paramName, int paramIndex, GpuFilterParam.ParamType type, GpuFilterParam.ParamKind role, float... defaults) {
        params[paramIndex] = new GpuFilterParam(paramName, type, role);
        params[paramIndex].defaults = defaults;
    }

    public void setDefaults(int index, float... values) {
        params[index].defaults = values;
    }

    public void bindLocations(int program) {
        for (int i = 0; i < params.length; i++) {
            params[i].lookupLocation(program);
        }
    }

    /**
     * Every parameter with a matching name receives the values; a name that matches none does
     * nothing.
     */
    public void setIntParam(int program, String paramName, int... intValues) {
        for (GpuFilterParam p : params) {
            if (paramName.equals(p.paramName)) {
                p.setInts(program, intValues);
            }
        }
    }

    /**
     * Role-tagged parameters get their motion value added to their defaults, and all others go
     * through applyDefaults, which logs for Tex2D. For example, a Float1 Zoom parameter with
     * defaults {0} and scale 1.2 uploads 1.2.
     */
    public void updateMotion(int program, float scale, float offsetX, float offsetY) {

        for (GpuFilterParam p : params) {
            if (p.role == GpuFilterParam.ParamKind.Zoom) {
                p.setFloats(program, scale);
            } else if (p.role == GpuFilterParam.ParamKind.MoveX) {
                p.setFloats(program, offsetX);
            } else if (p.role == GpuFilterParam.ParamKind.MoveY) {
                p.setFloats(program, offsetY);
            } else if (p.role == GpuFilterParam.ParamKind.MoveXY) {
                p.setFloats(program, offsetX, offsetY);
            } else {
                p.applyDefaults(program);
            }
        }
    }

    /**
     * programs is a count, which sizes each parameter's slot arrays.
     */
    public void allocateAll(int programs) {
        for (GpuFilterParam p : params) {
            p.allocate(programs);
        }
    }
}
