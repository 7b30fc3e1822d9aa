/*
 * Groups the click callbacks for drawer items: heart rate, status, an exam given as Readings,
 * events (either as an id and timestamp, or as a params array), the in-report entry and the
 * sent-by entry.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.Readings;

public interface IEcgDrawerClick {

    void onHrClick();

    void onStatusClick();

    void onDrawerExamClick(Readings reading);

    void onDrawerEventClick(String id, String timestamp);


    /**
     * @param params
     * params[0] - number
     * params[1] - disease
     * params[2] - date
     * */
    void onDrawerEventClick(String[] params);

    void onInReportClick();

    void onSentByClick();
}
