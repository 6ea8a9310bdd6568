/*
 * Validates and normalizes hypervisor backup policies before they are saved. postValidateDto first
 * reconciles the vm_identifier and nameuse keys inside the snapshot method arguments, filling in
 * whichever one is missing and rejecting pairs that disagree. It then runs extra checks for
 * Nutanix AHV policies: it looks up the backup host through accessHostDao for its platform and
 * version, and it checks the snapshot argument values. Most of these findings are gathered into
 * one error map and thrown together at the end. prepareDto replaces the client list with a single
 * client built from the backup host and, for AHV, adds default Virtual_machine_backup settings.
 */
package com.cyvira.config.policies.service;

import com.cyvira.common.exception.JwtException;
import com.cyvira.config.accesshosts.dao.AccessHostDao;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.mapper.ConverterUtil;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VirtualMachineWorkloadType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Implements RequestContextStrategy and provides strategy for Hypervisor policy type.
 *
 */
@Component
@Qualifier("hypervisorRequestBean")
public class HypervisorRequestContextStrategy extends CommonRequestContextStrategy {

    private static final ILogger LOGGER = LoggerFactory.getLogger(HypervisorRequestContextStrategy.class);

    /**
     * Parses snapshot method argument strings into a key/value map and turns the map back into a
     * string; both validation paths parse, edit and rebuild through it, so the stored string ends
     * up in this converter's output form rather than the caller's original text.
     */
    private ConverterUtil converter = new ConverterUtil();
    public static final String SNAPACT = "snapact";
    public static final String SNAPACT_0 = SNAPACT + "=0";
    /**
     * The useVirtualMachine value that chooses the Nutanix path in postValidateDto and prepareDto,
     * and that lets a policy leave out both vm_identifier and nameuse.
     */
    public static final Integer UVM_NUTANIX_AHV = VirtualMachineWorkloadType.AHV.getId();
    public static final Integer UVM_RHV = VirtualMachineWorkloadType.RHV.getId();
    /**
     * Together with the next constant this forms the inclusive range 1..2; only an autoManagedType
     * outside this range can trigger the Virtual_machine_backup=2 version check.
     */
    public static final Integer SLO_ENGINE_MANAGED_TEMPLATE = 1;
    public static final Integer SLO_ENGINE_MANAGED_SUBSCRIPTION = 2;

    /**
     * vm_identifier and nameuse describe the same choice in two ways: DISPLAYNAME pairs with 1 and
     * GUID pairs with 2, and the helper methods below convert between them.
     */
    public static final String VM_IDENTIFIER_SNAPARGS = "vm_identifier";
    public static final String NAMEUSE_SNAPARGS = "nameuse";
    public static final String VM_ID_DISPLAYNAME = "DISPLAYNAME";
    public static final String VM_ID_GUID = "GUID";
    public static final int NAMEUSE_DISPLAYNAME = 1;
    public static final int NAMEUSE_GUID = 2;

	/**
	 * Snapshot argument keys that validateNutanixPolicy reads from the parsed argument map.
	 */
	public static final String APPLICATION_CONSISTENT_SNAPARGS = "application_consistent";
	public static final String VIRTUAL_MACHINE_BACKUP_SNAPARGS = "Virtual_machine_backup";
    public static final String FILE_SYS_OPTIMIZATION_SNAPARGS = "file_system_optimization";
    public static final String EXCLUDE_SWAP_SNAPARGS = "exclude_swap";

	/**
	 * Schedule backup types matched without regard to case by isIncrementalSchedule.
	 */
	public static final String DIFFERENTIAL_INCREMENTAL = "Differential Incremental Backup";
	public static final String CUMULATIVE_INCREMENTAL = "Cumulative Incremental Backup";

    /**
     * Returns host details as a list of strings; the code accepts only lists of exactly 11
     * entries, reading entry 1 as the platform and entry 4 as the version.
     */
    @Autowired
    private AccessHostDao accessHostDao;

    /**
     * Handles four cases according to which of the two keys are present, and throws
     * BadRequestException 4766, 4767 or 4768 when the arguments cannot be reconciled.
     */
    private void validatePopulatePrimaryKey(PolicyDto policyDto) throws BadRequestException {
        String snapshotMethodArgs = "";
        if ( policyDto != null && policyDto.getAttributes() != null && policyDto.getAttributes().getSnapshotMethodArgs() != null ) {
            snapshotMethodArgs = policyDto.getAttributes().getSnapshotMethodArgs();
            // The rest of this method edits this map, not the string, and writes it back to the
            // policy at the end.
            Map<String, String> snapArgsMap = converter.delimitedStringToMap(snapshotMethodArgs);

            boolean vmidentifierExists = snapArgsMap.containsKey(VM_IDENTIFIER_SNAPARGS);
            boolean nameuseExists = snapArgsMap.containsKey(NAMEUSE_SNAPARGS);
            if (false == vmidentifierExists && false == nameuseExists) {

                // AHV policies may omit both keys; every other hypervisor type must give at least
                // one of them.
                if ( !UVM_NUTANIX_AHV.equals(policyDto.getAttributes().getUseVirtualMachine()) ) {

                    //Atleast one of vm_identifier or nameuse keyword-value pair must exists in the snapshotMethodArgs.
                    //Hence, throwing only if useVirtualMachine is not UVM_NUTANIX_AHV.
                    LOGGER.debug("Nameuse and vm_identifier both keys not found in Snapshot arguments, throw exception");
                    throw new BadRequestException(4766, "The required vm_identifier keyword-value options for snapshot method argument are missing for the Hypervisor policy type. vm_identifier");
                }
            } else if (true == vmidentifierExists && true == nameuseExists) {
                LOGGER.debug("Nameuse and vm_identifier both keys found in Snapshot arguments.");
                // Both keys given: they must agree, so vm_identifier=GUID with nameuse=1 throws
                // 4767, while vm_identifier=GUID with nameuse=2 passes unchanged.
                isVMIdentifierAndNameuseConsistent(snapArgsMap.get(VM_IDENTIFIER_SNAPARGS), snapArgsMap.get(NAMEUSE_SNAPARGS));
            } else if (false == nameuseExists) {
                LOGGER.debug("vm_identifier key found but no nameuse key in Snapshot arguments.");
                // Only vm_identifier given: nameuse is derived from it, so vm_identifier=GUID adds
                // nameuse=2, and an unrecognized identifier throws 4768.
                int nameUseValue = getNameuseFromVMIdentifier(snapArgsMap.get(VM_IDENTIFIER_SNAPARGS));
                snapArgsMap.put(NAMEUSE_SNAPARGS, Integer.toString(nameUseValue));
            } else {
                LOGGER.debug("name use key found but no vm_identifier key in Snapshot arguments.");
                LOGGER.debug("adding vm_identifier key during update of RHV policy");
                // Only nameuse given: Integer.parseInt throws NumberFormatException for a value
                // that is not a number, and a number other than 1 or 2 throws 4768; nameuse=1 adds
                // vm_identifier=DISPLAYNAME.
                String vmIdentifierFromNameuse = getVMIdentifierFromNameuse(Integer.parseInt(snapArgsMap.get(NAMEUSE_SNAPARGS)));
                snapArgsMap.put(VM_IDENTIFIER_SNAPARGS, vmIdentifierFromNameuse);
            }

            //Save the snapshotMethodArgs back to the policy.
            snapshotMethodArgs = converter.mapToDelimitedString(snapArgsMap);
            // The arguments are written back in all three cases that reach here, even when nothing
            // changed.
            policyDto.getAttributes().setSnapshotMethodArgs(snapshotMethodArgs);

        } else {
            // A null policy, null attributes or null snapshot arguments skip every identifier
            // check, including for types other than AHV.
            LOGGER.debug("No value specified for vm_identifier key, using default values");
        }
    }

    private void isVMIdentifierAndNameuseConsistent(String vmIdentifierValue, String nameUseValue) throws BadRequestException {
        // The nameuse value is checked first, so an out-of-range nameuse throws 4768 before the
        // two values are compared.
        String vmIdentifierFromNameuse = getVMIdentifierFromNameuse(Integer.parseInt(nameUseValue));
        // The comparison is case-sensitive, so vm_identifier=guid with nameuse=2 is reported as
        // inconsistent.
        if (vmIdentifierValue.equals(vmIdentifierFromNameuse)) {
            LOGGER.debug("Consistent vm_identifier and nameuse values. Go Ahead...");
        } else {
            LOGGER.error("Inconsistent vm_dentifer and nameuse value.");
            throw new BadRequestException(4767, "Inconsistent vm_identifier value and nameuse value is specified for the Hypervisor policy type. vm_identifier");
        }
    }

    /**
     * Only 1 and 2 map to an identifier; 0, 3 and negative values all throw 4768.
     */
    private String getVMIdentifierFromNameuse(int nameuseValue) throws BadRequestException {
        if(nameuseValue == NAMEUSE_DISPLAYNAME){
            return VM_ID_DISPLAYNAME;
        } else if(nameuseValue == NAMEUSE_GUID){
            return VM_ID_GUID;
        } else {
            LOGGER.error("The value of nameuse keyword is invalid.");
            throw new BadRequestException(4768);
        }
    }

    private int getNameuseFromVMIdentifier(String vmIdentifierValue) throws BadRequestException {
        int nameUseValue = 0;
        // equals makes the match case-sensitive, so only the exact strings DISPLAYNAME and GUID
        // are accepted; the starting value 0 is never returned.
        if(vmIdentifierValue.equals(VM_ID_DISPLAYNAME)){
            nameUseValue = NAMEUSE_DISPLAYNAME;
        } else if(vmIdentifierValue.equals(VM_ID_GUID)){
            nameUseValue = NAMEUSE_GUID;
        } else {
            LOGGER.error("The value of vm_identifier keyword is missing, or an invalid value is entered for the keyword.");
            throw new BadRequestException(4768);
        }
        return nameUseValue;
    }

    /*
     * Function to check if any of schedule have Differential Increment or Cumulative Increment backup selected
     */
	private boolean isIncrementalSchedule(PolicyDto policyDto) {
		// A null policy or null schedule list counts as having no incremental schedule.
		if (policyDto != null && policyDto.getSchedules() != null) {
			for (ScheduleDto schedule : policyDto.getSchedules()) {
				// Returns on the first schedule of either incremental kind; a Full schedule, for
				// example, is never matched.
				if (schedule.getBackupType().length() != 0 && ((DIFFERENTIAL_INCREMENTAL.equalsIgnoreCase(schedule.getBackupType()) ||
						(CUMULATIVE_INCREMENTAL.equalsIgnoreCase(schedule.getBackupType()))))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The identifier keys are reconciled before the Nutanix checks so that a vm_identifier derived
	 * from nameuse=2 is already in the arguments when validateNutanixPolicy checks for GUID.
	 */
	@Override
	protected void postValidateDto(PolicyDto policyDto) throws BadRequestException,
	        InvalidInputException {

	    //First validate/populate vm_identifier/nameuse keywords intended for snapshot technology args.
	    validatePopulatePrimaryKey(policyDto);
		//Checking for Nutanix Policy
        if (UVM_NUTANIX_AHV.equals(policyDto.getAttributes().getUseVirtualMachine())) {
            validateNutanixPolicy(policyDto);
        }
    }

    @Override
    public void prepareDto(PolicyDto policyDto){
		// Any clients sent in the request are replaced by one client named after the backup host,
		// with hardware and OS both set to Hypervisor; when no backup host is set the clients are
		// left as sent.
		if (policyDto.getAttributes().getBackupHost() != null) {
			List<ClientDto> clientList = new ArrayList<>();
			ClientDto clientDto = new ClientDto();
			clientDto.setHostName(policyDto.getAttributes().getBackupHost());
			clientDto.setHardware("Hypervisor");
			clientDto.setOS("Hypervisor");
			clientList.add(clientDto);
			policyDto.setClients(clientList);
		}

		/*
			For Nutanix AHV policies, Virtual_machine_backup is set to 1 and
			Override_Virtual_machine_bkp is set to 2.
		*/
		AttributesDto attributes = policyDto.getAttributes();
		if (attributes != null && UVM_NUTANIX_AHV.equals(attributes.getUseVirtualMachine())) {
			String snapshotMethodArgs = attributes.getSnapshotMethodArgs();
			// Null or empty arguments become the two default pairs.
			if (Objects.isNull(snapshotMethodArgs) || snapshotMethodArgs.isEmpty()) {
				snapshotMethodArgs = VIRTUAL_MACHINE_BACKUP_SNAPARGS + "=1,Override_Virtual_machine_bkp=2";
			} else {
				// contains is a plain substring test on the whole string, so snapact=0 becomes
				// snapact=0,Virtual_machine_backup=1,Override_Virtual_machine_bkp=2.
				if (!snapshotMethodArgs.contains(VIRTUAL_MACHINE_BACKUP_SNAPARGS)) {
					snapshotMethodArgs = snapshotMethodArgs.concat("," + VIRTUAL_MACHINE_BACKUP_SNAPARGS +  "=1,Override_Virtual_machine_bkp=2");
				} else if (snapshotMethodArgs.contains(VIRTUAL_MACHINE_BACKUP_SNAPARGS + "=2")) {
					snapshotMethodArgs = snapshotMethodArgs.replace(VIRTUAL_MACHINE_BACKUP_SNAPARGS + "=2", VIRTUAL_MACHINE_BACKUP_SNAPARGS + "=1,Override_Virtual_machine_bkp=2");
				}
			}
			policyDto.getAttributes().setSnapshotMethodArgs(snapshotMethodArgs);
		}
	}

	/**
	 * Errors from host versions, platforms and snapshot argument values collect in mapErrors,
	 * keyed by field, and are thrown together at the end; failed host lookups and bad host
	 * responses throw at once.
	 */
	private void validateNutanixPolicy(PolicyDto policyDto) throws BadRequestException, InvalidInputException {
		String hostName = null;
		String nbuVersion = null;
		String bhplatform = null;
		String snapshotMethodArgs = "";
		boolean isAuto = false;
		Map<String, CyviRaMessage> mapErrors = new HashMap<>();
		boolean isAssetGroup = false;
		if ( policyDto != null && policyDto.getAttributes() != null ) {
			hostName = policyDto.getAttributes().getBackupHost();
			// A missing backup host or MEDIA_SERVER counts as automatic, and then every host
			// lookup and host version check is skipped.
			isAuto = hostName == null || "MEDIA_SERVER".equals(hostName);

			if (policyDto.getBackupSelections() != null) {
				BackupSelectionsDto backupSelectionsDto = policyDto.getBackupSelections();
				List<String> backupSelections = backupSelectionsDto.getBackupSelections();
				// Stops at the first selection whose text contains AssetGroup.
				for (int iterator = 0; iterator < backupSelections.size() && !isAssetGroup; iterator++) {
					isAssetGroup = backupSelections.get(iterator).contains("AssetGroup");
				}

				// Asset-group selections with an explicit backup host need a host version the
				// comparator accepts against 9.1.
				if (isAssetGroup && !isAuto) {
					List<String> responseList = null;

					try {
						responseList = accessHostDao.validateHostConnectivity(hostName);
					} catch (Exception e) {
						LOGGER.error(e.getLocalizedMessage());
						// Any failure of this lookup, whatever its type, is reported as an
						// UnauthorizedException.
						throw new UnauthorizedException();
					}
					LOGGER.debug("host details :" + responseList);
					// A response of any length other than 11 means the host could not be resolved,
					// and the request fails with InvalidHost.
					if (responseList.size() == 11) {
						nbuVersion = responseList.get(4);
						
						if (!VersionComparator.isSupported("9.1", nbuVersion)) {
							LOGGER.error("Backup host: (" + hostName + ")" + "is not supported" + "version"
									+ "(" + nbuVersion + ")");
							mapErrors.put("backup host:", new LocalizableMessage( "config.policies.error.vmGroup.host.unsupportedVersion", "9.1"));
						}
					} else {
						LOGGER.error("Failed to get the host information for (" + hostName + ")");
						throw new BadRequestException(new LocalizableMessage("config.error.access-hosts.InvalidHost", hostName));
					}
				}
			}
			// This second lookup runs for every explicit host, asset group or not, because the
			// platform at entry 1 is only read here; it is lower-cased for the substring tests
			// below.
			if (!isAuto) {
				try {
					List<String> responseList = accessHostDao.validateHostConnectivity(hostName);
					LOGGER.debug("host details :" + responseList);
	
					if (responseList.size() == 11) {
						bhplatform = responseList.get(1).toLowerCase();
						nbuVersion = responseList.get(4);
					} else {
						LOGGER.error("Failed to get the host information for (" + hostName + ")");
						throw new BadRequestException(new LocalizableMessage("config.error.access-hosts.InvalidHost", hostName));
					}
				} catch (JwtException e) {
					LOGGER.error(e.getLocalizedMessage());
					// JWT failures become UnauthorizedException, and DAO failures become
					// InvalidInputException after their code and message are logged.
					throw new UnauthorizedException();
				} catch (NBDaoException e) {
					LOGGER.error("Validation of the backup host  failed with error code (" + e.getErrorCode() + ") and error message (" + e.getLocalizedMessage() + ").");
					throw new InvalidInputException( new LocalizableMessage( "config.policies.error.InvalidBackupHost"));
				}
			} else {
				LOGGER.info( "Skipping backup host validations.");
			}

			if (!isAssetGroup && !isAuto) {
				// Incremental schedules on a host that is not part of an asset group need a
				// version accepted against 8.3.0.
				if (isIncrementalSchedule(policyDto) && !VersionComparator.isSupported("8.3.0", nbuVersion)) {
					mapErrors.put("backupType", new LocalizableMessage("config.policies.error.incrementalScheduleNotSupported", "8.3.0"));
				}
			}
			if (!isAssetGroup && !isAuto) {
				// All three branches write the backupHost key, so at most one error is kept:
				// Windows needs 9.1; Linux needs 8.3.0 only when the platform also names suse or
				// redhat; any other Linux passes; a platform naming neither Windows nor Linux is
				// rejected.
				if (bhplatform.contains("windows") && !VersionComparator.isSupported("9.1", nbuVersion)) {
					mapErrors.put("backupHost", new LocalizableMessage( "config.policies.error.host.unsupportedVersion", "9.1"));
				} else if (bhplatform.contains("linux") && (bhplatform.contains("suse") || bhplatform.contains("redhat")) && !VersionComparator.isSupported("8.3.0", nbuVersion)) {
					mapErrors.put("backupHost", new LocalizableMessage( "config.policies.error.host.unsupportedVersion", "8.3.0"));
				} else if (!(bhplatform.contains("windows") || bhplatform.contains("linux"))) {
					mapErrors.put("backupHost", new LocalizableMessage( "config.policies.error.host.unsupportedOSPlatform"));
				}
			} else {
				// For asset groups only the platform is checked here, because the version was
				// already checked against 9.1 above.
				if (!isAuto && !(bhplatform.contains("windows") || bhplatform.contains("linux"))) {
					//add error
					mapErrors.put("backupHost", new LocalizableMessage( "config.policies.error.host.unsupportedOSPlatform"));
				}
			}
		}
		// This block also runs for automatic hosts; there the version-dependent checks are
		// skipped, but the rules for file_system_optimization, exclude_swap and snapact still
		// apply.
		if ( policyDto != null && policyDto.getAttributes() != null && policyDto.getAttributes().getSnapshotMethodArgs() != null ) {
			snapshotMethodArgs = policyDto.getAttributes().getSnapshotMethodArgs();
			Map<String, String> snapArgsMap = converter.delimitedStringToMap(snapshotMethodArgs);
			boolean appconsistentExists = snapArgsMap.containsKey(APPLICATION_CONSISTENT_SNAPARGS);
			boolean virtualmachinebackupExists = snapArgsMap.containsKey(VIRTUAL_MACHINE_BACKUP_SNAPARGS);
            boolean filesysoptimizationExists = snapArgsMap.containsKey(FILE_SYS_OPTIMIZATION_SNAPARGS);
            boolean excludeswapExists = snapArgsMap.containsKey(EXCLUDE_SWAP_SNAPARGS);
            boolean vmidentifierExists = snapArgsMap.containsKey(VM_IDENTIFIER_SNAPARGS);
            boolean snapactExists = snapArgsMap.containsKey(SNAPACT);

			if (!isAuto && appconsistentExists) {
				// A value that is not a number throws NumberFormatException here instead of being
				// added to mapErrors.
				int appConsistentValue = Integer.parseInt(snapArgsMap.get(APPLICATION_CONSISTENT_SNAPARGS));

				// Values from 0 to 2 inclusive are accepted.
				if (appConsistentValue < 0 || appConsistentValue > 2) {
					mapErrors.put(APPLICATION_CONSISTENT_SNAPARGS, new LocalizableMessage("config.policies.error.invalidapplicationConsistentvalue", String.valueOf(appConsistentValue)));
				}

				// Both checks use the same key, so with application_consistent=5 on an unsupported
				// host only the version error remains.
				if ((appConsistentValue != 0) && !VersionComparator.isSupported( "9.1",nbuVersion)) {
					mapErrors.put(APPLICATION_CONSISTENT_SNAPARGS, new LocalizableMessage("config.policies.error.applicationConsistentNotSupported","9.1"));
				}
			}

			//Validation for Virtual_machine_backup snapargs
			if (!isAuto && virtualmachinebackupExists && Integer.parseInt(snapArgsMap.get(VIRTUAL_MACHINE_BACKUP_SNAPARGS)) == 2
					&& policyDto.getAttributes().getAutoManagedType() != null
					&& (policyDto.getAttributes().getAutoManagedType() < SLO_ENGINE_MANAGED_TEMPLATE
					|| policyDto.getAttributes().getAutoManagedType() > SLO_ENGINE_MANAGED_SUBSCRIPTION)
					&& !VersionComparator.isSupported("9.1",nbuVersion)) {
				// Reached only for Virtual_machine_backup=2 with a non-null autoManagedType
				// outside 1..2 on a host version not accepted against 9.1.
				mapErrors.put(VIRTUAL_MACHINE_BACKUP_SNAPARGS, new LocalizableMessage("config.policies.error.host.unsupportedVersion","9.1"));
			}

			//Validation for VM Identifier snapargs
			if (!isAuto && vmidentifierExists && VM_ID_GUID.equals(snapArgsMap.get(VM_IDENTIFIER_SNAPARGS))) {
				// Only the GUID identifier depends on the host version; DISPLAYNAME has no version
				// check.
				if (!VersionComparator.isSupported("9.1", nbuVersion)) {
					mapErrors.put(VM_IDENTIFIER_SNAPARGS, new LocalizableMessage("config.policies.error.vmIdentifierNotSupported", "9.1"));
				}
			}

            // Only 0 is accepted; for example file_system_optimization=1 records an
            // InvalidValueSpecified error that names both the key and the value.
            if (filesysoptimizationExists && Integer.parseInt(snapArgsMap.get(FILE_SYS_OPTIMIZATION_SNAPARGS)) != 0) {
                mapErrors.put(FILE_SYS_OPTIMIZATION_SNAPARGS,
                        new LocalizableMessage("config.policies.error.snapshotMethodArgs.InvalidValueSpecified",
                                FILE_SYS_OPTIMIZATION_SNAPARGS, snapArgsMap.get(FILE_SYS_OPTIMIZATION_SNAPARGS)));
            }

            if (excludeswapExists && Integer.parseInt(snapArgsMap.get(EXCLUDE_SWAP_SNAPARGS)) != 0) {
                mapErrors.put(EXCLUDE_SWAP_SNAPARGS,
                        new LocalizableMessage("config.policies.error.snapshotMethodArgs.InvalidValueSpecified",
                                EXCLUDE_SWAP_SNAPARGS, snapArgsMap.get(EXCLUDE_SWAP_SNAPARGS)));
            }

            /*
                Only "snapact=0" is accepted.
            */
            if (snapactExists && Integer.parseInt(snapArgsMap.get(SNAPACT)) != 0) {
                mapErrors.put(SNAPACT,
                        new LocalizableMessage("config.policies.error.snapshotMethodArgs.InvalidValueSpecified",
                                SNAPACT, snapArgsMap.get(SNAPACT)));
            }

			//Save the snapshotMethodArgs back to the policy.
			snapshotMethodArgs = converter.mapToDelimitedString(snapArgsMap);
			// The arguments are written back even when errors were found; the exception below then
			// rejects the request.
			policyDto.getAttributes().setSnapshotMethodArgs(snapshotMethodArgs);
		}
	
		// One exception carries every collected error, each under its own key.
		if (false == mapErrors.isEmpty()) {
			LOGGER.error("validateNutanixPolicy: failed to validate nutanix policy.");
			throw new BadRequestException(mapErrors);
		}
	}
}
