package com.meldevex.it.livebloodpressureliblary.bluetooth;

/**
 * Scanner for API 18 to 20: the BluetoothAdapter.startLeScan scan of AbstractTaskFragmentLeScan.
 */
public class TaskFragmentLiveBloodPressureJellBean extends AbstractTaskFragmentLiveBloodPressure {
}
