/*
 * Pairs one day's header string with that day's mood entries as a single expandable-list group;
 * the constructor stores the passed list itself.
 */
package pl.valradex.medappekg.fragment.exam.mood;

import com.example.Models.MoodDO;

import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.Groups.AGroup;

public class GroupMoodDOs extends AGroup {


    public List<MoodDO> moodDOs = new ArrayList<>();


    public GroupMoodDOs(final List<MoodDO> moodDO, String head) {
        this.moodDOs = moodDO;
        this.head = head;
    }
}
