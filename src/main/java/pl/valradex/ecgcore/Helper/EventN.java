/*
 * Keeps only the readings whose event type is exactly "N", matched case-sensitively. If any
 * remain, it sorts them by heart rate and derives the minimum, maximum and average HR plus three
 * threshold counts, which the getters expose. The constructor filters before computing, and with
 * an empty result every statistic stays 0.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Models.ReadingEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventN {
    private ArrayList<ReadingEvent> eventN = new ArrayList();
    private int minHR, maxHR, avgHR, total, bradykardia, pauza, asystolia;

    public EventN(List<ReadingEvent> readingEvents) {
        CreateListEventN(readingEvents);
        if(eventN.size()>0)
            SetRhythm();
    }

    private void SetRhythm() {
        // Sorting ascending by HR lets min and max be read from the two ends of the list. It also
        // reorders the list that getEventN returns.
        Collections.sort(eventN, new ReadingEventHRComperator());
        maxHR = eventN.get(eventN.size()-1).getHR();
        minHR = eventN.get(0).getHR();
        avgHR = calcualetAvgHR();
        total = eventN.size();
        bradykardia = calculateBradykardia();
        pauza = calculatePauza();
        asystolia = calculateAystolia();
    }

    private int calcualetAvgHR() {
        int total = 0;
        for(ReadingEvent re : eventN)
            total+=re.getHR();
        // Integer division truncates: HRs 10, 40 and 60 give 110 / 3 = 36. The list is never empty
        // here because the constructor checks its size first.
        return total / eventN.size();
    }

    /**
     * The thresholds nest (55, 33, 15), so a reading at HR 10 is counted here and also in
     * calculatePauza and calculateAystolia. With HRs 10, 40 and 60 the three counts are 2, 1 and
     * 1.
     */
    private int calculateBradykardia() {
        int total = 0;
        for(ReadingEvent re : eventN)
            if(re.getHR() <= 55)
                total += 1;

            return total;
    }

    private int calculatePauza() {
        int total = 0;
        for(ReadingEvent re : eventN)
            if(re.getHR() <= 33)
                total += 1;

        return total;
    }

    private int calculateAystolia() {
        int total = 0;
        for(ReadingEvent re : eventN)
            if(re.getHR() <= 15)
                total += 1;

        return total;
    }


    private void CreateListEventN(List<ReadingEvent> readingEvents) {
        for(ReadingEvent re : readingEvents)
        {
            if(re.getEventType().equals("N"))
                eventN.add(re);
        }
    }

    public int getMinHR() {
        return minHR;
    }

    public int getAvgHR() {
        return avgHR;
    }

    public int getTotal() {
        return total;
    }

    public int getMaxHR() {
        return maxHR;
    }

    public int getBradykardia() {
        return bradykardia;
    }

    public int getPauza() {
        return pauza;
    }

    public int getAsystolia() {
        return asystolia;
    }

    public ArrayList<ReadingEvent> getEventN() {
        return eventN;
    }

    private class ReadingEventHRComperator implements Comparator<ReadingEvent> {
        @Override
        public int compare(ReadingEvent doc1, ReadingEvent doc2) {
            return doc1.getHR() - doc2.getHR();
        }
    }
}
