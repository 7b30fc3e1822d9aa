package pl.valradex.ecgcore.DevianceTaskFragment.Wecardio;

import com.example.Enums.EEkgType;

import pl.valradex.ecgcore.DevianceTaskFragment.WecardioPlus.WecardioPlusSaveStorage;

/**
 * Scanner for API 18 to 20: the BluetoothAdapter.startLeScan scan of AbstractTaskFragmentLeScan.
 */
public class TaskFragmentEcgWecardioJellBean extends AbstractTaskFragmentEcgWecardio {
    /**
     * Progress, range-failure and LTS save callbacks have no use for this recorder, so they do
     * nothing.
     */
    @Override
    public void updateProgress(int progress, int max) {

    }

    @Override
    public void showProgressScreen(EEkgType type) {

    }

    @Override
    public void outOfRangeOrBatteryFailure(EEkgType mode) {

    }

    @Override
    public void startSaveWecardioReading(WecardioPlusSaveStorage wecardioPlusSaveStorage) {

    }
}
