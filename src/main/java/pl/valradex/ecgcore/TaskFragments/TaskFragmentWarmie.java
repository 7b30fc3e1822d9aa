package pl.valradex.ecgcore.TaskFragments;

import com.example.Enums.EDeviceMeasurementType;
import com.example.Enums.EEkgType;
import com.example.Models.DeviceMulti;

import pl.valradex.ecgcore.Helper.TaidocMeasurementRecord;
import pl.valradex.ecgcore.Interfaces.IWarmieHelper;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.fragments.warmie.WarmieExaminationFragment;

/**
 * The Warmie thermometer speaks the Taidoc thermometer protocol, so this is the Taidoc task
 * fragment started for a WARMIE device. The exam screen gets the temperature it was shown when
 * the reading ends.
 */
public class TaskFragmentWarmie extends TaskFragmentTaidocConnect {

    public void startConnecting(final WarmieExaminationFragment warmieExaminationFragment) {
        setTempHelper(new IWarmieHelper() {
            double temperature;

            @Override
            public void setUIText(TaidocMeasurementRecord measurementRecord) {
                temperature = measurementRecord.getTemperature();
                warmieExaminationFragment.setUIText(measurementRecord);
            }

            @Override
            public void noData() {
                warmieExaminationFragment.noData();
            }

            @Override
            public void createTemperatureExam(double temp) {
                warmieExaminationFragment.createTemperatureExam(temperature);
            }

            @Override
            public void interrupt() {
                warmieExaminationFragment.interrupt();
            }
        });
        DeviceMulti deviceMulti = new DeviceMulti();
        deviceMulti.setSymbol(EEkgType.WARMIE);
        int user = 0;
        if (warmieExaminationFragment.getActivity() instanceof onPersistedData) {
            user = ((onPersistedData) warmieExaminationFragment.getActivity()).onGetUserItem().getIdServera();
        }
        start(EDeviceMeasurementType.TEMPERATURE, deviceMulti, user);
    }
}
