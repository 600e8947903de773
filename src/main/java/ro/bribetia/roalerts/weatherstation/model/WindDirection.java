/*
 * Names sixteen compass points and gives each a rotation in degrees for drawing, spaced 22.5 apart
 * clockwise from N at 0. parse turns the station's text into a constant by exact name.
 */
package ro.bribetia.roalerts.weatherstation.model;

public enum WindDirection {
    N(0),
    /**
     * Each rotation is the previous constant's rotation plus INCREMENT, giving NNE 22.5, E 90, S
     * 180 and NNV 337.5. INCREMENT can be used before its declaration because it is a compile-time
     * constant.
     */
    NNE(N.getRotation() + WindDirection.INCREMENT),
    NE(NNE.getRotation() + WindDirection.INCREMENT),
    ENE(NE.getRotation() + WindDirection.INCREMENT),
    E(ENE.getRotation() + WindDirection.INCREMENT),
    ESE(E.getRotation() + WindDirection.INCREMENT),
    SE(ESE.getRotation() + WindDirection.INCREMENT),
    SSE(SE.getRotation() + WindDirection.INCREMENT),
    S(SSE.getRotation() + WindDirection.INCREMENT),
    SSV(S.getRotation() + WindDirection.INCREMENT),
    SV(SSV.getRotation() + WindDirection.INCREMENT),
    VSV(SV.getRotation() + WindDirection.INCREMENT),
    V(VSV.getRotation() + WindDirection.INCREMENT),
    VNV(V.getRotation() + WindDirection.INCREMENT),
    NV(VNV.getRotation() + WindDirection.INCREMENT),
    NNV(NV.getRotation() + WindDirection.INCREMENT),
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
     * valueOf is case-sensitive and throws for null as well as for unknown text, and both cases
     * are caught below.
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
