package com.cyvira.sloengine.policymanagement;

import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.model.SLO;

import java.util.List;

/**
 * The Interface PolicyScheduleBuilder consists methods related to building policy schedules.
 */
public interface PolicyScheduleBuilder {

	/**
	 * Builds policy schedules for the SLO.
	 *
	 * @param slo              the slo
	 * @param schedules        the schedules
	 * @param slps             the slps
	 * @param isAutoSloCreated whether the SLO was created automatically
	 * @return the list
	 */
	public List<PolicySchedule> buildSchedule(SLO slo, List<Schedule> schedules, List<SLP> slps, boolean isAutoSloCreated);

	/**
	 * Applies AutoScheduling parameter, i.e. "Start window".
	 *
	 * @param listSchedules list schedules
	 */
	void applyAutoScheduling(List<NBUSchedule> listSchedules);

	/**
	 * Adds the start window for auto scheduling.
	 *
	 * @param policySchedule the policy schedule
	 * @param nbuSchedule    the nbu schedule
	 */
	void addStartWindowForAutoScheduling(PolicySchedule policySchedule, NBUSchedule nbuSchedule);

}
