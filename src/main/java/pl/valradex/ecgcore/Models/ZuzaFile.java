/*
 * Groups what is known about one examination file: a list of USB files, an optional local File,
 * start and end exam dates and an ExamFileDB entry. It is a plain holder with no logic. The
 * four-argument constructor fills everything except the local File, which only setFile assigns.
 */
package pl.valradex.ecgcore.Models;

import com.example.Models.ExamFileDB;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZuzaFile {

    private File file;
    /**
     * Starts as an empty list, so the no-argument constructor never leaves it null. The other
     * constructor and setFiles store the given list itself.
     */
    private List<UsbFile> files = new ArrayList<>();
    private Date startExamDate;
    private Date endExamDate;
    private ExamFileDB examFileDB;

    public ZuzaFile(){

    }

    public ZuzaFile(List<UsbFile> files, Date startExamDate, Date endExamDate, ExamFileDB examFileDB) {
        this.files = files;
        this.startExamDate = startExamDate;
        this.endExamDate = endExamDate;
        this.examFileDB = examFileDB;
    }

    public List<UsbFile> getFiles() {
        return files;
    }

    public void setFiles(List<UsbFile> files) {
        this.files = files;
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

    public ExamFileDB getExamFileDB() {
        return examFileDB;
    }

    public void setExamFileDB(ExamFileDB examFileDB) {
        this.examFileDB = examFileDB;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
