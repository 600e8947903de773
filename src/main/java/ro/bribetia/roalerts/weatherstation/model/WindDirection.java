package ro.bribetia.roalerts.weatherstation.model;

/**
 * Sixteen compass points, 22.5 degrees apart and going clockwise from N. For example, E is 90, S
 * is 180 and NNV is 337.5.
 */
public enum WindDirection {
    N(0),
    /**
     * Each rotation reads the constant before it, which is already built at that point. Reordering
     * or inserting constants changes every later angle.
     */
    NNE(N.getRotation() + 22.5f),
    NE(NNE.getRotation() + 22.5f),
    ENE(NE.getRotation() + 22.5f),
    E(ENE.getRotation() + 22.5f),
    ESE(E.getRotation() + 22.5f),
    SE(ESE.getRotation() + 22.5f),
    SSE(SE.getRotation() + 22.5f),
    S(SSE.getRotation() + 22.5f),
    SSV(S.getRotation() + 22.5f),
    SV(SSV.getRotation() + 22.5f),
    VSV(SV.getRotation() + 22.5f),
    V(VSV.getRotation() + 22.5f),
    VNV(V.getRotation() + 22.5f),
    NV(VNV.getRotation() + 22.5f),
    NNV(NV.getRotation() + 22.5f),
    ;
    private static final float INCREMENT = 22.5f;

    private final float rotation;

    WindDirection(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * valueOf needs an exact, case-sensitive match. Unknown text, and null (NullPointerException),
     * are both caught and yield null.
     */
    public static WindDirection parse(String windDirectionString) {
        WindDirection windDirection = null;
        try {
            windDirection = WindDirection.valueOf(windDirectionString);
        } catch (Exception e) {
            // unknown direction yields null
        }

        return windDirection;
    }
}
