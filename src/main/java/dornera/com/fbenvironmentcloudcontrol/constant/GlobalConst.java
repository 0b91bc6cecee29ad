package dornera.com.fbenvironmentcloudcontrol.constant;

/**
 * State shared across screens: whether a printer is connected, and the position given to a
 * device that reports none.
 */
public class GlobalConst {

    /**
     * Mutable static state, which is lost when the process restarts.
     */
    public static boolean ISCONNECT = false;

    public static double latitude = 36.6512;

    public static double longitude = 117.0;
}
