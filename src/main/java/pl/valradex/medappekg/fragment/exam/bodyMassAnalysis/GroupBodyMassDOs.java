/*
 * Groups body-mass exam records under a header string, the inherited head field. The constructor
 * replaces the empty default list with the given reference, so a null argument leaves the list
 * null.
 */
package pl.valradex.medappekg.fragment.exam.bodyMassAnalysis;

import com.example.Models.BodyMassAnalysisDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupBodyMassDOs extends AGroup {
    public List<BodyMassAnalysisDO> bodyMassDOs = new ArrayList<>();


    public GroupBodyMassDOs(List<BodyMassAnalysisDO> bodyMassDOs, String head) {
        this.bodyMassDOs = bodyMassDOs;
        this.head = head;
    }
}
