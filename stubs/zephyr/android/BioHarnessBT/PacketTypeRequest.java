// Stand-in for the Zephyr BioHarness BT SDK (not served by any registry): which packet types a protocol asks the strap for.
package zephyr.android.BioHarnessBT;

public class PacketTypeRequest {
    public boolean GP_ENABLE;
    public boolean BREATHING_ENABLE;
    public boolean LOGGING_ENABLE;
    public boolean ECG_ENABLE;
    public boolean RtoR_ENABLE;
    public boolean SUMMARY_ENABLE;
    public boolean EVENT_ENABLE;

    public void EnableSummary(boolean enable) {
        SUMMARY_ENABLE = enable;
    }

    public void EnableEvent(boolean enable) {
        EVENT_ENABLE = enable;
    }

    public void EnableLogging(boolean enable) {
        LOGGING_ENABLE = enable;
    }
}
