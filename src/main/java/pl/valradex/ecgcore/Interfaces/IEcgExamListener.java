/*
 * Controls an exam: start it for a Patient, stop it, stop its timer, and redraw its graphs.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Patient;

public interface IEcgExamListener {

    void stopExam();

    void startExam(Patient patient);

    void stopTimer();

    void invalidateGraphs();
}
