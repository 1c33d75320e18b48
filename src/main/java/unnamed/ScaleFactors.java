package unnamed;

/**
 * Two parallel arrays: index 0 pairs 1 with 1.2, and index 1 pairs 6 with 1.
 */
public class ScaleFactors {
    public static final Float[] primaryScales = {1f, 6f};
    public static final Float[] secondaryScales = {1.2f, 1f};
}
