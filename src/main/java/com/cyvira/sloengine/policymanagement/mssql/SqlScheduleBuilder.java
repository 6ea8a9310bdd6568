/*
 * Applies automatic scheduling to SQL Server policies. applyAutoScheduling first calls the
 * inherited createWeeklyFull, then appends an hourly transaction log schedule, then retypes every
 * schedule that is not a transaction log: weekly or rarer ones become full, more frequent ones
 * differential incremental. The transaction log step sorts the caller's list in place, so its
 * order changes.
 */
package com.cyvira.sloengine.policymanagement.mssql;

import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.StartWindow;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.CompareNBUScheduleByFrequency;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.dto.TimePeriodUnit;
import com.cyvira.sloengine.model.Frequency;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.policymanagement.DefaultPolicyScheduleBuilder;
import com.cyvira.sloengine.policymanagement.PolicyScheduleBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SqlScheduleBuilder extends DefaultPolicyScheduleBuilder implements PolicyScheduleBuilder 
{
    @Override
    public void applyAutoScheduling(List<NBUSchedule> nbuSchedules) 
    {
        // createWeeklyFull runs first, so anything it adds to the list is seen by the sort and the
        // retention choice of the transaction log step.
        createWeeklyFull(nbuSchedules); 
        createDefaultTlogSchedule(nbuSchedules);     
        
        for (NBUSchedule schedule : nbuSchedules) 
        {
            if (!schedule.getType().equals(BackupType.TRANSACTION_LOG_BP)) 
            {
                // weekly or less frequent schedules are full backups
                if (Frequency.secondsToMinutes(schedule.getSchedule().getFrequencySeconds()) >= 10080) 
                {
                    schedule.setType(BackupType.FULL_BP);    
                    schedule.getSchedule().setScheduleType(ScheduleType.FULL);
                } 
                else 
                {
                    schedule.setType(BackupType.DIFF_INC_BP);
                    schedule.getSchedule().setScheduleType(ScheduleType.DIFFERENTIAL_INCREMENTAL);
                } 
            }
        }
    }
    
    /**
    *
    * Create All Day transaction Log backup Schedule
    *
    * @param nbuScheduleList
    */
    private void createDefaultTlogSchedule(List<NBUSchedule> nbuScheduleList) 
    {
        Schedule tlogSchedule = new Schedule();
        tlogSchedule.setAutoSchedule(true);
        // The list must hold at least one schedule, since its first entry after sorting supplies
        // the storage copied to the log schedule.
        Collections.sort(nbuScheduleList, new CompareNBUScheduleByFrequency(1));
        Schedule mostFrequentSchedule = nbuScheduleList.get(0).getSchedule();
        copyStorageToSchedule(mostFrequentSchedule, tlogSchedule);

        tlogSchedule.setScheduleType(ScheduleType.TRANSACTION_LOG);		 
        List<StartWindow> backupWindows = new ArrayList<>();
        // Days 1 to 7 each get a window starting at second 0 and lasting 86400 seconds, so logs
        // may start at any time on any day.
        for (int index = 0; index < 7; index++) 
        {
            StartWindow backupWindow = new StartWindow();
            backupWindow.setDayOfWeek(index + 1);
            backupWindow.setStartSeconds(0);
            backupWindow.setDurationSeconds(86400);
            backupWindows.add(backupWindow);
        }
        
        tlogSchedule.setBackupWindows(backupWindows);
        // 3600 seconds makes the log schedule run hourly.
        tlogSchedule.setFrequencySeconds(3600);
        Integer highestFullFrequency = 0;
        // highestFullFrequency ends as the frequency of the last schedule, in sorted order, that
        // runs weekly or less often; if none qualifies it stays 0 and so does the log retention.
        for (NBUSchedule schedule : nbuScheduleList) 
        {
            if (Frequency.secondsToMinutes(schedule.getSchedule().getFrequencySeconds()) < 10080) 
            {
                continue;
            }
            
            highestFullFrequency = schedule.getSchedule().getFrequencySeconds();
        }
        
        // keep transaction logs for twice the full backup frequency
        Retention retention = new Retention();
        // For example, a weekly full of 604800 seconds gives a log retention of 1209600 seconds,
        // two weeks.
        retention.setValue(highestFullFrequency * 2);
        retention.setUnit(TimePeriodUnit.SECONDS);
        tlogSchedule.setRetention(retention);
        NBUSchedule newHourlyTlog = new NBUSchedule(tlogSchedule);
        newHourlyTlog.setType(BackupType.TRANSACTION_LOG_BP);        
        // Added after the sort, so the log schedule sits at the end of the list when the retyping
        // loop runs and is skipped there by its type.
        nbuScheduleList.add(newHourlyTlog);
    }
}
