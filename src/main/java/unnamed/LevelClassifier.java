/*
 * Maps a signal strength to a level from 0 to 4 in 25-point bands. For example, 60 falls in 51–75
 * and gives 3, while 0 or below gives 0.
 */
package unnamed;

public class LevelClassifier extends BaseManager{
    public int toLevel(int signalStrength) {
        if (signalStrength <= 0) {
            return 0;
        }
        if (signalStrength <= 25 && signalStrength > 0) {
            return  1;
        }
        else if (signalStrength <= 50) {
            return 2;
        }
        else if (signalStrength <= 75) {
            return 3;
        }
        else {
            return 4;
        }
    }
}
