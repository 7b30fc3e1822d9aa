/*
 * Holds one day's blood pressure readings together with its day label in the inherited head field,
 * one instance per day built by the list fragment.
 */
package pl.valradex.medappekg.fragment.exam.bloodpressure;

import com.example.Models.BloodPressureDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupBloodPressureDOs extends AGroup {
  public List<BloodPressureDO> bloodPressureDOs = new ArrayList<>();

  public GroupBloodPressureDOs(List<BloodPressureDO> bloodPressureDOs, String head) {
    this.bloodPressureDOs = bloodPressureDOs;
    this.head = head;
  }
}
