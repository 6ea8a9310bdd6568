/*
 * Serves the web UI's policy screens by calling the policy, client, restore and query facades and
 * turning their results into DTOs. The attribute path narrows the fetched policy-type rules,
 * flattens each type into a ParameterList, and lets ruleHelper keep the active, editable rules
 * next to the converted global rules. The fast backup residence check and the SLP consistency
 * check both load the stored policy and lay the request's values over it. They then pass that copy
 * to a facade check, and no save call is made here. Snapshot methods are converted, filtered by
 * policy type and query, given extra parameters, and linked to value lists gathered from query
 * nodes and from paged server lists. Other calls list files in a host directory, collect unique
 * client hostnames, and read one host setting with a fallback default.
 */
package com.cyvira.webui.policies.service;

import Symantec.NetBackup.SL.HPMgmt.FimEntity;
import Symantec.NetBackup.SL.HPMgmt.FimNode;
import Symantec.NetBackup.SL.HPMgmt.FimParam;
import Symantec.NetBackup.SL.PolicyMgmt.GlobalAtts;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.ScheduleInfo;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotCapabilityInfo;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttribLong;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttribString;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributeRules;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyClientInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactInfo;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyTypeAttribute;
import Symantec.NetBackup.SL.PolicyMgmt.STSDetail;
import Symantec.NetBackup.SL.PolicyMgmt.SnapshotConfigInfo;
import Symantec.NetBackup.SL.PolicyMgmt.SnapshotInfo;
import Symantec.NetBackup.SL.RecoveryMgmt.FileDetail;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.service.CpServerService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.SnapshotParamDataType;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.json.FilterQueryJsonDeserializer;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbsl.ClientNBSLFacade;
import com.cyvira.nbsl.DBRestoreNBSLFacade;
import com.cyvira.nbsl.HPQueryFacetNBSLFacade;
import com.cyvira.nbsl.PolicyNBSLFacade;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.webui.converter.Converter;
import com.cyvira.webui.dto.FileDetailDTO;
import com.cyvira.webui.exception.BadRequestException;
import com.cyvira.webui.exception.NoEntityFoundException;
import com.cyvira.webui.exception.PolicyNotFoundException;
import com.cyvira.webui.exception.PolicyServiceException;
import com.cyvira.webui.policies.dto.BackupResidenceDto;
import com.cyvira.webui.policies.dto.BackupResidenceResponseDto;
import com.cyvira.webui.policies.dto.ClassTemplate;
import com.cyvira.webui.policies.dto.ClassTemplateDto;
import com.cyvira.webui.policies.dto.GlobalRulesDto;
import com.cyvira.webui.policies.dto.ImpactReportInfoDto;
import com.cyvira.webui.policies.dto.PolicyAttributeRuleDto;
import com.cyvira.webui.policies.dto.PolicyAttributesDto;
import com.cyvira.webui.policies.dto.SnapshotInfoDto;
import com.cyvira.webui.policies.dto.SnapshotParameterValueListDto;
import com.cyvira.webui.policies.helper.ClassAttributeRuleHelper;
import com.cyvira.webui.policies.helper.PolicyConverter;
import com.cyvira.webui.policies.model.ClassAttributeRules;
import com.cyvira.webui.policies.model.ClassRuleAttribute;
import com.cyvira.webui.policies.model.ClassTemplateUIModel;
import com.cyvira.webui.policies.model.FileDetailsUIModel;
import com.cyvira.webui.policies.model.ParameterList;
import com.cyvira.webui.policies.util.PolicyConstants;
import com.cyvira.webui.policies.util.PolicyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Each collaborator is set once in the constructor except bpconfigService, which Spring injects
 * into the field after construction, so it cannot be used from the constructor; no request data is
 * kept between calls.
 */
@Service
public class PolicyUIService {

    private static final ILogger logger = LoggerFactory.getLogger(PolicyUIService.class);

    /**
     * Page size for each server-list request, and also the step by which getCloudpointServerList
     * moves its offset.
     */
    private static final int CP_PAGE_LIMIT = 10;
    /**
     * FimNode header name whose value list is filled from the paged server list instead of the
     * node's own entities; it is also the map key for that list in
     * getAllSnapshotParameterValueLists.
     */
    public static final String SNAPSHOT_HOST_FOR_CLOUDPOINT_LIST = "snapshot_host_for_cloudpoint_list";
    /**
     * Keyword of the extra parameter appended to VSO snapshot methods.
     */
    static final String MAX_SNAPSHOTS_KEYWORD = "max_snapshots";
    /**
     * High bound that replaces Integer.MAX_VALUE on a max_snapshots parameter of an OST_FIM method
     * when the policy type is VMWARE.
     */
    static final int MAX_SNAPSHOTS_DEFAULT_MAX_VALUE = 999999;

    private PolicyNBSLFacade policyNBSLFacade;

    private ClientNBSLFacade clientNBSLFacade;

    private DBRestoreNBSLFacade dbRestoreNBSLFacade;

    private HPQueryFacetNBSLFacade hpQueryNbslUtil;

    private ClassAttributeRuleHelper ruleHelper;

    private Converter converter;

    private MessageSource messageSource;

    private CpServerService cpServerService;

    /**
     * Field-injected, unlike the constructor-injected collaborators; it is only read by
     * getPolicyHostConfiguration.
     */
    @Autowired
    private BpconfigService bpconfigService;

    /**
     * The only configuration name getDefaultSetting accepts; any other name is rejected as a bad
     * request.
     */
    public static final String CASE_INSENSITIVE_HOSTNAME_VALIDATION = "CASE_INSENSITIVE_HOSTNAME_VALIDATION";
    /**
     * Default returned for the hostname setting when the local configuration has no single entry
     * for it.
     */
    public static final String CASE_INSENSITIVE_HOSTNAME_VALIDATION_DEFAULT = "NO";

    @Autowired
    public PolicyUIService(PolicyNBSLFacade policyNBSLFacade,
                           ClientNBSLFacade clientNBSLFacade,
                           DBRestoreNBSLFacade dbRestoreNBSLFacade,
                           HPQueryFacetNBSLFacade hpQueryNbslUtil,
                           ClassAttributeRuleHelper ruleHelper,
                           Converter converter,
                           MessageSource messageSource,
                           CpServerService cpServerService) {
        this.policyNBSLFacade = policyNBSLFacade;
        this.clientNBSLFacade = clientNBSLFacade;
        this.dbRestoreNBSLFacade = dbRestoreNBSLFacade;
        this.hpQueryNbslUtil = hpQueryNbslUtil;
        this.ruleHelper = ruleHelper;
        this.converter = converter;
        this.messageSource = messageSource;
        this.cpServerService = cpServerService;
    }

    /**
     * Fetches all supported policy types and convert it into AttributeRuleDto.
     *
     * @return list attribute of rules dto
     */
    public PolicyAttributesDto getAttributes() {
        
        // The steps run in a fixed order: fetch the raw rules, narrow the policy-type array in
        // place, flatten each type into a ParameterList, keep only the active, editable rules, and
        // then map the result to the DTO.
        PolicyAttributeRules policyAttributeRules = policyNBSLFacade.fetchClassAttributeRule();
        PolicyTypeAttribute[] nbslPolicyTypeAttribute = policyAttributeRules.policyTypeRules;
        // Overwrites the array on the fetched object, so getClassRules below sees only the chosen
        // subset plus any types enabled by the global NDMP, FlashBackup or split-mirror flags.
        policyAttributeRules.policyTypeRules = getSupportedAttributeTypes(nbslPolicyTypeAttribute, policyAttributeRules.globalRules);
        
        ClassRuleAttribute classRuleAttribute = getClassRules(policyAttributeRules);
        ClassAttributeRules classAttributeRules = convertClassAttributeRules(classRuleAttribute);
        return converter.convert(classAttributeRules, PolicyAttributesDto.class);
    }
    
    /**
     * Retrieve class template based on policy type and filter criteria
     *
     * @param policyType
     * @param filterQuery
     */
    public ClassTemplateDto getClassTemplates(String policyType, String filterQuery) throws NBExpressionVisitException {
        logger.debug("getClassTemplates entered...");
        
        // The numeric id is needed because both the UNUSED_POLICY lookup and the template filter
        // below compare by id, not by name.
        int policyTypeId = PolicyType.fromEnumName(policyType).getId();
        if(PolicyConstants.UNUSED_POLICY.get(policyTypeId)){
            logger.debug("This policy type is not supported: " + policyType);
            throw new NoEntityFoundException("Unsupported policy type: " + policyType);
        }
        
        // Only templates whose attributes.clientType equals the requested id are kept; null
        // entries from the facade are dropped before the field is read.
        List<ClassTemplate> classTemplates = policyNBSLFacade.fetchAllClassTemplates()
                .stream()
                .filter(policyInfo ->  (Objects.nonNull(policyInfo) && policyInfo.attributes.clientType == policyTypeId))
                .map(policyInfo -> new ClassTemplate(policyInfo.name, Arrays.asList((policyInfo.fileList))))
                .collect(Collectors.toList());
        
        logger.debug("classTemplates: " + classTemplates.size());
        
        // A synthetic template is built only when no stored template matched and the type is not
        // marked in DB_CLASS_TEMPLATES; database types with no templates return an empty list.
        if(classTemplates.isEmpty() && !PolicyConstants.DB_CLASS_TEMPLATES.get(policyTypeId)){
            logger.debug("classTemplates is empty and policy type is NOT DB [DB_CLASS_TEMPLATES]");
            boolean isMultiDataStreams = false;
            boolean isFullVM = false;
            // Without a filter both flags stay false, so the directive list depends only on
            // allowAllLocalDrivesOption for the type.
            JsonNode filterExpression = PolicyUtil.evaluateFilterExpression(filterQuery, ClassTemplateUIModel.class);
            if (Objects.nonNull(filterExpression)) {
                logger.debug("filterExpression: " + filterExpression.toString());
                isMultiDataStreams = isMultiDataStreams(filterExpression);
                isFullVM = isFullVM(filterExpression);
                logger.debug("isMultiDataStreams: " + isMultiDataStreams + " isFullVM:" + isFullVM);
            }

            // Example: with isMultipleDataStreamsAllowed eq true, the list holds NEW_STREAM,
            // UNSET_ALL and UNSET, with ALL_LOCAL_DRIVES first if allowAllLocalDrivesOption also
            // returns true for those flags.
            List<String> directives = new ArrayList<String>();
            if (PolicyUtil.allowAllLocalDrivesOption(policyTypeId, isMultiDataStreams, isFullVM)) {
                logger.debug("ALL_LOCAL_DRIVES option is allowed");
                directives.add("ALL_LOCAL_DRIVES");
            }
            if (isMultiDataStreams) {
                directives.add("NEW_STREAM");
                directives.add("UNSET_ALL");
                directives.add("UNSET");
            }

            logger.debug("No directiveSet for this policy type setting it to null");
            // The synthetic template has a null name and carries only the computed directives,
            // which may be an empty list.
            ClassTemplate classTemplate = new ClassTemplate(null, directives);
            classTemplates.add(classTemplate);
        }
        
        return new ClassTemplateDto(policyType, classTemplates);
    }
    
    /**
     * Reads the isFullVM "eq" term from the filter; Boolean.parseBoolean returns true only for
     * "true" in any letter case, so any other text or a missing term gives false.
     */
    private boolean isFullVM(JsonNode filterExpression) throws NBExpressionVisitException {
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filterExpression, "isFullVM", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            logger.debug("isFullVM: " + val);
            return Boolean.parseBoolean(val);
        }
        return false;
    }

    /**
     * Check for multiple stream attribute
     *
     * @param filterExpression
     */
    private boolean isMultiDataStreams(JsonNode filterExpression) throws NBExpressionVisitException {
        // Same parsing as isFullVM: only a case-insensitive "true" enables multiple streams, and a
        // missing or empty value gives false.
        String val = FilterQueryJsonDeserializer.deserializeJsonNode(filterExpression, "isMultipleDataStreamsAllowed", "eq");
        if (Objects.nonNull(val) && !val.isEmpty()) {
            logger.debug("isMultiDataStreams: " + val);
            return Boolean.parseBoolean(val);
        }
        return false;
    }
    
    
    /**
     * returns supported Attribute Types for NBU version.
     *
     * @param nbslPolicyTypeAttribute
     * @return
     */
    private PolicyTypeAttribute[] getSupportedAttributeTypes(PolicyTypeAttribute[] nbslPolicyTypeAttribute,
                                                             GlobalAtts globalRules) {
        // Copies a fixed set of positions from the array in this order, so the input must have at
        // least 50 entries or an ArrayIndexOutOfBoundsException is thrown.
        List<PolicyTypeAttribute> supportedAttributeTypes = new ArrayList<>();
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[0]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[4]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[6]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[7]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[8]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[10]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[11]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[12]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[13]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[14]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[15]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[16]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[17]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[18]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[22]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[23]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[24]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[25]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[26]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[27]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[28]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[29]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[30]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[35]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[38]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[39]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[40]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[41]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[44]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[47]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[48]);
        supportedAttributeTypes.add(nbslPolicyTypeAttribute[49]);

        // The optional positions are appended after the fixed ones, each only when its global flag
        // is set, so their place in the result depends on which flags are on.
        if (globalRules.ndmp_allowed) {
            supportedAttributeTypes.add(nbslPolicyTypeAttribute[19]);
        }
        if (globalRules.flashbackup_allowed) {
            supportedAttributeTypes.add(nbslPolicyTypeAttribute[20]);
        }
        if (globalRules.split_mirror_allowed) {
            supportedAttributeTypes.add(nbslPolicyTypeAttribute[21]);
        }

        // A zero-length array argument lets toArray size the result from the list.
        return supportedAttributeTypes.toArray(new PolicyTypeAttribute[0]);
    }

    /**
     * Flattens each policy type into one ParameterList so that ruleHelper can read every attribute
     * by name, and attaches the converted global rules alongside.
     */
    private ClassRuleAttribute getClassRules(PolicyAttributeRules policyAttributeRules) {
        PolicyTypeAttribute[] policyTypeAttributes = policyAttributeRules.policyTypeRules;
        List<ParameterList> classRulesParams = new ArrayList<>();
        ClassRuleAttribute classRuleAttribute = new ClassRuleAttribute();

        for (PolicyTypeAttribute policyTypeAttribute : policyTypeAttributes) {
            PolicyAttribLong[] polAttribLongs = policyTypeAttribute.defAttSeq;
            ParameterList parameterList = new ParameterList();
            // Default values come first as decimal strings, then range strings, then yes/no
            // values, and "Type" is set last with the numeric policy type id.
            for (PolicyAttribLong attribLong : polAttribLongs) {
                parameterList.setProperty(attribLong.name, Long.toString(attribLong.value));
            }

            PolicyAttribString[] policyAttribStrings = policyTypeAttribute.rangeAttSeq;
            for (PolicyAttribString policyAttribString : policyAttribStrings) {
                parameterList.setProperty(policyAttribString.name, policyAttribString.value);
            }

            polAttribLongs = policyTypeAttribute.ynAttSeq;
            for (PolicyAttribLong polAttribLong : polAttribLongs) {
                parameterList.setProperty(polAttribLong.name, Integer.toString(polAttribLong.value));
            }
            // The policy type id is stored as text under "Type", next to the attribute names taken
            // from the sequences.
            parameterList.setProperty("Type", Integer.toString(policyTypeAttribute.policyType));
            classRulesParams.add(parameterList);
        }
        classRuleAttribute.setClassRules(classRulesParams);
        //Fetch global rules
        classRuleAttribute.setGlobalRules(getGlobalRules(policyAttributeRules.globalRules));
        return classRuleAttribute;
    }

    private GlobalRulesDto getGlobalRules(GlobalAtts globalAtts) {
        // The generic converter fills the DTO first; the explicit setters below then set each
        // field whose DTO name differs from the source field name.
        GlobalRulesDto globalRules = converter.convert(globalAtts, GlobalRulesDto.class);
        globalRules.setMaxClients(globalAtts.max_clients);
        globalRules.setMaxStorageUnits(globalAtts.max_storage_units);
        globalRules.setMaxConcurrentJobsPerClient(globalAtts.concurrent_jobs_per_client);
        globalRules.setMaxStandaloneDrives(globalAtts.max_standalone_drives_per_stu);
        globalRules.setMaxDrives(globalAtts.max_drives_per_server);
        globalRules.setMaxMultiplexingPerDrive(globalAtts.max_mpx_per_drive);
        globalRules.setMaxJobsPerClient(globalAtts.limit_jobs_this_client);
        globalRules.setMaxRobotsPerServer(globalAtts.max_robots_per_server);
        globalRules.setMaxSimultaneousCopies(globalAtts.max_simultaneous_copies);
        globalRules.setSoftwareExpiration(globalAtts.soft_exp);
        globalRules.setAllowRemoteMediaServers(globalAtts.remote_media_server);
        globalRules.setAllowVerifyImages(globalAtts.verify_images);
        globalRules.setAllowDuplicateImages(globalAtts.duplicate_images);
        globalRules.setAllowImportImages(globalAtts.import_images);
        globalRules.setAllowSSO(globalAtts.sso_allowed);
        globalRules.setAllowCoreFi(globalAtts.fi_allowed);
        globalRules.setAllowExchange(globalAtts.exchange_allowed);
        globalRules.setAllowSharePoint(globalAtts.sharepoint_allowed);
        globalRules.setAllowLotusNotes(globalAtts.lotus_allowed);
        globalRules.setAllowVault(globalAtts.vault_allowed);
        globalRules.setAllowPersistentFrozenImage(globalAtts.persistent_fi_allowed);
        globalRules.setAllowNBAR(globalAtts.nbar_allowed);
        globalRules.setAllowBMR(globalAtts.bmr_allowed);
        globalRules.setAllowDQTS(globalAtts.device_qualification_allowed);
        globalRules.setAllowPerClientSnapshot(globalAtts.per_client_snapshot_configuration_allowed);
        globalRules.setAllowDiskStaging(globalAtts.disk_staging_allowed);
        globalRules.setAllowCalendarSchedules(globalAtts.calendar_scheds_allowed);
        globalRules.setAllowInlineCloning(globalAtts.inline_cloning_allowed);
        globalRules.setAllowBlockLevelIncrementals(globalAtts.block_incrementals_allowed);
        globalRules.setAllowEncryption(globalAtts.encryption_allowed);
        globalRules.setAllowFlashBackup(globalAtts.flashbackup_allowed);
        globalRules.setAllowNDMP(globalAtts.ndmp_allowed);
        globalRules.setAllowSplitMirror(globalAtts.split_mirror_allowed);
        globalRules.setAllowOpenStorageSTU(globalAtts.sts_enabled_allowed);
        globalRules.setAllowAdvancedDisk(globalAtts.advanced_disk_allowed);
        globalRules.setAllowPureDiskSTU(globalAtts.pure_disk_allowed);
        globalRules.setAllowBackupPolicyWizard(globalAtts.abo_allowed);
        globalRules.setAllowSanClient(globalAtts.san_client_allowed);
        // Wizard permissions come from the nested wizAtts structure rather than top-level flags.
        globalRules.setAllowGettingStartedWizard(globalAtts.wizAtts.w_start);
        globalRules.setAllowDataCenterGettingStartedWizard(globalAtts.wizAtts.w_dcstart);
        globalRules.setAllowConfigureDeviceWizard(globalAtts.wizAtts.w_device);
        // The data center device wizard flag reads the same w_device field as the configure device
        // wizard flag on the line above.
        globalRules.setAllowDataCenterDeviceWizard(globalAtts.wizAtts.w_device);
        globalRules.setAllowMediaWizard(globalAtts.wizAtts.w_media);
        globalRules.setAllowTroubleshootingWizard(globalAtts.wizAtts.w_troub);
        globalRules.setAllowCatalogBackupWizard(globalAtts.wizAtts.w_catalog);
        globalRules.setAllowMultihostedDriveWizard(globalAtts.wizAtts.w_multidrv);
        globalRules.setGdm(globalAtts.mom_allowed);
        globalRules.setIgnoreClientDirect(globalAtts.ignore_client_direct_allowed);
        // When remote media servers are not allowed, Bs is forced to true and Dc to false,
        // whatever the converter copied earlier.
        if (!globalRules.isAllowRemoteMediaServers()) {
            globalRules.setBs(true);
            globalRules.setDc(false);
        }
        // The cast through Object to the 7.5.0 subtype is needed to reach use_fast_backup_allowed;
        // if the runtime object is not that subtype, a ClassCastException is thrown.
        globalRules.setAllowEnableAccelerator(((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.GlobalAtts)(Object)globalAtts).use_fast_backup_allowed);
        
        return globalRules;

    }
 
    private ClassAttributeRules convertClassAttributeRules(ClassRuleAttribute classAttribute) {

        // Both the attribute holder and its global rules must be non-null; either one missing
        // throws PolicyServiceException before any rule is processed.
        if (Objects.isNull(classAttribute)) {
            throw new PolicyServiceException("ClassAttribute object cannot be null");
        }

        // Fixed rules revision passed to ruleHelper.processRule for every policy type.
        int revision = 3; // Revision number for rules
        ClassAttributeRules classAttributeRules = new ClassAttributeRules();

        GlobalRulesDto globalRules = classAttribute.getGlobalRules();

        List<PolicyAttributeRuleDto> rules = new ArrayList<>();

        if (Objects.isNull(globalRules)) {
            throw new PolicyServiceException("Globals object cannot be null");
        }

        for (ParameterList currentList : classAttribute.getClassRules()) {
            PolicyAttributeRuleDto rule = ruleHelper.processRule(currentList, globalRules, revision);
            // Rules that are not active and editable are only logged and left out, so the UI never
            // receives those policy types.
            if (rule.isActiveEditable()) {
                rules.add(rule);
            } else {
                logger.debug("Policy type : " + rule.getPolicyType() + " is not active.");
            }
        }

        // set the rules and global rules in the final class attribute rules object
        classAttributeRules.setRules(rules);
        classAttributeRules.setGlobals(globalRules);

        return classAttributeRules;
    }

    
    /**
     * Checks, in order: accelerator enabled, then policy type allowed, then the facade's residence
     * validation; each failure returns a FAILED response with a localized message instead of
     * throwing.
     */
    public BackupResidenceResponseDto validateFastBackupResidence(String policyName, BackupResidenceDto backupResidenceDto) throws PolicyNotFoundException {
        
        Map<String, String> supportedStorageTypes = null;
        String fetchSTUTypesErrMsg = "";
        STSDetail[] stsDetails = null;
        if (!isEnabledAccelerator(backupResidenceDto))
        	 return new BackupResidenceResponseDto(GenericStatusEnum.FAILED, messageSource.getMessage("wui.info.policies.fastbackup.disabled", null, LocaleContextHolder.getLocale()));
        //checking if policy type is valid
        if(!isValidPolicytype(backupResidenceDto))
        	return new BackupResidenceResponseDto(GenericStatusEnum.FAILED, messageSource.getMessage("wui.info.policies.invalid.policytype", null, LocaleContextHolder.getLocale()));
        PolicyInfo policyInfo = null;  
        try {
        	// convert turns a missing policy into PolicyNotFoundException, which this method
        	// declares and passes on to the caller.
        	policyInfo = convert(policyName, backupResidenceDto);
        	policyNBSLFacade.validateFastBackupResidence(policyInfo);
        } catch (NBSLException e) {
        	// Validation failed, so supported storage types are fetched to build a helpful
        	// message; if that fetch fails too, its message is passed along and
        	// supportedStorageTypes stays null.
        	try {
        		stsDetails = policyNBSLFacade.getValidSTSTypesforAcc();
        		supportedStorageTypes = PolicyUtil.consolidateValidSTSTypes(stsDetails);
        	} catch (NBSLException exp) {
        		fetchSTUTypesErrMsg = exp.getLocalizedMessage();
        	}
            // The first argument is true when the request has no schedules, so the message builder
            // can tell the two request shapes apart.
            String errorMessage = PolicyUtil.composeFastBackupInvalidSTUMessage(!Objects.nonNull(backupResidenceDto.getSchedules()), supportedStorageTypes, e, fetchSTUTypesErrMsg, messageSource);
            return new BackupResidenceResponseDto(GenericStatusEnum.FAILED, errorMessage);
        }
        return new BackupResidenceResponseDto(GenericStatusEnum.SUCCESS, messageSource.getMessage("wui.info.policies.success", null, LocaleContextHolder.getLocale()));

    }
    
    /**
     * OBACKUP and SQL_SERVER are rejected by exact enum-name comparison; getPolicyType must not be
     * null, or equals throws a NullPointerException.
     */
    private boolean isValidPolicytype(BackupResidenceDto backupResidenceDto) {
    	return  (!backupResidenceDto.getPolicyType().equals(PolicyType.OBACKUP.name()) && !backupResidenceDto.getPolicyType().equals(PolicyType.SQL_SERVER.name())); 
    }
    
    private boolean isEnabledAccelerator(BackupResidenceDto backupResidenceDto) {
    	return backupResidenceDto.isFastBackupEnabled();
    }
    
	//Converts BackupResidenceDto to CORBAPolicyInfo
    public PolicyInfo convert(String policyName, BackupResidenceDto backupResidenceDto) throws PolicyNotFoundException {

        // Loads the stored policy and overlays the request's accelerator flag, storage unit,
        // policy type and schedules; the returned object is only used for validation here.
        PolicyInfo policyInfo = null;
        try {
        	policyInfo = policyNBSLFacade.getPolicyInfo(policyName);
        }catch (NBSLException e) {
        	// Any facade failure while loading is reported as PolicyNotFoundException with code
        	// 230, whatever the underlying cause was.
        	throw new PolicyNotFoundException(230, "the specified policy does not exist in the configuration database");
        }
        
        // The attributes are cast to the 9.1.0 subtype, which holds useFastBackup and residence; a
        // different runtime type throws ClassCastException.
        PolicyAttributes policyAttribute = (PolicyAttributes)policyInfo.attributes;
        policyAttribute.useFastBackup = backupResidenceDto.isFastBackupEnabled();
        // A null storage unit leaves the stored residence unchanged, while the accelerator flag
        // and the client type are always overwritten.
        if (Objects.nonNull(backupResidenceDto.getStorageUnitName())){
            policyAttribute.residence = backupResidenceDto.getStorageUnitName();
        }
        
        policyAttribute.clientType = PolicyType.fromEnumName(backupResidenceDto.getPolicyType()).getId(); 
        
        if(Objects.nonNull(backupResidenceDto.getSchedules())){
        	// Request schedules replace the stored ones only when given; the double cast through
        	// Object changes the array type to the base schedule type that the field expects.
        	ScheduleInfo[] scInfos = PolicyConverter.createDummyCorbaScheduleInfo(backupResidenceDto.getSchedules());
        	policyInfo.schedules = (Symantec.NetBackup.SL.PolicyMgmt.ScheduleInfo[])(Object)scInfos;
        }
        policyInfo.attributes = policyAttribute;
        return policyInfo;
    }
    
    /**
     * Get the file information for directory.
     *
     * @param hostName
     * @param filterQuery
     * @return filteredList List of FileDetailDTO
     * @throws NBExpressionVisitException 
     */
    public List<FileDetailDTO> getAllFilesInfoInDir(String hostName, String filterQuery) throws NBExpressionVisitException
    {
        // Without a filter the path stays empty and the type stays UNKNOWN_TYPE, so the facade is
        // called with an empty path.
        String path = "";
        PolicyType policyType = PolicyType.UNKNOWN_TYPE;

        JsonNode filterExpression = PolicyUtil.evaluateFilterExpression(filterQuery, FileDetailsUIModel.class);
 
        if (Objects.nonNull(filterExpression)) {     
            // Once a filter is given, a path term is required: getPath throws error 9401 when it
            // is missing or empty.
            path = getPath(filterExpression);
            policyType = getPolicyType(filterExpression);           
        }
        
        // Rewrites the path for Exchange and SharePoint hosts; every other type, UNKNOWN_TYPE
        // included, uses the path unchanged.
        path = getQueryPath(path, policyType, hostName);
        FileDetail[] fileDetails = null;
        try {
            fileDetails = dbRestoreNBSLFacade.getAllFilesInfoInDir(hostName, path);
        }catch (NBSLException nbslException){
            // For this one error code the host's reachability is checked: an unreachable host
            // throws the reachability exception, and a reachable host falls through and rethrows
            // the original error.
            if(nbslException.getErrorCode() == 0x00000019){
                // Log the error and check whether host is reachable
                logger.error(nbslException.getAdditionalMessage() + ". Checking if the host [" + hostName + "] is reachable.");
                try {
                    clientNBSLFacade.checkClientReachableStatus(hostName);
                } catch (NBSLException clientUnreachableException){
                    // Client is not reachable. Throwing this exception.
                    throw clientUnreachableException;
                } 
            }
            // Throwing the NBException hit while fetching all the files details
            throw nbslException;
        }
        
        
        // Successful results are mapped one to one to DTOs, in the order the facade returned them.
        return getFileInfoList(fileDetails);
    }
    
    private String getPath(JsonNode filterExpression) throws NBExpressionVisitException {
        // Reads the value of the path "eq" term; null or empty counts as missing and is reported
        // as error 9401.
        String path = FilterQueryJsonDeserializer.deserializeJsonNode(filterExpression, "path", "eq");
        if (path != null && !path.isEmpty()) {
            return path;
        } else {
            throw new NBExpressionVisitException(9401);
        }
    }
    
    private PolicyType getPolicyType(JsonNode filterExpression) throws NBExpressionVisitException {
        
        PolicyType policyType = PolicyType.UNKNOWN_TYPE;
        
        // Only IllegalArgumentException from valueOf is caught and mapped; a filter-parsing error
        // from deserializeJsonNode propagates as it is.
        try {
            // valueOf needs the exact enum constant name. An unknown name is mapped to 9401, and a
            // missing value (null or empty) keeps UNKNOWN_TYPE.
            String policyTypeName = FilterQueryJsonDeserializer.deserializeJsonNode(filterExpression, "policyType", "eq");
            if (policyTypeName != null && !policyTypeName.isEmpty()) {
                policyType = PolicyType.valueOf(policyTypeName);
            }
        } catch (IllegalArgumentException e) {
            throw new NBExpressionVisitException(9401);
        }

        return policyType;
     }
    
    private String getQueryPath(String inputPath, PolicyType policyType, String hostName){
        String path;
        
        // Only EXCHANGE and SHAREPOINT need a query-path prefix; the default branch passes the
        // input through unchanged.
        switch (policyType){
            case EXCHANGE:
                path = getPathForExchange(inputPath, hostName);
                break;
            case SHAREPOINT:
                path = getPathForSharepoint(inputPath, hostName);
                break;
            default:
                path = inputPath;
        }
        
        return path;
    }
    
    /**
     * Example: host h1 and input "Farm\Site\" become "Farm/Site/", then
     * "ubs:sp::client=h1::/Farm/Site/", and the trailing slash is trimmed to
     * "ubs:sp::client=h1::/Farm/Site".
     */
    private String getPathForSharepoint(String inputPath, String hostName){
        String path = "ubs:sp::client=" + hostName + "::/";
        
        // An empty input leaves the bare prefix with its trailing slash, so the root listing keeps
        // the slash that non-empty paths lose.
        if (inputPath.length() > 0) {
            inputPath = inputPath.replace("\\", "/");
            path += inputPath;
        
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
        }
        
        return path;
    }
    
    /**
     * Example: host h1 and input "C:\Mail\" lose the colon and switch to forward slashes, giving
     * "C/Mail/", then "ubs:ex::client=h1::/C/Mail" once the trailing slash is trimmed.
     */
    private String getPathForExchange(String inputPath, String hostName){
        String path = "ubs:ex::client=" + hostName + "::/";

        if (inputPath.length() > 0) {
            // Every colon in the input is removed, not only one after a drive letter, before
            // backslashes are changed to forward slashes.
            inputPath = inputPath.replace(":", "");
            inputPath = inputPath.replace("\\", "/");
            path += inputPath;

            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
        }
        
        return path;
    }

    private List<FileDetailDTO> getFileInfoList(FileDetail[] fileDetails) {
        List<FileDetailDTO> fileDetailList = new ArrayList<>();

        for (FileDetail fileDetail : fileDetails) {
            // Each entry is cast through Object to the 7.7.0 subtype to reach its fields such as
            // ubsType; a different runtime type throws ClassCastException.
            Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetail fd = (Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetail)(Object)fileDetail;
            // The modification time goes through getModifiedDateInUTC, while the other fields are
            // copied as they are.
            FileDetailDTO fileDetailDto = new FileDetailDTO(
                        fd.name, 
                        fd.fileSize, 
                        PolicyUtil.getModifiedDateInUTC(fd.ftime),
                        fd.user, 
                        fd.group, 
                        fd.permissions, 
                        fd.attrib,
                        fd.ubsType);
            fileDetailList.add(fileDetailDto);
        }

        return fileDetailList;
    }

    /**
     * Returns a map with key as name of HP or FIM (headerName) and value as SnapshotParameterList
     *
     */
    Map<String, SnapshotParameterValueListDto> getAllSnapshotParameterValueLists() throws NBException, InvalidInputException {
        
        // Builds one value-list DTO per FimNode, keyed by headerName; a null node array gives an
        // empty map, and a repeated headerName keeps only the last node's list.
        FimNode[] fimNodes = hpQueryNbslUtil.getAllFimParamConfigInfos();
        Map<String, SnapshotParameterValueListDto> dtoMap = new HashMap<>();

        if (fimNodes == null) {
            return dtoMap;
        }

        // Fetched lazily the first time the server-list header appears, then the same list
        // instance is reused for any later node with that header.
        List<SnapshotParameterValueListDto.SnapshotParameterValue> cpServerList = null;

        for (FimNode fimNode : fimNodes) {
            SnapshotParameterValueListDto snapshotDto = new SnapshotParameterValueListDto();
            snapshotDto.setDefaultId(fimNode.defaultId);

            List<SnapshotParameterValueListDto.SnapshotParameterValue> parameterList;

            if (SNAPSHOT_HOST_FOR_CLOUDPOINT_LIST.equals(fimNode.headerName)) {
                if (cpServerList == null) {
                    cpServerList = getCloudpointServerList();
                }
                parameterList = cpServerList;
            } else {
                // Every other node's values come from its own entities; an unexpected parameter
                // key aborts the whole call with InconsistentDataException.
                parameterList = extractValueList(fimNode);
            }

            snapshotDto.setValues(parameterList);

            dtoMap.put(fimNode.headerName, snapshotDto);
        }

        return dtoMap;

    }

    /**
     * Pages through servers sorted by id, ten at a time, keeping those whose manageWorkload is
     * ON_PREM or NONE; each hostname becomes both the display name and the value.
     */
    private List<SnapshotParameterValueListDto.SnapshotParameterValue> getCloudpointServerList() throws NBException, InvalidInputException {

        List<SnapshotParameterValueListDto.SnapshotParameterValue> parameterList = new ArrayList<>();
        int offset = 0;
        Page<CpServerInfoDTO> cpServersPage;

        do {
            LimitOffsetPageRequest pageRequest =
                    new LimitOffsetPageRequest(CP_PAGE_LIMIT, offset, JSONAPIParameterParser.parseSort("id"));

            if (logger.isDebugEnabled()) {
                logger.debug("Page request: " + pageRequest.toString());
            }

            cpServersPage = cpServerService.fetchAll("manageWorkload eq 'ON_PREM' or manageWorkload eq 'NONE'", pageRequest);

            for (CpServerInfoDTO serverInfo : cpServersPage.getContent()){
                SnapshotParameterValueListDto.SnapshotParameterValue value =
                        new SnapshotParameterValueListDto.SnapshotParameterValue();
                value.setDisplayName(serverInfo.getHostname());
                value.setValue(serverInfo.getHostname());
                parameterList.add(value);
            }

            // Stops once the next offset would pass the total. Example: with 23 servers, offsets
            // 0, 10 and 20 are read and 30 > 23 ends the loop; with exactly 20 servers, a third,
            // empty page at offset 20 is still requested before 30 > 20 stops it.
            if (offset + CP_PAGE_LIMIT > cpServersPage.getTotalElements()) {
                return parameterList;
            }

            offset += CP_PAGE_LIMIT;

        } while (cpServersPage.hasContent());
        return parameterList;
    }

    /**
     * Loads the stored policy, fills in missing request values, overlays the request, and asks the
     * facade for the SLP impact of the change; a load failure becomes PolicyNotFoundException with
     * code 230.
     */
    public List<ImpactReportInfoDto> checkConsistencyWithOnePolicy(PolicyDto policyDto) throws PolicyNotFoundException {
    	PolicyInfo policyInfo;
    	try {
         	policyInfo = policyNBSLFacade.getPolicyInfo(policyDto.getPolicyName());
         } catch (NBSLException e) {
        	 logger.error("Throwing exception " + e);
        	throw new PolicyNotFoundException (230, "the specified policy does not exist in the configuration database");
        }
    	
    	Integer useVM = policyDto.getAttributes().getUseVirtualMachine();
    	// When the request leaves useVirtualMachine unset, the stored value is written into the
    	// request DTO itself before conversion, so the caller's DTO is changed too.
    	if (useVM == null) {
    		policyDto.getAttributes().setUseVirtualMachine(policyInfo.attributes.useVirtualMachine);
    	}
    	
        // Request attributes are laid over the loaded policy; the stored schedules stay unless the
        // request supplies its own.
        policyInfo =  PolicyConverter.convertCorbaPolicyAttributesInfo(policyInfo,policyDto);

        //schedules are optional for policy update, if user did not changed the schedules, in that case we will skip schdules in the request .
        
          if(Objects.nonNull(policyDto.getSchedules())){
        	// The double cast through Object changes the converted schedule array to the base
        	// schedule type the field expects.
        	policyInfo.schedules = (Symantec.NetBackup.SL.PolicyMgmt.ScheduleInfo[])(Object)PolicyConverter.convertCorbaScheduleInfo(policyDto.getSchedules());
       
        }
        
        PolicySLPImpactInfo[] impactInfos = policyNBSLFacade.checkConsistencyWithOnePolicy(policyInfo);

        // Raw impact entries are turned into localized report DTOs through messageSource.
        return PolicyUtil.parseImpactReportResult(impactInfos, messageSource);
    }

    /**
     * Get unique clients list(removed duplicates) from all policies
     * 
     * @return
     */
    public Set<String> getPolicyUniqueClientsList() {
        
        if (logger.isDebugEnabled()) {
            logger.debug("getUniquelyConfiguredClients->Fecthing uniquely configured clients from all policies using NBSL.");
        }

        List<PolicyInfo> policies = policyNBSLFacade.getPoliciesList();
        // Policies of type SQL_SERVER and OBACKUP are left out before their clients are flattened
        // into one list.
        List<PolicyClientInfo> clientsList = policies.stream()
                .filter(policy -> (policy.attributes.clientType != PolicyType.SQL_SERVER.getId() && policy.attributes.clientType != PolicyType.OBACKUP.getId()))
                .flatMap(policy -> Arrays.stream(policy.clients))
                .collect(Collectors.toList());
        
        // The TreeSet removes repeated hostnames and returns them in natural string order, which
        // is case-sensitive, so names that differ only in case are both kept.
        return clientsList.parallelStream()
                .map(client -> client.hostname)
                .collect(Collectors.toCollection(TreeSet::new));

    }

    /**
     * Each entity becomes one value; its parameters may only use the keys Display and Value, and
     * any other key throws InconsistentDataException for the whole node.
     */
    private List<SnapshotParameterValueListDto.SnapshotParameterValue> extractValueList(FimNode fimNode) {

        List<SnapshotParameterValueListDto.SnapshotParameterValue> parameterList = new ArrayList<>();

        for (FimEntity fimEntity : fimNode.fimEntitySeq) {
            SnapshotParameterValueListDto.SnapshotParameterValue paramDto = new SnapshotParameterValueListDto.SnapshotParameterValue();

            for (FimParam fimParam : fimEntity.fimParamSeq) {

                // If a key repeats, the later parameter wins; if one key is missing, that field
                // stays unset on the DTO.
                if ("Display".equals(fimParam.key)) {
                    paramDto.setDisplayName(fimParam.value);
                } else if ("Value".equals(fimParam.key)) {
                    paramDto.setValue(fimParam.value);
                } else {
                    logger.error("Unexpected FimParam data format");
                    throw new InconsistentDataException();
                }
            }

            parameterList.add(paramDto);
        }

        return parameterList;
    }

    /**
     * Builds the filtered method list, adds the extra parameters, and then attaches value lists;
     * the attachment runs last so it also covers parameters added by the earlier steps.
     */
    public List<SnapshotInfoDto> getSnapshotInfosWithParameterValueLists(PolicyType policyType, String filter) throws NBExpressionVisitException, NBException, InvalidInputException {

        List<SnapshotInfoDto> snapshotMethods = getSnapshotInfosByPolicyType(policyType,filter);
        // All value lists are fetched even when no method refers to them, which may include the
        // paged server-list requests.
        Map<String, SnapshotParameterValueListDto> snapshotParamValueListDtos =  getAllSnapshotParameterValueLists();

        for (SnapshotInfoDto snapshotMethod : snapshotMethods) {

            // add max_snapshots parameter for vsnap
            if ("VSO".equals(snapshotMethod.getMethodName())) {
                SnapshotInfoDto.SnapshotParametersDto maxSnapshots = new SnapshotInfoDto.SnapshotParametersDto();
                maxSnapshots.setDataType(SnapshotParamDataType.INT);
                maxSnapshots.setLow(1);
                maxSnapshots.setHigh(Integer.MAX_VALUE);
                maxSnapshots.setDefaultValue("1");
                maxSnapshots.setPrompt(messageSource.getMessage("JnBficKMaxSS", null, LocaleContextHolder.getLocale()));
                maxSnapshots.setKeyword(MAX_SNAPSHOTS_KEYWORD);
                maxSnapshots.setRequired(false);
                snapshotMethod.getParameters().add(maxSnapshots);
            }

            handleForVmwareType(snapshotMethod, snapshotParamValueListDtos, policyType);

            // A parameter gets a value list only when its valueListName matches a header key from
            // the FimNode map; unmatched names leave valueList unset.
            for (SnapshotInfoDto.SnapshotParametersDto snapshotParameter : snapshotMethod.getParameters()) {
                if (snapshotParameter.getValueListName() != null &&
                        snapshotParamValueListDtos.containsKey(snapshotParameter.getValueListName())) {
                    snapshotParameter.setValueList(snapshotParamValueListDtos.get(snapshotParameter.getValueListName()));
                }
            }
        }

        return snapshotMethods;
    }

    /**
     * Only OST_FIM methods on VMWARE policies are changed; the parameter list must be mutable,
     * which holds because the converter builds it as an ArrayList.
     */
    private void handleForVmwareType(SnapshotInfoDto snapshotMethod,
                                     Map<String, SnapshotParameterValueListDto> snapshotParamValueListDtos,
                                     PolicyType policyType) {
        
        if ("OST_FIM".equals(snapshotMethod.getMethodName()) && policyType == PolicyType.VMWARE) {
            // Adds an optional boolean application_consistent_snapshot parameter with range 0 to 1
            // and default "1".
            SnapshotInfoDto.SnapshotParametersDto appConsistentSnapshot = new SnapshotInfoDto.SnapshotParametersDto();
            appConsistentSnapshot.setDataType(SnapshotParamDataType.BOOLEAN);
            appConsistentSnapshot.setDefaultValue("1");
            appConsistentSnapshot.setLow(0);
            appConsistentSnapshot.setHigh(1);
            appConsistentSnapshot.setPrompt(messageSource.getMessage("JnBficKAPCON", null, LocaleContextHolder.getLocale()));
            appConsistentSnapshot.setRequired(false);
            appConsistentSnapshot.setKeyword("application_consistent_snapshot");
            snapshotMethod.getParameters().add(appConsistentSnapshot);
            // remove snap_type for vmware
            snapshotMethod.getParameters().removeIf(dto -> ("snap_type").equals(dto.getKeyword()));

            // A max_snapshots parameter whose high is Integer.MAX_VALUE is capped at 999999; any
            // other high value is kept.
            for(SnapshotInfoDto.SnapshotParametersDto aParam : snapshotMethod.getParameters()) {
                if("max_snapshots".equals(aParam.getKeyword())) {
                    if(aParam.getHigh() == Integer.MAX_VALUE) {
                        aParam.setHigh(MAX_SNAPSHOTS_DEFAULT_MAX_VALUE);
                    }
                }
            }
        }
    }

    /**
     * A null or empty filter matches every method; otherwise a new FilterEvaluator checks the DTO
     * against the expression on each call.
     */
    public boolean snapshotMethodMatchesFilter(SnapshotInfoDto dto, String filter) throws NBExpressionVisitException {
        if (filter != null && !filter.isEmpty()) {
            FilterEvaluator filterEvaluator = new FilterEvaluator();
            return filterEvaluator.matchesFilter(filter, dto);
        }

        return true;
    }

    List<SnapshotInfoDto> getSnapshotInfosByPolicyType(PolicyType policyType, String filter) throws NBExpressionVisitException {
        List<SnapshotInfoDto> snapshotInfoDtos = new ArrayList<>();
        // A null array from the facade yields an empty list rather than an error.
        SnapshotInfo[] snapshotInfo = policyNBSLFacade.getAllSnapshotMethods();

        if (snapshotInfo == null) {
            return snapshotInfoDtos;
        }

        for (SnapshotInfo info : snapshotInfo) {
            SnapshotInfoDto snapshotInfoDto = convertSnapshotInfoIntoSnapshotInfoDto(info);
            // A method is kept only if it matches the filter and lists the requested policy type
            // among its valid types.
            if (snapshotMethodMatchesFilter(snapshotInfoDto, filter)
                    && snapshotInfoDto.getValidPolicyTypes().contains(policyType)) {
                snapshotInfoDtos.add(snapshotInfoDto);
            }
        }

        return snapshotInfoDtos;
    }

    /**
     * Copies method name, path, capability flags and parameters; the capability and config entries
     * are cast to their 8.2.1 subtypes, and a different runtime type throws ClassCastException.
     */
    private SnapshotInfoDto convertSnapshotInfoIntoSnapshotInfoDto(SnapshotInfo info) {
        SnapshotInfoDto dto = new SnapshotInfoDto();
        dto.setMethodName(info.nameOfMethod);
        dto.setPath(info.path);

        SnapshotCapabilityInfo capInfo = (SnapshotCapabilityInfo)(Object)info.capInfo;
        dto.setAltClient(capInfo.alt_client);
        dto.setBli(capInfo.bli);
        dto.setBlocal(capInfo.blocal);
        dto.setDiskCredentials(capInfo.disk_credentials);
        dto.setFsMethod(capInfo.fs_method);
        dto.setHwMethod(capInfo.hw_method);
        dto.setManagement(capInfo.management);
        dto.setMapping(capInfo.mapping);
        dto.setNas(capInfo.nas);
        dto.setNdmpCredentials(capInfo.ndmp_credentials);
        dto.setPersistent(capInfo.persistent);
        dto.setRollback(capInfo.rollback);
        dto.setRotation(capInfo.rotation);
        dto.setVirtualMachine(capInfo.virtual_machine);
        dto.setVmCredentials(capInfo.vm_credentials);
        dto.setVolumeMethod(capInfo.volume_method);
        dto.setVxfsMethod(capInfo.vxfs_method);
        dto.setVxvmMethod(capInfo.vxvm_method);
        dto.setNfsMethod(capInfo.nfs_method);
        dto.setSnapdupeSupported(capInfo.snapdupe_supported);
        dto.setReplicationSupported(capInfo.replication_supported);
        dto.setDelayedMount(capInfo.delayed_mount);
        dto.setIndexFromSnapshotSupported(capInfo.index_from_snapshot_supported);
        dto.setNdmpDm(capInfo.ndmp_dm);

        List<PolicyType> validPolicyTypes = new ArrayList<>();
        boolean[] policies = capInfo.policies;
        // Each array index is used as a policy type id. Example: if only positions 0 and 13 are
        // true, the valid types are PolicyType.fromId(0) and PolicyType.fromId(13).
        for (int i = 0; i < policies.length; i++) {
            if (policies[i]) {
                validPolicyTypes.add(PolicyType.fromId(i));
            }
        }
        dto.setValidPolicyTypes(validPolicyTypes);

        List<SnapshotInfoDto.SnapshotParametersDto> configInfoDtos = new ArrayList<>();
        SnapshotConfigInfo[] snapshotConfigInfos = info.configInfoSeq;

        for (SnapshotConfigInfo configInfo : snapshotConfigInfos) {
            Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotConfigInfo snapshotConfigInfo821 = (Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotConfigInfo)(Object)configInfo;

            SnapshotInfoDto.SnapshotParametersDto snapshotParametersDto = new SnapshotInfoDto.SnapshotParametersDto();
            snapshotParametersDto.setDefaultValue(snapshotConfigInfo821.defaultValue);
            snapshotParametersDto.setHigh(snapshotConfigInfo821.high);
            snapshotParametersDto.setKeyword(snapshotConfigInfo821.keyword);
            snapshotParametersDto.setLow(snapshotConfigInfo821.low);
            snapshotParametersDto.setRequired(snapshotConfigInfo821.required);
            snapshotParametersDto.setDataType(SnapshotParamDataType.fromValue(snapshotConfigInfo821.dataType));

            // An empty value-list name is treated as absent, so no value list can be matched to
            // that parameter later.
            if(snapshotConfigInfo821.valueListName != null && !snapshotConfigInfo821.valueListName.isEmpty()) {
                snapshotParametersDto.setValueListName(snapshotConfigInfo821.valueListName);
            }

            // The prompt is looked up by a key built from method name and keyword; when no key can
            // be built, the prompt text sent by the facade is used instead.
            try {
                String promptKey = PolicyConverter.getSnapshotParamPromptMessageKey(info.nameOfMethod, snapshotConfigInfo821.keyword);
                snapshotParametersDto.setPrompt(messageSource.getMessage(promptKey, null, LocaleContextHolder.getLocale()));
            } catch (InconsistentDataException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Could not determine message key for snapshot parameter " + snapshotConfigInfo821.keyword + " prompt. Using English prompt instead.", e);
                }
                snapshotParametersDto.setPrompt(snapshotConfigInfo821.prompt);
            }
            
            configInfoDtos.add(snapshotParametersDto);
        }
        dto.setParameters(configInfoDtos);
        return dto;
    }

    /**
     * Returns a mutable one-element list holding the default "NO" for the supported name; any
     * other name throws BadRequestException.
     */
    private List<String> getDefaultSetting(String configurationName) throws BadRequestException {
        if (CASE_INSENSITIVE_HOSTNAME_VALIDATION.equals(configurationName)) {
            ArrayList<String> defaultSetting =
                    new ArrayList<>(Arrays.asList(CASE_INSENSITIVE_HOSTNAME_VALIDATION_DEFAULT));
            return defaultSetting;
        } else {
            throw new BadRequestException("Unsupported configurationName : " +  configurationName);
        }
    }

    public BpconfigDto getPolicyHostConfiguration(String configurationName)
            throws BadRequestException, NBDaoException {
        // The default is set first, so an unsupported name fails before any configuration read.
        BpconfigDto response = new BpconfigDto();
        response.setValue(getDefaultSetting(configurationName));
        response.setName(configurationName);

        try {
            List<BpconfigDto> responses = bpconfigService.getLocalConfiguration(configurationName);
            // The stored value replaces the default only when exactly one entry is returned; zero
            // entries or several entries keep the default.
            if (!responses.isEmpty() && responses.size() <= 1) {
                response.setValue(responses.get(0).getValue());
            }
            return response;
        } catch (NBDaoException | com.cyvira.common.exception.NBException e) {
            String errorMsg = "Unable to bp.conf entry";
            logger.error(errorMsg, e);
            throw new NBDaoException(13, errorMsg, e);
        }
    }


}
