/*
 * Mutable static sample-rate defaults per device family; DMTEcgConverter overwrites FS with a
 * decoded DMT header rate.
 */
package pl.valradex.ecgcore.ekgdataprocessing;

public class SignalSettings {
    public static int FS = 500;
    public static int FS_ZEPHIR = 252;
    public static int FS_WECARDIO = 200;
    public static int FS_ISTEl = 160;
    public static int FS_M4MEDICAL6 = 250;
    public static int FS_M4MEDICAL12 = 250;
    public static int FS_WECARDIO_PLUS = 320;

}
