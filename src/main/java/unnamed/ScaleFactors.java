package unnamed;

/**
 * Lowest router firmware versions, as the parts before and after the "T": relay needs 1T6 and
 * Wi-Fi timing needs 1.2T1.
 */
public class ScaleFactors {
    public static final Float[] relayVersion = {1f, 6f};
    public static final Float[] wifiTimingVersion = {1.2f, 1f};
}
