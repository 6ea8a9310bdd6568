/*
 * Maps a job subtype and workload pair to the Spring-injected handler that builds create and
 * update job requests for that instant access workflow. Each handler is injected once, so every
 * call for the same pair returns the same shared instance. Any per-job state a handler keeps must
 * therefore be keyed by job, as the SQL Server attach and detach handlers do by mount ID. One
 * subtype can map to different handlers: IA_CREATE_MOUNT and IA_DELETE_MOUNT go to the SQL Server
 * or universal share handler depending on the workload. A pair with no branch ends in
 * InvalidInputException 9929.
 */
package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.utils.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory to call the respective InstantAccessNbuJob based on the JobSubType &amp; Workload.
 */
@Component
public class InstantAccessNbuJobFactory {
	/**
	 * Spring fills these fields after construction, and getJobHandler only reads them, so lookups
	 * work only on the container-managed factory; on an instance built with new, every field stays
	 * null.
	 */
	@Autowired
	private CreateVmJob createVmJobHandler;
	
	@Autowired
	private DeleteVmJob deleteVmJobHandler;
	
	@Autowired
	private FileDownloadJob fileDownloadJobHandler;

	@Autowired
	private CreateMssqlMountJob createMssqlMountJobHandler;
	
	@Autowired
	private DeleteMssqlMountJob deleteMssqlMountJobHandler;
	
	@Autowired
	private MssqlDatabaseDetachJob mssqlDatabaseDetachJobHandler;
	
	@Autowired
	private MssqlDatabaseAttachJob mssqlDatabaseAttachJobHandler;
	
	@Autowired
	private CreateUniversalShareJob createUniversalShareJob;
	
	@Autowired
	private DeleteUniversalShareJob deleteUniversalShareJob;
	
	@Autowired
	private FileRestoreJob fileRestoreJobHandler;
	
	/**
	 * Returned for IA_VM_ROLLBACK with VMware, not for any create subtype, despite its name.
	 */
	@Autowired
	private CreateSyncVmJob createSyncVmJobHandler;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(InstantAccessNbuJobFactory.class);

	/**
	 * Get the right handler based on the job subtype &amp; workload.
	 * @param subType
	 * @param workload
	 * @return
	 * @throws InvalidInputException
	 */
	public InstantAccessNbuJob getJobHandler(JobSubType subType, Constants.Workload workload) throws InvalidInputException {
		// subType must be non-null: its name is read here before any match, so a null subtype
		// throws NullPointerException instead of the 9929 error.
		LOGGER.debug("Getting job handler for type " + subType.name());
		// Every branch either assigns an injected bean or throws, so a managed factory never
		// returns this initial null.
		InstantAccessNbuJob handler = null;
		/** VMWARE Workload */
		if (subType == JobSubType.IA_CREATE_VM && workload == Constants.Workload.VMWARE) {
			handler = createVmJobHandler;
		} else if (subType == JobSubType.IA_DELETE_VM && workload == Constants.Workload.VMWARE) {
			handler = deleteVmJobHandler;
		} else if (subType == JobSubType.IA_FILE_RESTORE && workload == Constants.Workload.VMWARE) {
			handler = fileRestoreJobHandler;
		} else if (subType == JobSubType.IA_GET_DOWNLOAD_URL && workload == Constants.Workload.VMWARE) {
			handler = fileDownloadJobHandler;
		}
		/** MSSQL Workload */
		else if (subType == JobSubType.IA_CREATE_MOUNT && workload == Constants.Workload.MSSQL) {
			handler = createMssqlMountJobHandler;
		} else if (subType == JobSubType.IA_DELETE_MOUNT && workload == Constants.Workload.MSSQL) {
			handler = deleteMssqlMountJobHandler;
		} else if (subType == JobSubType.IA_ATTACH_DATABASE && workload == Constants.Workload.MSSQL) {
			handler = mssqlDatabaseAttachJobHandler;
		} else if (subType == JobSubType.IA_DETACH_DATABASE && workload == Constants.Workload.MSSQL) {
			handler = mssqlDatabaseDetachJobHandler;
		}
		/** Universal Share Workload */
		else if (subType == JobSubType.IA_CREATE_MOUNT && workload == Constants.Workload.UNIVERSAL_SHARE) {
			handler = createUniversalShareJob;
		} else if (subType == JobSubType.IA_DELETE_MOUNT && workload == Constants.Workload.UNIVERSAL_SHARE) {
			handler = deleteUniversalShareJob;
		}
		/** VMware Instant rollback*/
		else if(subType == JobSubType.IA_VM_ROLLBACK && workload == Constants.Workload.VMWARE) {
			handler = createSyncVmJobHandler;
		}else {
			// The workload is dereferenced only here, so a null workload reaches this branch and
			// throws NullPointerException from getValue before the 9929 error is raised.
			LOGGER.error("Given job subtype " + subType.name() + " and/or workload " + workload.getValue()
					+ " is not supported");
			throw new InvalidInputException(9929);
		}
		return handler;
	}
}
