package com.cyvira.sloengine.beans.storage;

import java.io.Serializable;
import java.util.Comparator;

public class CompareNBUScheduleByFrequency implements Serializable, Comparator<NBUSchedule> {
	

	/**
	 * Orders NBU schedules by frequency, scaled by the given sort order. Schedules with include dates or
	 * without a frequency are ordered after the others when the sort order is positive.
	 * 
	 */
	
    private static final long serialVersionUID = 1L;
    private int sortOrder = 1;

    /**
     * Any int is kept as given; 0 makes every pair compare equal.
     */
    public CompareNBUScheduleByFrequency(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(NBUSchedule nbuSchedule1, NBUSchedule nbuSchedule2)
    {
        // A schedule with no frequency or with include dates sorts after the other one when
        // sortOrder is positive. When both are such schedules they compare equal.
        boolean firstSortsLast = sortsLast(nbuSchedule1);
        boolean secondSortsLast = sortsLast(nbuSchedule2);
        if(firstSortsLast){
            return secondSortsLast ? 0 : this.sortOrder;
        }
        else if(secondSortsLast){
            return -1 * this.sortOrder;
        }
        else{
            // With sortOrder -1, schedules of 3600 and 86400 seconds compare as -1 * -1 = 1, so
            // the longer frequency comes first.
            return ( this.sortOrder * (nbuSchedule1.getSchedule().getFrequencySeconds().compareTo(nbuSchedule2.getSchedule().getFrequencySeconds())));
        }
    }

    private static boolean sortsLast(NBUSchedule nbuSchedule)
    {
        return nbuSchedule.getSchedule().getFrequencySeconds() == null || nbuSchedule.getSchedule().getIncludeDates() != null;
    }
}
