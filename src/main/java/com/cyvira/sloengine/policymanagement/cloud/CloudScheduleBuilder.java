package com.cyvira.sloengine.policymanagement.cloud;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.BackupCopies;
import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.FailStrategy;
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
import com.cyvira.sloengine.service.StorageService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudScheduleBuilder extends DefaultPolicyScheduleBuilder implements PolicyScheduleBuilder {

	private static final ILogger LOGGER      = LoggerFactory.getLogger(CloudScheduleBuilder.class);
	private static final String  MEDIA_OWNER = "*ANY*";

	@Autowired
	Converter converter;

	@Autowired
	private StorageService storageService;


	@Override
	public List<PolicySchedule> buildSchedule(SLO slo, List<Schedule> schedules, List<SLP> slpList, boolean isSubscription) {
		// An empty schedule list is rejected with error 9713. A null list would fail here with a
		// NullPointerException instead.
		if (schedules.isEmpty()) {
			String message = "scheduleList object is empty";
			LOGGER.error(message);
			throw new SloInternalServerErrorException(9713);
		}

		List<NBUSchedule> nbuSchedules = new ArrayList<>();
		// Each SLO schedule is wrapped once, in order, so the output policy schedules match the
		// input order.
		schedules.forEach(s -> nbuSchedules.add(new NBUSchedule(s)));

		// SLPs are only set on the schedules when cloud index, cloud replication
		// or backup from snapshot is configured; otherwise scheduling is SLP less
		if (slo.hasCloudIndex() || slo.hasCloudReplication() || slo.hasBackupFromSnapshot()) {
			// This may attach an SLP to some or all of the wrappers. Any schedule left without one
			// is built as SLP-less below.
			storageService.setSlpOnSchedules(slo,nbuSchedules, slpList, isSubscription);
		} 

		return buildPolicyScheduleForCloud(nbuSchedules);

	}

	/**
	 * for cloud there require no auto scheduling
	 * so autoscheduling is empty method
	 */
	@Override
	public void applyAutoScheduling(List<NBUSchedule> nbuSchedules) {
		// no implementation of autoscheduling
	}

	/**
	 * Creates a list of PolicySchedule objects for Cloud.
	 *
	 * @param nbuScheduleList the schedules to convert
	 * @return PolicySchedule Object list
	 *
	 */
	private List<PolicySchedule> buildPolicyScheduleForCloud(List<NBUSchedule> nbuScheduleList) {
		List<PolicySchedule> policyScheduleList = new ArrayList<>();
		// Created once outside the loop, so a schedule with no retention reuses the previous
		// schedule's retention. Only the first schedules before any retention get this default
		// object.
		Retention retention = new Retention();
		for (NBUSchedule schedule : nbuScheduleList) {

			if (null != schedule.getSchedule().getRetention()) {
				retention = schedule.getSchedule().getRetention();
				// This rounds the retention units on the schedule's own Retention object, not on a
				// copy.
				retention.roundUpUnits();
			}

			PolicySchedule policySchedule = new PolicySchedule();
			BackupCopies backupCopies = new BackupCopies();
			// Backup copies will have slp and retention details (for SLP less also)

			if (null != schedule.getSlp()) {
				backupCopies.addCopy(FailStrategy.FAIL_ALL_COPIES, MEDIA_OWNER, schedule.getSlp().getSlpName(), null,
						converter.convert(retention, RetentionPeriod.class));
				policySchedule.setStorageIsSLP(true);
			} else { // slp less scheduling
				backupCopies.addCopy(FailStrategy.FAIL_ALL_COPIES, MEDIA_OWNER, null, null,
						converter.convert(retention, RetentionPeriod.class));
				policySchedule.setStorageIsSLP(false);
			}

			// Priority is hard coded here
			backupCopies.setPriority(1);
			// Every cloud schedule becomes a full backup, whatever type it came in with. This must
			// happen before addBackupType reads the type.
			schedule.setType(BackupType.FULL_BP);
			schedule.getSchedule().setScheduleType(ScheduleType.FULL);

			// Adding the backup type
			addBackupType(policySchedule, schedule);

			// Setting the default attributes
			policySchedule.setAcceleratorForcedRescan(false);
			policySchedule.setSyntheticBackup(false);
			policySchedule.setSnapshotOnly(false);

			policySchedule.setBackupCopies(backupCopies);
			addScheduleAttributes(policySchedule, schedule);

			// Cloud schedules always get everyday start windows.
			policySchedule.setStartWindow(getEverydayStartWindows(schedule));
			policyScheduleList.add(policySchedule);

		}
		return policyScheduleList;
	}

}
