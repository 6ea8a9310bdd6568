/*
 * Holds a submitted front-end data size record as a mutable bean, built either with the no-arg
 * constructor plus setters or with the all-field constructor. Compared with FedsGetDTO, it names
 * the job field jobId rather than rootJobId and carries no hostname, policy name or client type.
 */
package com.cyvira.catalog.feds.dto;

public class FedsPostDTO {
	
		/**
		 * Primitive int, so it reads 0 when never set.
		 */
		private int jobId; 
		private String backupId; 
		private String backupSelection;
		private double frontEndDataSizeMb;
		private String virtualName;
		/**
		 * May be null; the getter returns null unchanged rather than defaulting to false.
		 */
		private Boolean oldMetering;
		
		public FedsPostDTO() {}

		/**
		 * Parameters bind by position; backupId and backupSelection are adjacent Strings, so
		 * swapping them compiles without warning.
		 */
		public FedsPostDTO(int jobId, String backupId, String backupSelection,
				double frontEndDataSizeMb, String virtualName, Boolean oldMetering) {
			super();
			this.jobId = jobId;
			this.backupId = backupId;
			this.backupSelection = backupSelection;
			this.frontEndDataSizeMb = frontEndDataSizeMb;
			this.virtualName = virtualName;
			this.oldMetering = oldMetering;
		}

		public int getJobId() {
			return jobId;
		}

		public void setJobId(int jobId) {
			this.jobId = jobId;
		}

		public String getBackupId() {
			return backupId;
		}

		public void setBackupId(String backupId) {
			this.backupId = backupId;
		}

		public String getBackupSelection() {
			return backupSelection;
		}

		public void setBackupSelection(String backupSelection) {
			this.backupSelection = backupSelection;
		}

		public double getFrontEndDataSizeMb() {
			return frontEndDataSizeMb;
		}

		public void setFrontEndDataSizeMb(double frontEndDataSizeMb) {
			this.frontEndDataSizeMb = frontEndDataSizeMb;
		}
		
		public String getVirtualName() {
			return virtualName;
		}

		public void setVirtualName(String virtualName) {
			this.virtualName = virtualName;
		}
		
		public Boolean getOldMetering() {
			return oldMetering;
		}

		public void setOldMetering(Boolean oldMetering) {
			this.oldMetering = oldMetering;
		}

		@Override
		public String toString() {
			return "FedsPostDTO [jobId="+ jobId+", backupId="+backupId+", backupSelection="+backupSelection+", frontEndDataSizeMb="+frontEndDataSizeMb+", virtualName="+virtualName+", oldMetering="+oldMetering+"]";
		}
		
		
}
