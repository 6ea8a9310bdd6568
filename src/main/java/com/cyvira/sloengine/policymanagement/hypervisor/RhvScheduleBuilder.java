/*
 * Adapts the default schedule builder for RHV by overriding two hooks of
 * DefaultPolicyScheduleBuilder. Auto scheduling turns every schedule into a full backup, and the
 * auto-scheduling start window is the inherited everyday window.
 */
package com.cyvira.sloengine.policymanagement.hypervisor;

import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.policymanagement.DefaultPolicyScheduleBuilder;
import com.cyvira.sloengine.policymanagement.PolicyScheduleBuilder;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RhvScheduleBuilder extends DefaultPolicyScheduleBuilder implements PolicyScheduleBuilder {
	@Override
	public void applyAutoScheduling(List<NBUSchedule> nbuSchedules) {
		// Both the NBU backup type and the underlying schedule's type are changed, which keeps the
		// two in step. An empty list changes nothing.
		for (NBUSchedule schedule : nbuSchedules) {
			schedule.setType(BackupType.FULL_BP);
			schedule.getSchedule().setScheduleType(ScheduleType.FULL);
		}
	}

	@Override
	public void addStartWindowForAutoScheduling(PolicySchedule policySchedule, NBUSchedule schedule) {
		policySchedule.setStartWindow(getEverydayStartWindows(schedule));
	}
}
