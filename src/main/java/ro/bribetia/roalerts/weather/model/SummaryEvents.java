/*
 * Lists weather event kinds, each paired with its Romanian source wording. The static helpers
 * split a comma-separated summary string into separate names.
 */
package ro.bribetia.roalerts.weather.model;

public enum SummaryEvents {

    Storm("furtună"),
    Flood("inundație"),
    Avalanche("avalanșă"),
    Fire("incendiu"),
    Snow("ninsoare"),
    Rain("ploaie"),
    HighTemperatures("temperaturi ridicate"),
    LowTemperatures("temperaturi scăzute"),
    Fog("ceață"),
    Frost("polei"),
    Wind("vânt");

    private final String sourceName;

    SummaryEvents(String sourceName) {
        this.sourceName = sourceName;
    }

    static public String[] multipleNamesIn(String summaryEvents) {
        if(summaryEvents == null || summaryEvents.isEmpty()) {
            return new String[0];
        }
        // Splits on a comma plus any following whitespace, so "ploaie, vânt" gives ["ploaie",
        // "vânt"]; String.split drops trailing empty pieces.
        return summaryEvents.split(",\\s*");
    }

    static public String firstNameIn(String summaryEvents) {
        String[] names = multipleNamesIn(summaryEvents);
        // Returns an empty string, never null, when there are no names.
        return names.length >0 ? names[0] : "";
    }


}
