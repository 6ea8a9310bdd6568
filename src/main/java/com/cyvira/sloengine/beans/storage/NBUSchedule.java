/*
 * Pairs a backup Schedule with an optional SLP and a BackupType, and derives a topology label from
 * the schedule's optional parts. The Schedule-only constructor picks the type from the schedule
 * type, while the two-argument constructor keeps the FULL_BP default. The has* checks read the
 * schedule's replication, duplication, cloud and snapshot settings. getTopologyDescription passes
 * them, with the separately set instant-recovery flag, to a static ranking that returns one label.
 */
package com.cyvira.sloengine.beans.storage;

import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.dto.ScheduleType;

public class NBUSchedule {
	
	private static final String BACKUP                  = "Backup_Only";
	private static final String BACKUP_REP              = "Backup_Replication";
	private static final String BACKUP_DUP              = "Backup_Duplication";
	private static final String BACKUP_DUP_REP          = "Backup_Replication_Duplication_inline";
	private static final String BACKUP_FROM_SNAPSHOT    = "Backup_From_Snapshot";
	private static final String CLOUD_SNAPSHOT_INDEX    = "Cloud_Snapshot_Index";
	private static final String CLOUD_SNAPSHOT_REPLICATION    = "Cloud_Snapshot_Replication";
	private static final String CLOUD_SNAPSHOT_REPLICATION_INDEX    = "Cloud_Snapshot_Replication_Index_inline";
	private static final String SNAPSHOT_ONLY    		= "Snapshot_Only";
	
	private SLP 	slp;
	private Schedule 	schedule;
	/**
	 * Stays FULL_BP unless the Schedule-only constructor finds a non-null schedule type other than
	 * SNAPSHOT_FOR_INSTANT_RECOVERY.
	 */
	private BackupType   type = BackupType.FULL_BP;
	/**
	 * Only its setter changes it, so it is false by default; getTopologyDescription is its only
	 * reader.
	 */
	private boolean isSnapshotInstantRecovery;

	public NBUSchedule(Schedule schedule, final SLP slp) {
		this.setSchedule(schedule);
		this.setSlp(slp);
	}

	public NBUSchedule(Schedule schedule) {
		// A null schedule type leaves the FULL_BP default in place. Instant-recovery snapshot
		// schedules are also mapped to FULL_BP instead of going through BackupType.fromValue.
		if (schedule.getScheduleType() != null) {
			if (schedule.getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY)) {
				this.setType(BackupType.FULL_BP);
			} else {
				this.setType(BackupType.fromValue(schedule.getScheduleType().getScheduleTypeName()));
			}
		}
		this.setSchedule(schedule);
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule nbuBpSchedule) {
		schedule = nbuBpSchedule;
	}
	

	public SLP getSlp() {
		return slp;
	}

	public void setSlp(SLP slp) {
		this.slp = slp;
	}

	public void setSnapshotInstantRecovery(boolean isSnapshotInstantRecovery) {
		this.isSnapshotInstantRecovery = isSnapshotInstantRecovery;
	}

	public BackupType getType() {
		return type;
	}

	public void setType(BackupType type) {
		this.type = type;
	}
	
    public boolean isAutoSchedule() {
    	if(null != schedule) {
    		return schedule.isAutoSchedule();	
    	}
        return false;
    }
    
    /**
     * These checks dereference the schedule with no null check, so a schedule must be set before
     * they run. isAutoSchedule above is the one that returns false on a null schedule.
     */
    public boolean hasReplication(){
        return null != this.getSchedule().getReplication();
    }
    
    public boolean hasDuplication(){
        return null != this.getSchedule().getDuplication();
    }
    
    public boolean hasCloudReplication(){
        return null != this.getSchedule().getCloudReplications() && false == this.getSchedule().getCloudReplications().isEmpty();
    }
    
    public boolean hasCloudIndex(){
        // The null check must come first because equals is called on the stored value; null and
        // false both yield false.
        return null != this.getSchedule().getCloudSnapshotIndex() && this.getSchedule().getCloudSnapshotIndex().equals(Boolean.TRUE);
    }
    
    public boolean hasBackupFromSnapshot(){
        return null != this.getSchedule().getBackupFromSnapshot();
    }
    
	public String getTopologyDescription() {
		return getTopologyDescription(hasReplication(), hasDuplication(), hasCloudReplication(), hasCloudIndex(),isSnapshotInstantRecovery, hasBackupFromSnapshot());
	}

    /**
     * Flags are tested in a fixed order and the first true one decides. For example, rep=false,
     * dup=true, cloudRep=true gives Backup_Duplication, because duplication is tested before any
     * cloud flag. All flags false gives Backup_Only.
     */
    public static String getTopologyDescription(boolean rep, boolean dup, boolean cloudRep, boolean cloudIndex, boolean snapshotInstantRecovery, boolean backupFromSnapshot) {
        if(rep && dup) {
            return BACKUP_DUP_REP;
        }
        if(rep) {
            return BACKUP_REP;
        }
        if(dup) {
            return BACKUP_DUP;
        }
        if (cloudRep && cloudIndex){
            return CLOUD_SNAPSHOT_REPLICATION_INDEX;
        }
        if (cloudRep){
            return CLOUD_SNAPSHOT_REPLICATION;
        }
        if (cloudIndex){
            return CLOUD_SNAPSHOT_INDEX;
        }
        if (snapshotInstantRecovery){
        	return SNAPSHOT_ONLY;
        }
        if (backupFromSnapshot){
            return BACKUP_FROM_SNAPSHOT;
        }
        return BACKUP;
    }
    
}
