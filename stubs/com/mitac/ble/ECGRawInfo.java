// Stand-in for the Mitac BLE SDK (not served by any registry): one downloaded ECG record's times and file names.
package com.mitac.ble;

public class ECGRawInfo {
    public long mEcgStartTime;
    public long mEcgEndTime;
    public String mEcgRawFileName;
    public String mEcgResultFileName;
    public String mEcgResultOptFileName;
}
