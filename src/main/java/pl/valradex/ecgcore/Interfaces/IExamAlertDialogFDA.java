package pl.valradex.ecgcore.Interfaces;

import pl.valradex.ecgcore.enums.EExamThreshold;

/**
 * Host shows a dialog chosen by the exam threshold value.
 */
public interface IExamAlertDialogFDA {

    /**
     * Method showing dialog for the given threshold
     * */

    void showFDADialog(EExamThreshold eExamThreshold);
}
