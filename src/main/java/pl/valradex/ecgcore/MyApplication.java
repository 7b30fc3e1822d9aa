package pl.valradex.ecgcore;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

/**
 * The application: keeps its context for code without one at hand and opens the local database,
 * "ECGDatabase.db", with a table for every stored model.
 */
public class MyApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * The display scale factor (pixels per dp), e.g. 2.0 on a 320 dpi screen.
     */
    public float getFactor() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initializeDatabase();
    }

    /** Opens the local database, creating its tables (and running the migrations) when the file is new. */
    public static void initializeDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(context)
                .setDatabaseName("ECGDatabase.db")
                .addModelClasses(
                        com.example.Models.Addresses.class,
                        com.example.Models.BloodPressureDO.class,
                        com.example.Models.BodyMassAnalysisDO.class,
                        com.example.Models.CholesterolDO.class,
                        com.example.Models.ContactInfo.class,
                        com.example.Models.ContactPersons.class,
                        com.example.Models.CurrencyCode.class,
                        com.example.Models.DemoPatientDoctor.class,
                        com.example.Models.Device.class,
                        com.example.Models.DeviceMulti.class,
                        com.example.Models.DeviceStatus.class,
                        com.example.Models.DictionaryDoctorPreferences.class,
                        com.example.Models.Doctor.class,
                        com.example.Models.DoctorNotificationSubscription.class,
                        com.example.Models.DoctorPatientMap.class,
                        com.example.Models.DoctorPatientMapOffline.class,
                        com.example.Models.EcgColumnsSelect.class,
                        com.example.Models.EmailExam.class,
                        com.example.Models.ExamFileDB.class,
                        com.example.Models.ExamType.class,
                        com.example.Models.FoodDO.class,
                        com.example.Models.HeartRateStatistic.class,
                        com.example.Models.IdentityNumbers.class,
                        com.example.Models.MedicalFacilities.class,
                        com.example.Models.MedicalFacilityDoctorMap.class,
                        com.example.Models.MedicalFacilityPatientMap.class,
                        com.example.Models.MedicalFacilityPricing.class,
                        com.example.Models.MoodDO.class,
                        com.example.Models.MoodDictionary.class,
                        com.example.Models.MorphologyDO.class,
                        com.example.Models.MqttPackageToReading.class,
                        com.example.Models.OrderDetails.class,
                        com.example.Models.OrderWithReadingExam.class,
                        com.example.Models.Patient.class,
                        com.example.Models.PatientExamTypeSettings.class,
                        com.example.Models.PatientOffline.class,
                        com.example.Models.PatientRegistrationInfoResponseModel.class,
                        com.example.Models.PatientsDevice.class,
                        com.example.Models.PatientsDeviceResponse.class,
                        com.example.Models.PdfExaminationReport.class,
                        com.example.Models.PdfReport.class,
                        com.example.Models.PersonalData.class,
                        com.example.Models.PostPatientRegistrationInfoRequestModel.class,
                        com.example.Models.PulseOximetryDO.class,
                        com.example.Models.PutPatientRegistrationInfoRequestModel.class,
                        com.example.Models.ReadingAccess.class,
                        com.example.Models.ReadingDescription.class,
                        com.example.Models.ReadingEvent.class,
                        com.example.Models.Readings.class,
                        com.example.Models.SpirometryDO.class,
                        com.example.Models.SugarLevelDO.class,
                        com.example.Models.SynchronizeDetails.class,
                        com.example.Models.TemperatureDO.class,
                        com.example.Models.Threshold.class,
                        com.example.Models.Token.class,
                        com.example.Models.UploadedFiles.class,
                        com.example.Models.UrineColor.class,
                        com.example.Models.UrineColorDO.class,
                        com.example.Models.UrineDO.class,
                        com.example.Models.UrineDialysisDO.class,
                        com.example.Models.UrineDialysisDrug.class,
                        com.example.Models.UrineDialysisDrugDO.class,
                        com.example.Models.UserExamDB.class,
                        com.example.Models.WeightDO.class)
                .create());
    }
}
