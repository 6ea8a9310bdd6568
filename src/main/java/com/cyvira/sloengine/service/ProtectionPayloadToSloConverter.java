/*
 * Rebuilds an SLO's schedule list from its protection payload, a JSON array of flat per-schedule
 * records. deserializeProtectionPayload parses the array and passes it to
 * populateSchedulesFromPayload. That method builds one Schedule per record and then replaces the
 * SLO's schedules. Each nested part (frequency, backup retention, duplication, replication, backup
 * windows) is attached only when every field it needs is present, so a record with partial data
 * yields a schedule with that part left unset. No state is kept between calls, and a fresh
 * ObjectMapper is built on each call.
 */
package com.cyvira.sloengine.service;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.policy.SloScheduleFromProtectionPayload;
import com.cyvira.sloengine.beans.policy.StartWindow;
import com.cyvira.sloengine.beans.schedule.Duplication;
import com.cyvira.sloengine.beans.schedule.Replication;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.model.Frequency;
import com.cyvira.sloengine.model.ReplicationTarget;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.model.SLO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ProtectionPayloadToSloConverter {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(ProtectionPayloadToSloConverter.class);

    /**
     * Deserialize protection payload of an SLO and populate schedules
     * @param slo - model/SLO obtained from protection plan
     * @throws IOException if the protection payload cannot be parsed
     */
    public void deserializeProtectionPayload(SLO slo) throws IOException {

        ObjectMapper mapper = new ObjectMapper();
        // Payload keys are matched to the bean's properties regardless of letter case, so a key
        // that differs from a property name only in case still binds to that property.
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

        // The payload must be a JSON array of records. Malformed text or a non-array value makes
        // readValue throw, and the IOException reaches the caller before the SLO is changed. An
        // empty array yields an empty schedule list.
        List<SloScheduleFromProtectionPayload> payloadSchedules = Arrays
                .asList(mapper.readValue(slo.getProtectionPayload(), SloScheduleFromProtectionPayload[].class));

        populateSchedulesFromPayload(payloadSchedules, slo);

        LOGGER.debug("Successfully converted protection payload");
    }

    /**
     * Builds schedules in the same order as the payload records and stores the finished list on
     * slo. This is the only change it makes to slo.
     */
    private void populateSchedulesFromPayload(List<SloScheduleFromProtectionPayload> payloadSchedules, SLO slo) {

        List<Schedule> schedules = new ArrayList<>();

        for (SloScheduleFromProtectionPayload payloadSchedule: payloadSchedules) {
            Schedule schedule = new Schedule();
            // Frequency, each Retention, Duplication, Replication and ReplicationTarget are filled
            // as scratch objects first. They are copied onto the schedule only if they end up
            // complete.
            Frequency frequency = new Frequency();

            if (null != payloadSchedule.getFrequency())
                frequency.setValue(payloadSchedule.getFrequency());
            if (null != payloadSchedule.getFrequencyUnit())
                frequency.setUnit(payloadSchedule.getFrequencyUnit());
            // Frequency seconds are set only when both the frequency value and its unit came from
            // the payload. A value without a unit leaves the schedule with no frequency.
            if (null == schedule.getFrequencySeconds() && null != frequency.getUnit()
                    && null != frequency.getValue())
                schedule.setFrequencySeconds(frequency.convertFrequencyToSeconds());

            if (null != payloadSchedule.getBackupStu())
                schedule.setbackupStorageUnit(payloadSchedule.getBackupStu());
            Retention retention = new Retention();
            if (null != payloadSchedule.getBackupRetention())
                retention.setValue(payloadSchedule.getBackupRetention());
            if (null != payloadSchedule.getBackupRetentionUnit())
                retention.setUnit(payloadSchedule.getBackupRetentionUnit());
            // Backup retention needs both value and unit. For example, a retention value with no
            // retention unit leaves the schedule's retention unset rather than half-filled.
            if (null == schedule.getRetention() && null != retention.getUnit()
                    && null != retention.getValue())
                schedule.setRetention(retention);
            Duplication duplication = new Duplication();
            Retention dupRetention = new Retention();
            if (null != payloadSchedule.getDupRetention())
                dupRetention.setValue(payloadSchedule.getDupRetention());
            if (null != payloadSchedule.getDupRetentionUnit())
                dupRetention.setUnit(payloadSchedule.getDupRetentionUnit());
            if (null != payloadSchedule.getDupStu())
                duplication.setDupStorageUnit(payloadSchedule.getDupStu());
            // Duplication retention follows the same rule as backup retention: it is attached only
            // when both its value and its unit are present.
            if (null == duplication.getRetention() && null != dupRetention.getUnit()
                    && null != dupRetention.getValue())
                duplication.setRetention(dupRetention);
            // Duplication is added only when both a duplicate storage unit and a complete
            // retention exist. A storage unit alone, or a retention alone, is dropped.
            if (null == schedule.getDuplication() && null != duplication.getDupStorageUnit()
                    && null != duplication.getRetention())
                schedule.setDuplication(duplication);

            Replication replication = new Replication();
            Retention repRetention = new Retention();
            if (null != payloadSchedule.getRepRetention())
                repRetention.setValue(payloadSchedule.getRepRetention());
            if (null != payloadSchedule.getRepRetentionUnit())
                repRetention.setUnit(payloadSchedule.getRepRetentionUnit());
            ReplicationTarget replicationTarget = new ReplicationTarget();
            if (null != payloadSchedule.getRepStu()) {
                // The replication value is read as a master server and an SLP separated by a
                // colon. For example, "m1:slp1" gives target master "m1" and target SLP "slp1".
                // Any text after a second colon is ignored.
                String[] target = payloadSchedule.getRepStu().split(":");
                if (null == replicationTarget.getTargetMasterServer())
                    replicationTarget.setTargetMasterServer(target[0]);
                if (null == replicationTarget.getTargetSlp())
                    replicationTarget.setTargetSlp(target[1]);
            }
            // The replication target is kept only when both the master server and the SLP were
            // filled from the split value.
            if (null == replication.getReplicationTarget() && null != replicationTarget.getTargetMasterServer()
                    && null != replicationTarget.getTargetSlp())
                replication.setReplicationTarget(replicationTarget);
            if (null == replication.getRetention() && null != repRetention.getUnit() && null != repRetention.getValue())
                replication.setRetention(repRetention);
            // Replication is added only when it has both a target and a complete retention.
            // Otherwise the schedule has no replication.
            if (null == schedule.getReplication() && null != replication.getReplicationTarget()
                    && null != replication.getRetention())
                schedule.setReplication(replication);

            List<StartWindow> backupWindows = new ArrayList<>();

            // The seven numbered window pairs map in order to days of week 1 through 7. A window
            // needs both its start and its duration. For example, BW3Start 3600 with BW3Duration
            // 7200 gives a day-3 window starting at 3600 seconds and lasting 7200 seconds. A start
            // with no duration is skipped.
            if (null != payloadSchedule.getBW1Start() && null != payloadSchedule.getBW1Duration()) {
                StartWindow backupWindow1 = new StartWindow();

                backupWindow1.setStartSeconds(payloadSchedule.getBW1Start());
                backupWindow1.setDurationSeconds(payloadSchedule.getBW1Duration());
                backupWindow1.setDayOfWeek(1);
                backupWindows.add(backupWindow1);
            }
            if (null != payloadSchedule.getBW2Start() && null != payloadSchedule.getBW2Duration()) {
                StartWindow backupWindow2 = new StartWindow();

                backupWindow2.setStartSeconds(payloadSchedule.getBW2Start());
                backupWindow2.setDurationSeconds(payloadSchedule.getBW2Duration());
                backupWindow2.setDayOfWeek(2);
                backupWindows.add(backupWindow2);
            }
            if (null != payloadSchedule.getBW3Start() && null != payloadSchedule.getBW3Duration()) {
                StartWindow backupWindow3 = new StartWindow();

                backupWindow3.setStartSeconds(payloadSchedule.getBW3Start());
                backupWindow3.setDurationSeconds(payloadSchedule.getBW3Duration());
                backupWindow3.setDayOfWeek(3);
                backupWindows.add(backupWindow3);
            }
            if (null != payloadSchedule.getBW4Start() && null != payloadSchedule.getBW4Duration()) {
                StartWindow backupWindow4 = new StartWindow();

                backupWindow4.setStartSeconds(payloadSchedule.getBW4Start());
                backupWindow4.setDurationSeconds(payloadSchedule.getBW4Duration());
                backupWindow4.setDayOfWeek(4);
                backupWindows.add(backupWindow4);
            }
            if (null != payloadSchedule.getBW5Start() && null != payloadSchedule.getBW5Duration()) {
                StartWindow backupWindow5 = new StartWindow();

                backupWindow5.setStartSeconds(payloadSchedule.getBW5Start());
                backupWindow5.setDurationSeconds(payloadSchedule.getBW5Duration());
                backupWindow5.setDayOfWeek(5);
                backupWindows.add(backupWindow5);
            }
            if (null != payloadSchedule.getBW6Start() && null != payloadSchedule.getBW6Duration()) {
                StartWindow backupWindow6 = new StartWindow();

                backupWindow6.setStartSeconds(payloadSchedule.getBW6Start());
                backupWindow6.setDurationSeconds(payloadSchedule.getBW6Duration());
                backupWindow6.setDayOfWeek(6);
                backupWindows.add(backupWindow6);
            }
            if (null != payloadSchedule.getBW7Start() && null != payloadSchedule.getBW7Duration()) {
                StartWindow backupWindow7 = new StartWindow();

                backupWindow7.setStartSeconds(payloadSchedule.getBW7Start());
                backupWindow7.setDurationSeconds(payloadSchedule.getBW7Duration());
                backupWindow7.setDayOfWeek(7);
                backupWindows.add(backupWindow7);
            }
            // Backup windows are set only if at least one day produced a window. When none did,
            // the schedule's windows stay unset rather than becoming an empty list.
            if (null == schedule.getBackupWindows() && !backupWindows.isEmpty())
                schedule.setBackupWindows(backupWindows);
            schedules.add(schedule);
        }

        // Whatever schedules slo held before are replaced by the list built from the payload.
        slo.setSchedules(schedules);
    }
}
