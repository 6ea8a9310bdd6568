package com.cyvira.adminclient.jobs.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.CatalogScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.DataScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.DeploymentScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.InformixScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.NoArchiveScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.OracleScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.SAPScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.ScheduleOnlyScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.ScheduleTypeV2;
import com.cyvira.nbenums.domain.enums.SqlScheduleTypeEnum;
import com.cyvira.nbenums.domain.enums.VaultScheduleTypeEnum;

import java.util.Objects;

/**
 * Helper class for retrieving the scheduleType.
 *
 */
public class ScheduleTypeHelper {
	private static final ILogger LOGGER = LoggerFactory.getLogger(ScheduleTypeHelper.class);
	
	private ScheduleTypeHelper() {
	}

	/**
	 * Returns the corresponding scheduleType for the given policyType.<br>
	 * 
	 * The supported policy types are as follows.
	 * <ul>
	 *   <li>STANDARD</li>
	 *   <li>NETWARE</li>
	 *   <li>WINDOWS_NT</li>
	 *   <li>OS2</li>
	 *   <li>PUREDISK_EXPORT</li>
	 *   <li>ENTERPRISE_VAULT</li>
	 *   <li>OBACKUP</li>
	 *   <li>SYBASE</li>
	 *   <li>BACKTRACK</li>
	 *   <li>DATASTORE</li>
	 *   <li>NCR_TERADATA</li>
	 *   <li>INFORMIX</li>
	 *   <li>SAP</li>
	 *   <li>DB2</li>
	 *   <li>SHAREPOINT</li>
	 *   <li>EXCHANGE</li>
	 *   <li>LOTUS_NOTES</li>
	 *   <li>VAULT</li>
	 *   <li>SQL_SERVER</li>
	 *   <li>NBU_CATALOG</li>
	 *   <li>AUSPEX_FASTBACK</li>
	 *   <li>NDMP</li>
	 *   <li>FLASHBACKUP</li>
	 *   <li>SPLITMIRROR</li>
	 *   <li>AFS</li>
	 *   <li>DFS</li>
	 *   <li>VAX_VMS</li>
	 *   <li>HP3000_MPE</li>
	 *   <li>FBU_WINDOWS</li>
	 *   <li>VMWARE</li>
	 *   <li>HYPERV</li>
	 *   <li>NBU_SEARCHSERVER</li>
	 *   <li>BIGDATA</li>
	 *   <li>HYPERVISOR</li>
	 *   <li>DEPLOYMENT</li>
	 * </ul>
	 *
	 * @param policyType
	 *            policy type of the job
	 * @param scheduleId
	 *            schedule type id
	 * @return The generic scheduleType, null for a null argument or an unsupported policy type,
	 *         or "UNRECOGNIZED_VALUE" if the id is unknown
	 */
	public static String getScheduleType(final PolicyType policyType, final Integer scheduleId) {
		String scheduleType;
		
		// A missing policy type or schedule id gives null before any lookup is tried.
		if (Objects.isNull(policyType) || Objects.isNull(scheduleId)) {
			return null;
		}
		
		// Every fromId lookup inside the switch may throw EnumConstantNotPresentException, which
		// is caught below as one case.
		try {
			// Policy types that share a schedule enum are grouped together, so adding a policy
			// type means choosing which enum decodes its ids.
			switch (policyType) {
				case STANDARD:
				case NETWARE:
				case WINDOWS_NT:
				case OS2:
				case PUREDISK_EXPORT:
				case ENTERPRISE_VAULT:
					// The same scheduleId maps to different names depending on the policy type, so
					// the id alone is never enough.
					scheduleType = ScheduleTypeV2.fromId(scheduleId).getName();
					break;

				case OBACKUP:
					scheduleType = OracleScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case SYBASE:
				case BACKTRACK:
				case DATASTORE:
				case NCR_TERADATA:
					scheduleType = DataScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case INFORMIX:
					scheduleType = InformixScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case SAP:
				case DB2:
					scheduleType = SAPScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case SHAREPOINT:
				case EXCHANGE:
				case LOTUS_NOTES:
					scheduleType = NoArchiveScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case VAULT:
					scheduleType = VaultScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case SQL_SERVER:
					scheduleType = SqlScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case NBU_CATALOG:
					scheduleType = CatalogScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				// These policy types only have schedule-only ids, so they all share
				// ScheduleOnlyScheduleTypeEnum.
				case AUSPEX_FASTBACK:
				case NDMP:
				case FLASHBACKUP:
				case SPLITMIRROR:
				case AFS:
				case DFS:
				case VAX_VMS:
				case HP3000_MPE:
				case FBU_WINDOWS:
				case VMWARE:
				case HYPERV:
				case NBU_SEARCHSERVER:
				case BIGDATA:
				case HYPERVISOR:
					scheduleType = ScheduleOnlyScheduleTypeEnum.fromId(scheduleId).getName();
					break;

				case DEPLOYMENT:
					scheduleType = DeploymentScheduleTypeEnum.fromId(scheduleId).getName();
					break;
				// Policy types not listed above give null, not "UNRECOGNIZED_VALUE", so callers
				// can tell an unsupported policy from an unknown id.
				default:
					scheduleType = null;
			}
		} catch (EnumConstantNotPresentException e) {
			// scheduleId is not known to the schedule type of this policy type
			LOGGER.error(e.getMessage(), e);
			// The error is logged and a marker string is returned, so a bad id does not stop the
			// caller.
			return "UNRECOGNIZED_VALUE";
		}

		return scheduleType;
	}
	
}
