/*
 * Pairs a list of exam file records with a heading string, the heading being a field inherited
 * from AGroup.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import com.example.Models.ExamFileDB;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupAttachExamDOs extends AGroup{
    public GroupAttachExamDOs(List<ExamFileDB> examFileDOs, String head) {
        this.examFileDOs = examFileDOs;
        this.head = head;
    }

    /**
     * The empty default is replaced by the constructor argument, since initializers run before the
     * constructor body.
     */
    public List<ExamFileDB> examFileDOs = new ArrayList<>();

}
