/*
 * Holds one day of laboratory exams for the expandable list, with the day string as head and the
 * given list stored as is.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupLaboratoryExams extends AGroup {
    public List<Serializable> exams = new ArrayList<>();

    public GroupLaboratoryExams(List<Serializable> examsList, String date){
        exams = examsList;
        head = date;
    }
}
