package pl.valradex.ecgcore.Models;

import com.github.mjdev.libaums.fs.UsbFile;

import java.util.Date;

/**
 * One KTG file found on the Zuza USB device with the start and end of the recording it holds.
 */
public class ZuzaFileDetails {
    private UsbFile file;
    private Date startExamDate;
    private Date endExamDate;

    public UsbFile getFile() {
        return file;
    }

    public void setFile(UsbFile file) {
        this.file = file;
    }

    public Date getStartExamDate() {
        return startExamDate;
    }

    public void setStartExamDate(Date startExamDate) {
        this.startExamDate = startExamDate;
    }

    public Date getEndExamDate() {
        return endExamDate;
    }

    public void setEndExamDate(Date endExamDate) {
        this.endExamDate = endExamDate;
    }
}
