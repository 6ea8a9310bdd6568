package com.cyvira.sloengine.beans.policy;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders schedules that have include dates ahead of the others, then by frequency. sortOrder 1
 * puts the longest frequency first, and -1 reverses the order.
 */
public class ComparePolicyScheduleByFrequency implements Serializable, Comparator<PolicySchedule> {
	private static final long serialVersionUID = 1L;

	private int sortOrder = 1;

	public ComparePolicyScheduleByFrequency (int sortOrder) {
		this.sortOrder = sortOrder;
	}
	@Override
	public int compare(PolicySchedule p1, PolicySchedule p2) {
		// Schedules with include dates rank above schedules ordered by frequency. Two schedules that
		// both have include dates compare equal.
		boolean p1HasIncludeDates = hasIncludeDates(p1);
		boolean p2HasIncludeDates = hasIncludeDates(p2);
		if (p1HasIncludeDates) {
			return p2HasIncludeDates ? 0 : sortOrder;
		}
		if (p2HasIncludeDates) {
			return -1 * sortOrder;
		}
		// With sortOrder 1, 86400 against 3600 seconds gives a negative result, so the daily
		// schedule sorts first. A null frequency throws NullPointerException.
		return sortOrder * p2.getFrequencySeconds().compareTo(p1.getFrequencySeconds());
	}

	/**
	 * The include-date lists must be non-null, or this throws.
	 */
	private static boolean hasIncludeDates(PolicySchedule schedule) {
		return schedule.getIncludeDates() != null &&
				!(schedule.getIncludeDates().getRecurringDaysOfMonth().isEmpty() &&
						schedule.getIncludeDates().getRecurringDaysOfWeek().isEmpty() &&
						schedule.getIncludeDates().getSpecificDates().isEmpty());
	}

}
