/*
 * Patient exam actions passed to an implementer: show the add-exam screen or run an exam for a
 * given EApiType, get and set the patient, download daily heart rate for a date range, download
 * exam files and a patient report, and connect a device for recording.
 */
package pl.valradex.ecgcore.Interfaces;

import com.activeandroid.Model;
import com.example.Enums.EDeviceMeasurementType;
import com.example.Models.Patient;
import com.example.Models.PdfExaminationReport;

import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.enums.EFragmentType;
import pl.valradex.ecgcore.model.UserItem;

public interface OnPatientsExams {

    void showAddExamFragment(Patient pPatient, EApiType pEApiType);

    /**
     * pModelToUpdate is typed as an ActiveAndroid Model, so any model subclass can be passed in,
     * and upload is a separate boolean flag.
     */
    void examPatient(Patient pPatient, EApiType pEApiType, Model pModelToUpdate, boolean upload);

    void setPatient(Patient pPatient);

    Patient onGetPatient();

    void startDownloadDailyHR(Patient pPatient, EFragmentType eFragment, String dateFrom, String dateTo);

    void startDownloadExamFile(Patient patient, int fileId);

    void startDownloadPatientExamFile(Patient patient, int fileId);

    void startDownloadDoctorExamFile(UserItem user, int fileId);

    void startDownloadPatientReport(UserItem userItem, PdfExaminationReport pdfExaminationReport);

    void connectWithDeviceForRecording(Patient pPatient, EDeviceMeasurementType deviceMeasurementType);
}
