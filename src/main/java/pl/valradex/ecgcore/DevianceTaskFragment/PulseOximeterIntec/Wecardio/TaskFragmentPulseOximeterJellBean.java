package pl.valradex.ecgcore.DevianceTaskFragment.PulseOximeterIntec.Wecardio;

/**
 * Scanner for API 18 to 20: the BluetoothAdapter.startLeScan scan of AbstractTaskFragmentLeScan.
 */
public class TaskFragmentPulseOximeterJellBean extends AbstractTaskFragmentPulseOximeter {
}
