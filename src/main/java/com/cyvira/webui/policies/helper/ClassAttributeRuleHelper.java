/*
 * Turns one policy type's class attribute rule parameters into a PolicyAttributeRuleDto that says
 * which policy and schedule fields may be edited, what their defaults are and what numeric ranges
 * they allow. processRule reads each coded string from the ParameterList and passes it to a small
 * parser for that code style. Yes/no codes index two lookup tables, always/never codes become a
 * boolean, and yes/no/maybe codes pick a row of a six-by-six table. Min-max-default strings become
 * an int array, and comma/dash lists fill a RangeReference. Global switches from GlobalRulesDto
 * and a license lookup through NBSLUtil can force some fields off, and parse failures are logged
 * and rethrown as PolicyServiceException.
 */
package com.cyvira.webui.policies.helper;

import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.BackupCopyType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.webui.exception.PolicyServiceException;
import com.cyvira.webui.policies.dto.GlobalRulesDto;
import com.cyvira.webui.policies.dto.PolicyAttributeRuleDto;
import com.cyvira.webui.policies.model.ParameterList;
import com.cyvira.webui.policies.util.RangeReference;
import com.cyvira.webui.policies.util.ScheduleTypeMappings;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClassAttributeRuleHelper {
    /**
     * Only used to fetch license entries for the replication director check.
     */
    private NBSLUtil nbslUtil;

    @Autowired
    public ClassAttributeRuleHelper(NBSLUtil nbslUtil) {
        this.nbslUtil = nbslUtil;
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(ClassAttributeRuleHelper.class);
    /**
     * Fallback for parameters that must be present: it is not an integer, so the parsers below
     * fail on it and a PolicyServiceException results when the parameter is missing.
     */
    private static final String UNDEFINED = "undefined";
    /**
     * Label put in a data mover type list for an enabled index that BackupCopyType.fromValue does
     * not map to a type.
     */
    private static final String UNUSED = "unused";

    /**
     * Lowest accepted yes/no code; processYesNo rejects anything below it or above 2.
     */
    private static final int CANT_CHANGE = 0;
    private static final int CAN_CHANGE_ALWAYS = 1;
    /**
     * A time-in-range maximum or range default equal to this value makes the move detection option
     * editable or on by default.
     */
    private static final int TIR_MAX_MOVE_DETECTION = 2;
    /**
     * Indexed by a yes/no code from processYesNo: only code 2 leaves the field editable.
     */
    private static boolean[] yesNoFieldEditable = {false, false, true};
    /**
     * Indexed the same way: code 1 means fixed on, so codes 0 and 2 give a false default for most
     * fields; active differs because processRule also turns its default on whenever it is
     * editable.
     */
    private static boolean[] yesNoFieldDefault = {false, true, false};
    private static int totalTypes = PolicyType.values().length - 1;
    /**
     * Cache for createDataMoverTypeList, keyed by the raw r-dmt string; being static, its entries
     * persist for the life of the class and are shared by all requests.
     */
    private static HashMap<String, ArrayList<String>> dataMoverTypeLists = new HashMap<>();
    /**
     * Rows are picked by a yes/no/maybe code from 0 to 5 in processYesNoMaybe; each row gives six
     * editable flags.
     */
    private static Boolean[][] yesNoMaybeFieldEditable =
            { {false,false,false,false,false,false}, {true,true,true,true,true,true},
                    {false,false,true,false,false,false}, {true,true,false,false,true,true},
                    {false,false,true,true,false,true}, {true,false,false,false,true,false} };

    /**
     * clone copies only the outer array, so the returned rows are still the table's own Boolean
     * arrays.
     */
    static Boolean[][] getYesNoMaybeFieldEditable() {
        return yesNoMaybeFieldEditable.clone();
    }

    /**
     * Positions in the array built by processMinMaxDefaults; the USER_DEFAULT_OFFSET slot exists
     * only when the string carries a fourth number.
     */
    private static final int MIN_OFFSET = 0;
    private static final int MAX_OFFSET = 1;
    private static final int DEFAULT_OFFSET = 2;
    private static final int USER_DEFAULT_OFFSET = 3;

    /**
     * BitSets indexed by policy type id, the same number as PolicyType.getId and the Type
     * parameter.
     */
    private static final BitSet IS_NFS = new BitSet(totalTypes);
    private static final BitSet IS_NOT_WIZARD_CLASS = new BitSet(totalTypes);
    private static final BitSet CANNOT_HAVE_CLIENTS = new BitSet(totalTypes);
    private static final BitSet DONT_REQUIRE_CLIENTS_FOR_MANUAL_BACKUP = new BitSet(totalTypes);
    private static List<PolicyType> rdSupportedPolicyTypes = new ArrayList<>();

    static {
        // BitSet.size() reports allocated capacity rounded up to a multiple of 64, so this sets
        // every bit in that span, not just totalTypes bits, before two ids are cleared.
        for (int i=0;i < IS_NFS.size();i++) {
            IS_NFS.set(i);
        }
        IS_NFS.clear(13);
        IS_NFS.clear(14);

        // Type 30 is marked as having no wizard, no clients and no client requirement for manual
        // backups; the catalog type shares the last two marks.
        IS_NOT_WIZARD_CLASS.set(30);

        CANNOT_HAVE_CLIENTS.set(30);
        CANNOT_HAVE_CLIENTS.set(PolicyType.NBU_CATALOG.getId());

        DONT_REQUIRE_CLIENTS_FOR_MANUAL_BACKUP.set(30);
        DONT_REQUIRE_CLIENTS_FOR_MANUAL_BACKUP.set(PolicyType.NBU_CATALOG.getId());

        // Only these policy types can have replication director made editable, and only when the
        // license check also passes.
        rdSupportedPolicyTypes.addAll(Arrays.asList(PolicyType.STANDARD, PolicyType.WINDOWS_NT, PolicyType.NDMP,
                PolicyType.VMWARE, PolicyType.OBACKUP));
    }

    /**
     * Builds the full rule set for one policy from its coded parameters. The globals can veto
     * encryption, block level incrementals, bare metal restore, vault schedules for catalog
     * policies and calendar editing. Parameters read with the UNDEFINED fallback must be present;
     * those with a numeric fallback default to a fixed-off or fixed-range rule.
     */
    public PolicyAttributeRuleDto processRule (ParameterList parameters, GlobalRulesDto globals, int revision) {
        PolicyAttributeRuleDto ruleDto = new PolicyAttributeRuleDto();
        // Rejects revisions below 3 before any parameter is read.
        if (revision < 3) {
            String error = "Revision cannot be less than 3";
            LOGGER.error(error);
            throw new PolicyServiceException(error);
        }
        // The same numeric id drives the PolicyType, the three BitSet lookups and
        // ScheduleTypeMappings below.
        int policyType = parameters.getIntParameter("Type", -1);
        PolicyType pType = PolicyType.fromId(policyType);
        ruleDto.setPolicyType(pType.name());
        ruleDto.setWizardSupported(!IS_NOT_WIZARD_CLASS.get(policyType));
        ruleDto.setClientsAllowed(!CANNOT_HAVE_CLIENTS.get(policyType));
        ruleDto.setClientsRequiredForManualBackup(!DONT_REQUIRE_CLIENTS_FOR_MANUAL_BACKUP.get(policyType));
        // Both the effective date and the calendar follow the single calendar schedules switch.
        ruleDto.setEffectiveDateEditable(globals.isAllowCalendarSchedules());
        ruleDto.setCalendarEditable(globals.isAllowCalendarSchedules());
        RangeReference rangeReference = new RangeReference();
        // Each yes/no block follows one pattern: the code picks editable from yesNoFieldEditable
        // and default from yesNoFieldDefault. For active, code 2 yields editable and on; for the
        // others, such as compression, code 2 yields editable but off.
        int yesNo = processYesNo(parameters.getParameter("y-act", UNDEFINED));
        boolean activeEditable = yesNoFieldEditable[yesNo];
        ruleDto.setActiveEditable(activeEditable);
        ruleDto.setActiveDefault(activeEditable || yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-comp", UNDEFINED));
        boolean compressionEditable = yesNoFieldEditable[yesNo];
        ruleDto.setCompressionEditable(compressionEditable);
        ruleDto.setCompressionDefault(!compressionEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-NFS", UNDEFINED));
        boolean followNFSEditable = yesNoFieldEditable[yesNo];
        ruleDto.setFollowNFSEditable(followNFSEditable);
        ruleDto.setFollowNFSDefault(!followNFSEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-mnt_pnts", UNDEFINED));
        boolean crossMountPtEditable = yesNoFieldEditable[yesNo];
        ruleDto.setCrossMountPtEditable(crossMountPtEditable);
        ruleDto.setCrossMountPtDefault(!crossMountPtEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-tir", UNDEFINED));
        boolean tirEditable = yesNoFieldEditable[yesNo];
        ruleDto.setTirEditable(tirEditable);
        ruleDto.setTirDefault(!tirEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-ifrfr", UNDEFINED));
        boolean ifrfrEditable = yesNoFieldEditable[yesNo];
        ruleDto.setIfrfrEditable(ifrfrEditable);
        ruleDto.setIfrfrDefault(!ifrfrEditable && yesNoFieldDefault[yesNo]);
        // Encryption takes only its editable flag from y-encr; its default comes later from the
        // r-encr range string.
        if (globals.isAllowEncryption()) {
            yesNo = processYesNo(parameters.getParameter("y-encr", UNDEFINED));
            ruleDto.setEncryptionEditable(yesNoFieldEditable[yesNo]);
        } else {
            ruleDto.setEncryptionEditable(false);
        }
        boolean bliEditable = false;
        if (globals.isAllowBlockLevelIncrementals()) {
            yesNo = processYesNo(parameters.getParameter("y-blkinc", UNDEFINED));
            bliEditable = yesNoFieldEditable[yesNo];
            ruleDto.setBliEditable(bliEditable);
        } else {
            // Forcing code 0 keeps the default below false when the globals disallow block level
            // incrementals.
            yesNo = 0;
            ruleDto.setBliEditable(false);
        }
        ruleDto.setBliDefault(!bliEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-str", UNDEFINED));
        boolean concurrentDSEditable = yesNoFieldEditable[yesNo];
        ruleDto.setConcurrentDSEditable(concurrentDSEditable);
        ruleDto.setConcurrentDSDefault(!concurrentDSEditable && yesNoFieldDefault[yesNo]);
        // From here on most fallbacks are "0" rather than UNDEFINED, so an absent parameter means
        // fixed off instead of an error.
        yesNo = processYesNo(parameters.getParameter("y-cpr", "0"));
        boolean checkpointRestartEditable = yesNoFieldEditable[yesNo];
        ruleDto.setCheckpointRestartEditable(checkpointRestartEditable);
        ruleDto.setCheckpointRestartDefault(!checkpointRestartEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-fi", "0"));
        boolean frozenImageEditable = yesNoFieldEditable[yesNo];
        ruleDto.setFrozenImageEditable(frozenImageEditable);
        ruleDto.setFrozenImageDefault(!frozenImageEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-pfi", "0"));
        boolean retainSnapshotsEditable = yesNoFieldEditable[yesNo];
        ruleDto.setRetainSnapshotsEditable(retainSnapshotsEditable);
        ruleDto.setRetainSnapshotsDefault(!retainSnapshotsEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-pohb", "0"));
        boolean offhostBackupEditable = yesNoFieldEditable[yesNo];
        ruleDto.setOffhostBackupEditable(offhostBackupEditable);
        ruleDto.setOffhostBackupDefault(!offhostBackupEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-uac", "0"));
        boolean useAlternateClientEditable = yesNoFieldEditable[yesNo];
        ruleDto.setUseAlternateClientEditable(useAlternateClientEditable);
        ruleDto.setUseAlternateClientDefault(!useAlternateClientEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-udm", "0"));
        boolean useDataMoverEditable = yesNoFieldEditable[yesNo];
        ruleDto.setUseDataMoverEditable(useDataMoverEditable);
        ruleDto.setUseDataMoverDefault(!useDataMoverEditable && yesNoFieldDefault[yesNo]);
        // Only the editable flag comes from y-dmt; the data mover default and name list come from
        // r-dmt further down.
        yesNo = processYesNo(parameters.getParameter("y-dmt", "0"));
        boolean dataMoverTypeEditable = yesNoFieldEditable[yesNo];
        ruleDto.setDataMoverTypeEditable(dataMoverTypeEditable);
        boolean bareMetalRestoreEditable = false;
        if (globals.isAllowBMR()) {
            yesNo = processYesNo(parameters.getParameter("y-bmr", "0"));
            bareMetalRestoreEditable = yesNoFieldEditable[yesNo];
            ruleDto.setBareMetalRestoreEditable(bareMetalRestoreEditable);
        } else {
            // As with block level incrementals, code 0 keeps the bare metal restore default off
            // when the globals disallow it.
            yesNo = 0;
            ruleDto.setBareMetalRestoreEditable(false);
        }
        ruleDto.setBareMetalRestoreDefault(!bareMetalRestoreEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-grst", "0"));
        boolean granularRestoreEditable = yesNoFieldEditable[yesNo];
        ruleDto.setGranularRestoreEditable(granularRestoreEditable);
        ruleDto.setGranularRestoreDefault(!granularRestoreEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-fscp", "0"));
        boolean enableAcceleratorEditable = yesNoFieldEditable[yesNo];
        ruleDto.setEnableAcceleratorEditable(enableAcceleratorEditable);
        ruleDto.setEnableAcceleratorDefault(!enableAcceleratorEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-usevm", "0"));
        boolean useVMEditable = yesNoFieldEditable[yesNo];
        ruleDto.setUseVMEditable(useVMEditable);
        ruleDto.setUseVMDefault(!useVMEditable && yesNoFieldDefault[yesNo]);
        // The Hyper-V flags read the same y-usevm parameter, so they always equal the use VM
        // flags.
        yesNo = processYesNo(parameters.getParameter("y-usevm", "0"));
        boolean hypervBackupEditable = yesNoFieldEditable[yesNo];
        ruleDto.setHypervBackupEditable(hypervBackupEditable);
        ruleDto.setHypervBackupDefault(!hypervBackupEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-icd", UNDEFINED));
        boolean ignoreClientDirectEditable = yesNoFieldEditable[yesNo];
        ruleDto.setIgnoreClientDirectEditable(ignoreClientDirectEditable);
        ruleDto.setIgnoreClientDirectDefault(!ignoreClientDirectEditable && yesNoFieldDefault[yesNo]);
        // Copies become editable only when the allowed maximum exceeds 1; with the fallback "0",
        // min, max and default are all 0.
        int[] defaults = processMinMaxDefaults(parameters.getParameter("r-cnc", "0"));
        ruleDto.setMultipleCopiesMin(getMin(defaults));
        int multipleCopiesMax = getMax(defaults);
        ruleDto.setMultipleCopiesMax(multipleCopiesMax);
        ruleDto.setMultipleCopiesEditable(multipleCopiesMax > 1);
        ruleDto.setMultipleCopiesDefault(getDefault(defaults));
        // Frequency, priority and max jobs keep the nine-entry default list from getDefaults
        // rather than a single value.
        defaults = processMinMaxDefaults(parameters.getParameter("r-freq", UNDEFINED));
        ruleDto.setFrequencyMin(getMin(defaults));
        ruleDto.setFrequencyMax(getMax(defaults));
        ruleDto.setFrequencyDefaults(getDefaults(defaults));
        defaults = processMinMaxDefaults(parameters.getParameter("r-pri", UNDEFINED));
        ruleDto.setPriorityMin(getMin(defaults));
        ruleDto.setPriorityMax(getMax(defaults));
        ruleDto.setPriorityDefaults(getDefaults(defaults));
        defaults = processMinMaxDefaults(parameters.getParameter("r-mxjobcls", UNDEFINED));
        ruleDto.setMaxJobsPerClassMin(getMin(defaults));
        ruleDto.setMaxJobsPerClassMax(getMax(defaults));
        ruleDto.setMaxJobsPerClassDefaults(getDefaults(defaults));
        defaults = processMinMaxDefaults(parameters.getParameter("r-cpint", "0"));
        ruleDto.setEnabledCheckpointRestartMin(getMin(defaults));
        ruleDto.setEnabledCheckpointRestartMax(getMax(defaults));
        // Entry 0 of getDefaults is always the plain default, never the user default.
        ruleDto.setEnabledCheckpointRestartDefault(getDefaults(defaults).get(0));
        defaults = processMinMaxDefaults(parameters.getParameter("r-inact_cp", "0"));
        ruleDto.setDisabledCheckpointRestartMin(getMin(defaults));
        ruleDto.setDisabledCheckpointRestartMax(getMax(defaults));
        ruleDto.setDisabledCheckpointRestartDefault(getDefaults(defaults).get(0));
        // Schedule types are parsed into a nine-slot range; the returned default is the number
        // after the last colon, or else the first enabled slot.
        ruleDto.setSchedTypeDefault(processListRange(parameters.getParameter("r-schtp", UNDEFINED),
                rangeReference, 9));
        // The schedule range must be read here, before rangeReference is reinitialized for the
        // r-dmt string below.
        ruleDto.setSupportedSchedTypes(rangeReference.getRange());
        // Without vault permission, a catalog policy loses the third schedule type slot before the
        // schedule type list is built from the slots.
        if (isCatalogBackupPolicyType(ruleDto.getPolicyType()) && !globals.isAllowVault()) {
            List<Boolean> supportedSchedTypes = ruleDto.getSupportedSchedTypes();
            supportedSchedTypes.set(2, false);
            ruleDto.setSupportedSchedTypes(supportedSchedTypes);
        }
        List<ScheduleType> scheduleTypes =
                new ScheduleTypeMappings(policyType, ruleDto.getSupportedSchedTypes()).getScheduleTypeList();
        ruleDto.setScheduleTypes(scheduleTypes);
        defaults = processMinMaxDefaults(parameters.getParameter("r-snc", "0"));
        ruleDto.setSchedMultipleCopiesMin(getMin(defaults));
        ruleDto.setSchedMultipleCopiesMax(getMax(defaults));
        ruleDto.setSchedMultipleCopiesDefaults(getDefaults(defaults));
        defaults = processMinMaxDefaults(parameters.getParameter("r-maxmpx", UNDEFINED));
        ruleDto.setSchedMaxMPXMin(getMin(defaults));
        ruleDto.setSchedMaxMPXMax(getMax(defaults));
        ruleDto.setSchedMaxMPXDefaults(getDefaults(defaults));
        defaults = processMinMaxDefaults(parameters.getParameter("r-ret", UNDEFINED));
        ruleDto.setRetLevelMin(getMin(defaults));
        ruleDto.setRetLevelMax(getMax(defaults));
        ruleDto.setRetLevelDefaults(getDefaults(defaults));
        // Move detection depends on the time-in-range numbers: for "0-2:1" the maximum of 2 makes
        // it editable, but the default of 1 leaves it off.
        defaults = processMinMaxDefaults(parameters.getParameter("r-tir", UNDEFINED));
        ruleDto.setTirMin(getMin(defaults));
        int tirMax = getMax(defaults);
        ruleDto.setTirMax(tirMax);
        int tirRangeDefault = getDefault(defaults);
        ruleDto.setTirRangeDefault(tirRangeDefault);
        ruleDto.setTirMoveDetectionEditable(tirMax == TIR_MAX_MOVE_DETECTION);
        ruleDto.setTirMoveDetectionDefault(tirRangeDefault == TIR_MAX_MOVE_DETECTION);
        // With the fallback "0-1:0", the encryption default is 0.
        defaults = processMinMaxDefaults(parameters.getParameter("r-encr", "0-1:0"));
        ruleDto.setEncryptionDefault(getDefault(defaults));
        // The raw string is kept because it is also the cache key for the data mover name list.
        String dataMoverRangeString = parameters.getParameter("r-dmt", "0");
        // The same RangeReference is reused here, so it now holds the data mover slots that
        // createDataMoverTypeList walks.
        ruleDto.setDataMoverTypeDefault(processListRange(dataMoverRangeString, rangeReference, 0));
        ruleDto.setDataMoverTypeList(createDataMoverTypeList(rangeReference.getRange(), dataMoverRangeString));
        ruleDto.setClassVolPoolEditable(processAlwaysNever(parameters.getParameter("g-vpoolc", UNDEFINED)));
        ruleDto.setClassStorUnitEditable(processAlwaysNever(parameters.getParameter("g-stuc", UNDEFINED)));
        // Always/never codes give one boolean; yes/no/maybe codes give a six-entry row copied from
        // yesNoMaybeFieldEditable.
        ruleDto.setSchedVolPoolEditable(processYesNoMaybe(parameters.getParameter("g-vpools", UNDEFINED)));
        ruleDto.setSchedStorUnitEditable(processYesNoMaybe(parameters.getParameter("g-stus", UNDEFINED)));
        ruleDto.setKeywordEditable(processAlwaysNever(parameters.getParameter("g-key", UNDEFINED)));
        ruleDto.setFrequencyEditable(processYesNoMaybe(parameters.getParameter("g-freq", UNDEFINED)));
        ruleDto.setPriorityEditable(processAlwaysNever(parameters.getParameter("g-pri", UNDEFINED)));
        ruleDto.setMaxJobsPerClassEditable(processAlwaysNever(parameters.getParameter("g-mjcls", UNDEFINED)));
        ruleDto.setMaxJobsPerClientEditable(processAlwaysNever(parameters.getParameter("g-mjbclnt", UNDEFINED)));
        ruleDto.setSchedTypeEditable(processYesNoMaybe(parameters.getParameter("g-schtp", UNDEFINED)));
        ruleDto.setSchedMaxMPXEditable(processYesNoMaybe(parameters.getParameter("g-schmpx", UNDEFINED)));
        ruleDto.setSchedRetLevelEditable(processYesNoMaybe(parameters.getParameter("g-ret", UNDEFINED)));
        ruleDto.setSchedSyntheticBackupsEditable(processYesNoMaybe(parameters.getParameter("g-syn", "0")));
        ruleDto.setSchedDiskOnlyBackupsEditable(processYesNoMaybe(parameters.getParameter("g-pfido", "0")));
        ruleDto.setClassShareGroupEditable(processAlwaysNever(parameters.getParameter("g-sharegp", UNDEFINED)));
        ruleDto.setSchedShareGroupEditable(processYesNoMaybe(parameters.getParameter("g-sharegs", UNDEFINED)));
        // Depends on the schedule storage unit row and the schedule copies maximum set above, so
        // it must stay after both.
        ruleDto.setSchedMultipleCopiesEditable(processSchedMultipleCopies(ruleDto.getSchedStorUnitEditable(),
                ruleDto.getSchedMultipleCopiesMax()));
        ruleDto.setAlternateClientEditable(processAlwaysNever(parameters.getParameter("g-acn", "0")));
        yesNo = processYesNo(parameters.getParameter("y-e-src", "0"));
        boolean exchangeBackupSrcEditable = yesNoFieldEditable[yesNo];
        ruleDto.setExchangeBackupSrcEditable(exchangeBackupSrcEditable);
        ruleDto.setExchangeBackupSrcDefault(!exchangeBackupSrcEditable && yesNoFieldDefault[yesNo]);
        yesNo = processYesNo(parameters.getParameter("y-optimized", "0"));
        boolean enableOptimizedBackup = yesNoFieldEditable[yesNo];
        ruleDto.setEnableOptimizedBackup(enableOptimizedBackup);
        ruleDto.setEnableOptimizedBackupDefault(!enableOptimizedBackup && yesNoFieldDefault[yesNo]);

        // Makes a license lookup through NBSLUtil on every call.
        ruleDto.setReplicationDirectorEditable(isReplicationDirectorEditable(policyType));
        return ruleDto;
    }

    /**
     * If feature is licensed and policyType is supported, we make it editable.
     * @param policyType integer representing backup policy.
     */
    private boolean isReplicationDirectorEditable(int policyType) {
        boolean isReplicationDirectorLicensed  = isFeatureLicensed(89);
        if (!isReplicationDirectorLicensed) {
            return false;
        }
        PolicyType currentType = PolicyType.fromId(policyType);
        return rdSupportedPolicyTypes.contains(currentType);
    }

    /**
     * Checks if the backup product(6) is validly licensed together with the given feature.
     *
     * @param featureId id of feature to be checked.
     */
    private boolean isFeatureLicensed(int featureId) {
        // Only the first valid entry with product 6 decides: a matching feature returns true, and
        // otherwise false comes back at once without checking later entries. No such entry also
        // gives false.
        LicKeyWithTypeInfo[] infos = nbslUtil.getAllLicenseWithTypeInfo();

        for (LicKeyWithTypeInfo info : infos) {
            if (6 == info.productID && info.isValid) {
                for (LicFeatureInfo feature : info.features ) {
                   if (feature.featureID == featureId)
                       return true;
                }
                //Backup is licensed but feature is not.
                return false;
            }
        }
        return false;
    }

    /**
     * Accepts only the integers 0, 1 and 2, which index yesNoFieldEditable and yesNoFieldDefault;
     * anything else, including UNDEFINED, is logged and thrown as PolicyServiceException.
     */
    private int processYesNo(String stringValue) {
        int value;
        String errorMessage = "Invalid yes/no value '" + stringValue + "' specified for class attribute rule";
        try {
            value = Integer.parseInt(stringValue);
            if (value > 2 || value < CANT_CHANGE) {
                LOGGER.error(errorMessage);
                throw new PolicyServiceException(errorMessage);
            }
        } catch (NumberFormatException e) {
            LOGGER.error(errorMessage, e);
            throw new PolicyServiceException(errorMessage);
        }
        return value;
    }

    /**
     * Maps 0 to false and 1 to true; any other integer or any non-number is logged and thrown as
     * PolicyServiceException.
     */
    private boolean processAlwaysNever(String stringValue) {
        boolean value;
        String errorMessage = "Invalid always/never value '" + stringValue + "' specified for class attribute rule";
        try {
            int intValue = Integer.parseInt(stringValue);
            if (intValue == 0) {
                value = false;
            } else if (intValue == 1) {
                value = true;
            } else {
                LOGGER.error(errorMessage);
                throw new PolicyServiceException(errorMessage);
            }
        } catch (NumberFormatException e) {
            LOGGER.error(errorMessage, e);
            throw new PolicyServiceException(errorMessage);
        }
        return value;
    }

    /**
     * Valid codes are 0 to 5; the row is copied into a new list, so a caller changing the result
     * does not alter the table.
     */
    private List<Boolean> processYesNoMaybe(String stringValue) {
        String errorMessage = "Invalid yes/no/maybe value '" + stringValue + "' specified for class attribute rule";
        List<Boolean> value = new ArrayList<>();
        try {
            int index = Integer.parseInt(stringValue);
            if (index > yesNoMaybeFieldEditable.length - 1 || index < 0) {
                LOGGER.error(errorMessage);
                throw new PolicyServiceException(errorMessage);
            }
            Boolean[] yesNoMaybeArr = yesNoMaybeFieldEditable[index];
            value.addAll(Arrays.asList(yesNoMaybeArr));
        } catch (NumberFormatException e) {
            LOGGER.error(errorMessage, e);
            throw new PolicyServiceException(errorMessage);
        }
        return value;
    }

    /**
     * Accepts "n", "min-max", "min-max:default" and "min-max:default:user", where missing parts
     * take the minimum. "3" gives [3,3,3], "1-8" gives [1,8,1], "1-8:4" gives [1,8,4] and
     * "1-8:4:6" gives [1,8,4,6]. Only the last form returns four entries, which getDefaults
     * detects by length. Any parse error, or a null string, becomes a PolicyServiceException.
     */
    private int[] processMinMaxDefaults(String stringValue) {
        int[] defaults = {0,0,0,0};
        int index;
        int beginOffset;
        boolean userDefaults = false;
        try {
            index = stringValue.indexOf("-");
            // A dash at position 0 is not taken as a separator, so a lone negative number such as
            // "-1" goes to the single value branch.
            if (index > 0) {
                defaults[MIN_OFFSET] = Integer.parseInt(stringValue.substring(0, index));
                defaults[MAX_OFFSET] = defaults[MIN_OFFSET];
                defaults[DEFAULT_OFFSET] = defaults[MIN_OFFSET];
                beginOffset = index + 1;
                index = stringValue.indexOf(":", beginOffset);
                // The search starts after the dash, so a colon that is found always has an index
                // above 0.
                if (index > 0) {
                    defaults[MAX_OFFSET] = Integer.parseInt(stringValue.substring(beginOffset, index));
                    beginOffset = index + 1;
                    index = stringValue.indexOf(":", beginOffset);
                    if (index > 0) {
                        defaults[DEFAULT_OFFSET] = Integer.parseInt(stringValue.substring(beginOffset, index));
                        defaults[USER_DEFAULT_OFFSET] = Integer.parseInt(stringValue.substring(index + 1));
                        userDefaults = true;
                    } else {
                        defaults[DEFAULT_OFFSET] = Integer.parseInt(stringValue.substring(beginOffset));
                    }
                } else {
                    defaults[MAX_OFFSET] = Integer.parseInt(stringValue.substring(beginOffset));
                }
            } else {
                defaults[MIN_OFFSET] = Integer.parseInt(stringValue);
                defaults[MAX_OFFSET] = defaults[MIN_OFFSET];
                defaults[DEFAULT_OFFSET] = defaults[MIN_OFFSET];
            }
            // Trimming to three entries tells getDefaults that there is no user default.
            if (!userDefaults) {
                int[] temp = new int[3];
                System.arraycopy(defaults ,0, temp,0,3);
                defaults = temp;
            }
        } catch (Exception e) {
            LOGGER.error(e ,e);
            throw new PolicyServiceException("Processing Minimum, maximum and default failed for: " + stringValue);
        }
        return defaults;
    }

    private int getMin(int[] defaults) {
        return defaults[MIN_OFFSET];
    }

    private int getMax(int[] defaults) {
        return defaults[MAX_OFFSET];
    }

    private int getDefault(int[] defaults) {
        return defaults[DEFAULT_OFFSET];
    }

    /**
     * Builds nine entries, all the default, except that with a user default entries 2 and 3 take
     * it: [1,8,4,6] gives [4,4,6,6,4,4,4,4,4].
     */
    private List<Integer> getDefaults(int[] defaults) {
        int max = 9;
        List<Integer> results = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            if (defaults.length > 3) {
                if(i == DEFAULT_OFFSET || i == USER_DEFAULT_OFFSET) {
                    results.add(defaults[USER_DEFAULT_OFFSET]);
                } else {
                    results.add(defaults[DEFAULT_OFFSET]);
                }
            } else {
                results.add(defaults[DEFAULT_OFFSET]);
            }
        }
        return results;
    }

    /**
     * Parses a list such as "0-2,5:1" into enabled slots of the RangeReference, which is first
     * initialized with rangeLength. The number after the last colon is the default; without a
     * colon the default is the first enabled slot, or -2 if no slot is enabled.
     */
    private int processListRange(String stringValue, RangeReference range, int rangeLength) {
        range.initialize(rangeLength);
        int defaultValue = -2;
        try {
            int lastIndex = stringValue.lastIndexOf(":");
            if (lastIndex >= 0) {
                defaultValue = Integer.parseInt(stringValue.substring(lastIndex + 1));
                stringValue = stringValue.substring(0, lastIndex);
            } else {
                lastIndex = stringValue.length();
            }
            StringCharacterIterator iter =  new StringCharacterIterator(stringValue);
            int rangeEnd = -1;
            // Walk backwards; DONE marks the start of the string and ends the loop
            for (char c = iter.last(); ; c = iter.previous()) {
                // Each delimiter closes the number between it and lastIndex. For "0-2,5", the
                // comma yields 5 and enables 5..5, the dash stores 2 as the range end, and DONE
                // yields 0 and enables 0..2.
                if (c == ',' || c == '-' || c == CharacterIterator.DONE) {
                    int firstIndex = iter.getIndex();
                    // At DONE the iterator stays on index 0, the first digit, so that digit must
                    // not be skipped.
                    if (c != CharacterIterator.DONE) firstIndex++;
                    if (c == '-') {
                        rangeEnd = Integer.parseInt(stringValue.substring(firstIndex, lastIndex));
                    } else {
                        int rangeStart = Integer.parseInt(stringValue.substring(firstIndex, lastIndex));
                        // A number with no dash after it is a single slot, so it is its own end.
                        if (rangeEnd == -1) rangeEnd = rangeStart;
                        range.enableRange(rangeStart, rangeEnd);
                        if (c == CharacterIterator.DONE) {
                            break;
                        }
                        rangeEnd = -1;
                    }
                    // The next number ends just before this delimiter.
                    lastIndex = firstIndex - 1;
                }
            }
        } catch (Exception e) {
            // An empty string or a non-numeric piece such as UNDEFINED ends here; the message
            // shows the string with any default already cut off.
            LOGGER.error(e ,e);
            throw new PolicyServiceException("Processing Range failed for: " + stringValue);
        }
        List<Boolean> ranges = range.getRange();
        if (defaultValue == -2 && ranges != null && ranges.size() > 0) {
            for (int i = 0; i < ranges.size(); i++) {
                if (ranges.get(i)) {
                    defaultValue = i;
                    break;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Each schedule storage unit flag stays true only when more than one copy is allowed; a
     * maximum of 1 makes every entry false.
     */
    private List<Boolean> processSchedMultipleCopies(List<Boolean> schedStorUnitEditable, int schedMultipleCopiesMax) {
        List<Boolean> editable = new ArrayList<>();
        boolean multipleCopiesAllowed = schedMultipleCopiesMax > 1;
        for (Boolean b : schedStorUnitEditable) {
            boolean b1 = b;
            editable.add(b1 && multipleCopiesAllowed);
        }
        return editable;
    }

    private boolean isCatalogBackupPolicyType(String policyType) {
        return policyType.equals(PolicyType.NBU_CATALOG.name());
    }

    private boolean isAfterEachBackupSessionAllowed(String policyType) {
        return isCatalogBackupPolicyType(policyType);
    }

    /**
     * True only for the catalog policy type with schedule type 1 or 4.
     */
    public boolean isAfterEachBackupSessionEditable(int scheduleType, String policyType) {
        return isAfterEachBackupSessionAllowed(policyType) &&
                (scheduleType == 1
                        || scheduleType == 4);
    }

    /**
     * For each enabled slot index, in order, adds the BackupCopyType name, or UNUSED when
     * fromValue gives null. The result is stored under the raw range string, and that same list
     * object is returned to every later caller with that string without looking at
     * validDataMoverTypes again.
     */
    private ArrayList<String> createDataMoverTypeList(List<Boolean> validDataMoverTypes, String rangeString) {
        ArrayList<String> list = dataMoverTypeLists.get(rangeString);
        if (list == null) {
            list = new ArrayList<>();

            for (int i=0; i < validDataMoverTypes.size();++i) {
                if (validDataMoverTypes.get(i)) {
                    BackupCopyType type = BackupCopyType.fromValue(i);
                    String typeStr;
                    if (Objects.isNull(type)) {
                        typeStr = UNUSED;
                    } else {
                        typeStr = type.toString();
                    }
                    list.add(typeStr);
                }
            }

            dataMoverTypeLists.put(rangeString, list);
        }

        return list;
    }
}
