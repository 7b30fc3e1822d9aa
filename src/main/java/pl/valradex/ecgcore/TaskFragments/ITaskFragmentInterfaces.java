/*
 * Declares the operations a host calls to start task-fragment requests, each keyed by an
 * EFragmentType and, depending on the method, an id, a date range, a year and month, an order or
 * an exam type id.
 */
package pl.valradex.ecgcore.TaskFragments;

import com.example.Models.Order;

import pl.valradex.ecgcore.enums.EFragmentType;

public interface ITaskFragmentInterfaces {
    void  startDownloadMedicalFalcilities(EFragmentType type, int medicalFacilitiesId);
    void  startDownloadExamFile(int typeId);
    void  startDownloadData(EFragmentType type);
    void  startDownloadDataId(EFragmentType type, int docotorId);
    void  startDownloadDataDates(EFragmentType type, String dateFrom, String dateTo);
    void  startDownloadDataStatistic(EFragmentType type, int year, int month);
    void  startSendOrder(EFragmentType type, Order order);
    void  startPut(EFragmentType type, int idMedicalFacilities);
}
