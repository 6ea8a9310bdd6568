/*
 * Builds policy schedules for Kubernetes policies. buildSchedule rejects an empty schedule list,
 * wraps each schedule in an NBUSchedule and turns each one into exactly one full-backup
 * PolicySchedule with a single copy carrying the rounded-up retention, media multiplexing of 1 and
 * everyday start windows. Automatic scheduling is switched off by an empty override, so no
 * schedules are added or retyped there.
 */
package com.cyvira.sloengine.policymanagement.kubernetes;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.BackupCopies;
import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.retention.RetentionPeriod;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.policymanagement.DefaultPolicyScheduleBuilder;
import com.cyvira.sloengine.policymanagement.PolicyScheduleBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class K8sScheduleBuilder extends DefaultPolicyScheduleBuilder implements PolicyScheduleBuilder {
	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sScheduleBuilder.class);
	private static final String STORAGE = "NONE";
	@Autowired
	Converter converter;

	@Override
	public List<PolicySchedule> buildSchedule(SLO slo, List<Schedule> schedules, List<SLP> slpList,
			boolean isSubscription) {
		// An empty list logs an error and throws an internal server error before any schedule is
		// converted.
		if (schedules.isEmpty()) {
			String message = "scheduleList object is empty";
			LOGGER.error(message);
			throw new SloInternalServerErrorException(9713);
		}

		List<NBUSchedule> nbuSchedules = schedules.stream().map(s -> new NBUSchedule(s)).collect(Collectors.toList());

		return buildPolicyScheduleForKubernetes(nbuSchedules);
	}

	/*
	 * Kubernetes schedules are not auto-scheduled.
	 */
	@Override
	public void applyAutoScheduling(List<NBUSchedule> nbuSchedules) {

	}

	/**
	 * Builds one full backup policy schedule for each NBU schedule.
	 * @param nbuScheduleList
	 * @return
	 */
	private List<PolicySchedule> buildPolicyScheduleForKubernetes(final List<NBUSchedule> nbuScheduleList) {
		List<PolicySchedule> policyScheduleList = new ArrayList<>();

		for (NBUSchedule schedule : nbuScheduleList) {
			RetentionPeriod retentionPeriod = null;
			// roundUpUnits changes the Retention held by the source schedule itself before it is
			// converted; a schedule without retention leaves the copy's retention period null.
			Retention retention = schedule.getSchedule().getRetention();
			if (null != retention) {
				retention.roundUpUnits();
				retentionPeriod = converter.convert(retention, RetentionPeriod.class);
			}

			PolicySchedule policySchedule = new PolicySchedule();
			BackupCopies backupCopies = new BackupCopies();
			// The single copy is added with null for every argument except the retention period,
			// and gets priority 1 below.
			backupCopies.addCopy(null, null, null, null, retentionPeriod);

			policySchedule.setStorageIsSLP(false);
			backupCopies.setPriority(1);
			// The schedule is forced to full, on both the wrapper and the inner schedule, before
			// addBackupType and addScheduleAttributes receive it, whatever type it had before.
			schedule.setType(BackupType.FULL_BP);
			schedule.getSchedule().setScheduleType(ScheduleType.FULL);
			addBackupType(policySchedule, schedule);
			policySchedule.setAcceleratorForcedRescan(false);
			policySchedule.setSyntheticBackup(false);
			policySchedule.setSnapshotOnly(false);
			policySchedule.setBackupCopies(backupCopies);
			policySchedule.setMediaMultiplexing(1);
			addScheduleAttributes(policySchedule, schedule);
			policySchedule.setStartWindow(getEverydayStartWindows(schedule));
			policyScheduleList.add(policySchedule);
		}
		return policyScheduleList;
	}
}
