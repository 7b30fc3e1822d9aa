/*
 * Report display callbacks: fetch a PdfReport, show statistics for a reading and a device, open a
 * PDF by its path, or signal that showing the PDF failed.
 */
package pl.valradex.ecgcore.Interfaces;

import com.example.Models.PdfReport;

public interface IOnShowRaports {

    /**
     * Method responsible for viatoms reports
     * */
    void GetPdfFile (PdfReport pdfReport);

    void ShowStatisticFragment(int reportReading, int iDevice);

    void ShowPdfFile(String path);

    void ErrorShowFilePdf();
}
