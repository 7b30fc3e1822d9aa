/*
 * Supplies Comparator instances for ordering Readings lists by start date, last update date,
 * patient id, type, comment or length. The comparators hold no state and each factory method
 * creates a fresh one. The two date comparators swap their arguments, so their result runs in
 * reverse of the dates' natural order.
 */
package pl.valradex.medappekg.adapters;

import com.example.Models.Readings;

import java.util.Comparator;

import pl.valradex.ecgcore.Utils.StringUtils;

public class ReadingComparators {

    public static  Comparator<Readings> getReadingDateComperatorNew() {
        return new ReadingDateReadingComperatorNew();
    }

    public static  Comparator<Readings> getReadingDateLastUpdateComperator() {
        return new ReadingDateLastUpdateComperator();
    }

    public static  Comparator<Readings> getReadingPatientComperator() {
        return new ReadingPatientComperator();
    }

    public static  Comparator<Readings> getReadingTypeComperator() {
        return new ReadingTypeComperator();
    }

    public static  Comparator<Readings> getReadingCommentComperator() {
        return new ReadingCommentComperator();
    }

    public static  Comparator<Readings> getReadingTimeComperator() {
        return new ReadingTimeComperator();
    }

    private static class ReadingTimeComperator implements Comparator<Readings> {
        @Override
        public int compare(Readings reading1, Readings reading2) {
            int result = 0;
            // Lengths are compared as strings, character by character, so for example "10" sorts
            // before "9". An empty or null length on either side gives 0.
            if(StringUtils.isEmptyOrNull(reading1.getLength()) || StringUtils.isEmptyOrNull(reading2.getLength())) {
                return result;
            }
            return reading1.getLength().compareTo(reading2.getLength());
        }
    }

    private static class ReadingCommentComperator implements Comparator<Readings>{
        @Override
        public int compare(Readings reading1, Readings reading2) {
            int result = 0;
            boolean empty1 = StringUtils.isEmptyOrNull(reading1.getComment());
            boolean empty2 = StringUtils.isEmptyOrNull(reading2.getComment());
            if(empty1 || empty2) {
                // Empty or null comments go last: only empty1 empty gives 1, only empty2 empty
                // gives -1, and both empty give 0.
                return empty1 == empty2 ? result : (empty1 ? 1 : -1);
            }
            return (reading1.getComment().compareTo(reading2.getComment()));
        }
    }

    private static class ReadingTypeComperator implements Comparator<Readings>{
        @Override
        public int compare(Readings reading1, Readings reading2) {
            int result = 0;
            // An empty or null type on either side makes the pair compare as equal instead of
            // placing it at either end.
            if(StringUtils.isEmptyOrNull(reading1.getType()) || StringUtils.isEmptyOrNull(reading2.getType())) {
                return result;
            }
            return (reading1.getType().compareTo(reading2.getType()));
        }
    }

    private static class ReadingPatientComperator implements Comparator<Readings>{
        @Override
        public int compare(Readings reading1, Readings reading2) {
         // Sorts ascending by patient id, since the sign of the difference gives the order. For
         // example, ids 3 and 7 give -4, so patient 3 comes first.
         return (reading1.getPatientId() - reading2.getPatientId());
        }
    }

    private static class ReadingDateLastUpdateComperator implements Comparator<Readings>{
        @Override
        public int compare(Readings reading1, Readings reading2) {
            // The arguments are reversed, so values that compare greater come first, giving
            // descending order.
            return (reading2.getLastUpdateDate().compareTo(reading1.getLastUpdateDate()));
        }
    }

    private static class ReadingDateReadingComperatorNew implements Comparator<Readings>{
        @Override
        public int compare(Readings reading1, Readings reading2) {
            int results = 0;
            // A missing start date on either reading returns 0. Otherwise the swapped compareTo
            // sorts in descending order.
            if(reading2.getReadingStartDate() == null || reading1.getReadingStartDate() == null) {
                return results;
            }
            return (reading2.getReadingStartDate().compareTo(reading1.getReadingStartDate()));
        }
    }
}
