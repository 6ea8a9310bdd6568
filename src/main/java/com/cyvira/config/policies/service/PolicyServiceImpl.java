/*
 * Implements the policy service contract by reading policies from the DAO and writing them through
 * it, keeping a lite policy store in step, and calling workload listeners for CDP-enabled
 * policies. Reads load a Policy entity, adjust a few attribute values in memory, map it to a
 * PolicyDto and serialize it with a schema filter chosen by policy type and version. Create and
 * update take a PolicyDto under the "policy" key of a ServiceContext, validate and prepare it
 * through a type-specific strategy, and replace it with a mapped Policy entity plus client,
 * schedule, selection and catDRInfo entries. They then call the DAO, copy the returned generation
 * id into the dto and pass it to the lite store. For CDP-enabled policies, a listener subscribes
 * before the database write, runs its post step after success, and cleans up after failure; delete
 * unsubscribes before removing the policy.
 */
package com.cyvira.config.policies.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.ClientNotFoundException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.PolicyAlreadyExistsException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.exception.ScheduleNotFoundException;
import com.cyvira.config.policies.PoliciesConstants;
import com.cyvira.config.policies.dao.PolicyDao;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.domain.Schedule;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.PolicyPatchDto;
import com.cyvira.config.policies.dto.SnapshotErrorResponseDto;
import com.cyvira.config.policies.dto.ValidateSnapshotRequestDto;
import com.cyvira.config.policies.exception.PolicyValidationException;
import com.cyvira.config.policies.mapper.Mapper;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.config.policies.schema.filter.PolicyTypeDefinitionFilter;
import com.cyvira.config.policies.schema.reader.PolicyTypeDefinitionReader;
import com.cyvira.config.policies.validator.CdpPolicyValidator;
import com.cyvira.config.policies.validator.PolicyValidationResult;
import com.cyvira.configclient.common.ApiSupportedPolicies;
import com.cyvira.configclient.common.Constants;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.configclient.policies.service.PolicyService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VirtualMachineWorkloadType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.PolicyNBSLFacade;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.web.converter.Converter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriUtils;

/**
 * This is the service implementation for policy resource.
 */
@Service
public class PolicyServiceImpl implements PolicyService {

    /**
     * Class specific logger.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyServiceImpl.class);

    /**
     * Converter from Policy to PolicyResourceDto.
     */
    @Autowired
    private Converter converter;
    /**
     * The DAO object handles all interactions with the database.
     */
    @Autowired
    private PolicyDao dao;

    /**
     * Service that maintains the lite version of the policies.
     */
    @Autowired
    private PolicyLiteService policyLiteService;

    /**
     * Mapper to convert Policy to PolicyDto.
     */
    @Autowired
    private Mapper<Policy, PolicyDto> policyDtoMapper;

    /**
     * Mapper to convert PolicyDto to Policy.
     */
    @Autowired
    private Mapper<PolicyDto, Policy> policyMapper;

    /**
     * This factory class finds the appropriate context strategy implementation via the policy type.
     * One of the strategy implementations could be used to prepare/customize the policy DTO before it
     * is processed.
     */
    @Autowired
    private ContextStrategyFactory contextStrategyFactory;

    /**
     * Contains all the policy types that are supported by APIs.
     */
    @Autowired
    private ApiSupportedPolicies supportedPolicies;

    /**
     * Factory to get the policy handling workload specific.
     */
    @Autowired
    private WorkloadPolicyListenerFactory workloadPolicyListenerFactory;

    /**
     * common utilities of cdp.
     */
    @Autowired
    private CdpCommonService cdpCommonService;


    /**
     * PolicyNBSLFacade.
     */
    @Autowired
    private PolicyNBSLFacade policyNBSLFacade;

    /**
     * MessageSource for fetching i18n parameterized messages.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Object mapper to convert objects from/to json format.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Constructor for PolicyServiceImpl.
     */
    public PolicyServiceImpl() {
        // With NON_NULL inclusion, null PolicyDto fields are left out of generated policy data;
        // the same mapper parses that data back in getPolicyDto, so left-out fields return with
        // their default values.
        this.objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#getPolicies(com.cyvira.nbpagination.
     * LimitOffsetPageRequest, java.lang.String, boolean)
     */
    @Override
    public Page<PolicyResourceDto> getPolicies(
            LimitOffsetPageRequest pageRequest, String filter, boolean cacheRefresh)
            throws NBDaoException, NBExpressionVisitException, IOException {
        // The guard skips building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getting page of policies: " + pageRequest);
        }
        // Paged reads come from the lite store, not the DAO; cacheRefresh is passed through
        // unchanged.
        return this.policyLiteService.getPolicies(pageRequest, filter, cacheRefresh);
    }

    /* (non-Javadoc)
     * @see com.cyvira.configclient.policies.service.PolicyService#fetchAll(boolean)
     */
    @Override
    public List<PolicyResourceDto> fetchAll(boolean allAttributes) throws NBDaoException, IOException {
        List<PolicyResourceDto> dtos;
        // With allAttributes, full Policy entities are loaded and converted one by one to
        // PolicyResourceDto; otherwise the DAO returns the DTO list directly with no conversion
        // here.
        if (allAttributes) {
            List<Policy> policies = this.dao.fetchAll(allAttributes);
            dtos = new ArrayList<>(policies.size());
            for (Policy aPolicy : policies) {
                PolicyResourceDto dto = this.converter.convert(aPolicy, PolicyResourceDto.class);
                dtos.add(dto);
            }
        } else {
            dtos = this.dao.fetchAll();
        }
        return dtos;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#getPolicyByName(java.lang.String, boolean,
     *      java.lang.String)
     */
    @Override
    public PolicyResourceDto getPolicyByName(String policyName, boolean useGenericSchema, String version)
            throws NBDaoException, PolicyNotFoundException {
        // Passes an empty map, so the policy dto mapper receives no additional parameters.
        return getPolicyByName(policyName, useGenericSchema, version, Collections.emptyMap());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#getPolicyByName(java.lang.String, boolean,
     *      java.lang.String, java.util.Map)
     */
    @Override
    public PolicyResourceDto getPolicyByName(
            String policyName,
            boolean useGenericSchema,
            String version,
            Map<String, Object> additionalParams) throws NBDaoException, PolicyNotFoundException {
        // The entity is adjusted in memory before serialization; only the returned object changes
        // here, and no DAO write follows.
        Policy policy = this.dao.getByName(policyName);
        // A stored max jobs per class of Integer.MAX_VALUE is reported as 0; for example,
        // 2147483647 becomes 0, while 5 or null stay as they are.
        if (null != policy.getPolicyAttributes() && null != policy.getPolicyAttributes().getMaxJobsPerClass() && Integer.MAX_VALUE == policy
                .getPolicyAttributes().getMaxJobsPerClass()) {
            policy.getPolicyAttributes().setMaxJobsPerClass(0);
        }
        // For the policy type text "Deployment", the default deployment schedules are removed
        // before the data is built, so they do not appear in the output.
        if (null != policy.getPolicyAttributes() && "Deployment".equals(policy.getPolicyAttributes().getPolicyTypeText())) {
            removeDefaultDeploymentSchedulesFromPolicy(policy);
        }
        // Snapshot args are rewritten only when they exist and the policy's virtual machine type
        // id equals the AHV id.
        if (null != policy.getPolicyAttributes() && null != policy.getPolicyAttributes().getSnapshotMethodArgs()
                && policy.getPolicyAttributes().getUseVirtualMachine()==(VirtualMachineWorkloadType.AHV.getId())) {
            policy.getPolicyAttributes().setSnapshotMethodArgs(getUpdatedSnapArgs(policy.getPolicyAttributes().getSnapshotMethodArgs()));
        }
        // Type and version support checks and the schema filter both run inside
        // generatePolicyData, so this call can throw PolicyUnsupportedOperationException or
        // PolicyServiceException.
        String policyData = this.generatePolicyData(useGenericSchema, version, policy, additionalParams);
        PolicyResourceDto policyResourceDto = new PolicyResourceDto();
        policyResourceDto.setPolicyName(policyName);
        policyResourceDto.setPolicyData(policyData);
        // The entity's generation id is returned alongside the JSON data and the requested name.
        policyResourceDto.setGenerationId(policy.getPolicyAttributes().getGeneration());
        return policyResourceDto;
    }

    /**
     * When both the virtual machine backup and its override entry are set, switches the virtual machine
     * backup value from 1 to 2 and drops the override entry.
     * @param snapshotMethodArgs snapshot method args of the policy
     * @return the updated snapshot method args
     */
    private String getUpdatedSnapArgs(String snapshotMethodArgs) {
        // Nothing changes unless both entries are present. Example:
        // "a=1,Virtual_machine_backup=1,Override_Virtual_machine_bkp=2" becomes
        // "a=1,Virtual_machine_backup=2". The override with a leading comma is tried first, then
        // with a trailing comma, then bare, so one separating comma goes with it. String.replace
        // changes every occurrence.
        if (snapshotMethodArgs.contains("Virtual_machine_backup=1") && snapshotMethodArgs.contains("Override_Virtual_machine_bkp=2")) {
            snapshotMethodArgs = snapshotMethodArgs.replace("Virtual_machine_backup=1", "Virtual_machine_backup=2");
            // Example with the override first:
            // "Override_Virtual_machine_bkp=2,Virtual_machine_backup=1" has no leading-comma form,
            // so the trailing-comma branch leaves "Virtual_machine_backup=2".
            if(snapshotMethodArgs.contains(",Override_Virtual_machine_bkp=2")) {
                snapshotMethodArgs = snapshotMethodArgs.replace(",Override_Virtual_machine_bkp=2", "");
            } else if(snapshotMethodArgs.contains("Override_Virtual_machine_bkp=2,")) {
                snapshotMethodArgs = snapshotMethodArgs.replace("Override_Virtual_machine_bkp=2,", "");
            } else {
                snapshotMethodArgs = snapshotMethodArgs.replace("Override_Virtual_machine_bkp=2", "");
            }
        }
        return snapshotMethodArgs;
    }

    /**
     * Removes the default deployment schedules from a deployment policy.
     * @param policy the deployment policy
     */
    void removeDefaultDeploymentSchedulesFromPolicy(Policy policy) {
        // A policy with a null schedule list is left untouched.
        if(null!=policy.getSchedule()) {
            //using iterator.remove as avoiding concurrent modifications.
            Iterator<Schedule> it = policy.getSchedule().iterator();
            while (it.hasNext()) {
                // Matching is by schedule label against
                // PoliciesConstants.DEFAULT_DEPLOYMENT_SCHEDULES. Removal changes the policy's own
                // list in place, so that list must support Iterator.remove.
                if (PoliciesConstants.DEFAULT_DEPLOYMENT_SCHEDULES.contains(it.next().getLabel())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Generates the policy data in json string format.
     *
     * @param useGenericSchema true to enable the generic schema
     * @param version          policy schema version
     * @param policy           policy entity to be trasformed in to the policy data.
     * @param additionalParams additional parameters passed to the policy dto mapper
     * @return policy data in json string format.
     */
    @SuppressWarnings("unchecked")
    public String generatePolicyData(boolean useGenericSchema, String version, Policy policy, Map<String, Object> additionalParams) {
        // Support checks run here, before the try, so PolicyUnsupportedOperationException reaches
        // the caller unwrapped rather than becoming a PolicyServiceException.
        PolicyDto policyDto = generatePolicyDto(useGenericSchema, version, policy, additionalParams);
        // Create the json string representation of the policy dto.
        String policyData = null;
        try {
            // The generic schema uses the filter named "Generic"; otherwise the dto's policy type
            // picks the filter. Together with the version, the filter decides which dto properties
            // get written.
            String policyTypeSchema = useGenericSchema ? "Generic" : policyDto.getPolicyType();
            policyData = this.objectMapper.writer(
                    PolicyTypeDefinitionFilter.getInstance()
                            .getPolicyFilter(policyTypeSchema, version)
            )
                    .writeValueAsString(policyDto);
        } catch (Exception e) {
            // Any writer or filter failure is wrapped with the policy name; the message names
            // getPolicyByName for every caller, including copy and delete.
            String policyName = policy.getPolicyName();
            throw new PolicyServiceException(
                    "getPolicyByName(" + policyName + ") - Error creating policy json payload.", e);
        }
        return policyData;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#createPolicy(com.cyvira.config.policies.
     *      model.ServiceContext)
     */
    @Override
    public ServiceContext createPolicy(final ServiceContext requestContext)
            throws NBDaoException, BadRequestException, GenericSubscriptionException, NBException, IllegalAccessException,
            InvocationTargetException, PolicyValidationException, InvalidInputException {

        // Stays null on the non-CDP path; each listener helper below runs only when isCdpEnabled
        // is true, so none of them receives null.
        SubscriptionContext subscriptionContext = null;

        // The dto reference is kept locally because preparePolicyRequestContext replaces the
        // "policy" entry with the mapped Policy entity.
        final PolicyDto policyDto = (PolicyDto) requestContext.get("policy");

        // Computed once, so the pre, post and fail-back steps all follow the same decision.
        boolean isCdpEnabled = cdpCommonService.isCdpEnabled(policyDto);
        if (isCdpEnabled) {
            // A CDP policy must pass all five checks joined with and. The combined validator is
            // applied to the dto before any mapping or database work.
            PolicyValidationResult validationResult = CdpPolicyValidator.isAcceleratorEnabled()
                    .and(CdpPolicyValidator.isNotIntelligentPolicy())
                    .and(CdpPolicyValidator.isOnlyFullBackupSchedule())
                    .and(CdpPolicyValidator.isSingleForcedRescanAndAtleastOneFullBackup())
                    .and(CdpPolicyValidator.isSingleVMSelectedForBackup()).apply(policyDto);
            // On failure, the reason or a default text is logged, and the exception carries the
            // validator's error code, or -1 when it has none. Nothing has been subscribed at this
            // point.
            if (!validationResult.isValid()) {
                String eMsg = validationResult.getReason()
                                            .orElse("Error occurred while servicing create policy request.");
                LOGGER.error(eMsg);
                throw new PolicyValidationException(
                        validationResult.getErrorCode().orElse(-1));
            }
            // Subscription runs before the try, so a failing subscribe leaves no database write
            // and does not reach the cleanup in the catch below.
            this.preCreatePolicyHandling(subscriptionContext = new SubscriptionContext(policyDto));
        }
        try {
            // Preparation runs inside the try, so strategy validation or mapping errors on a CDP
            // policy also trigger listener cleanup.
            preparePolicyRequestContext(requestContext);
            ServiceContext responseContext = this.dao.createPolicy(requestContext);
            // The DAO response must hold an Integer under "generationId"; copying it into the dto
            // gives the lite store the same generation as the database.
            Integer generationId = (Integer) responseContext.get("generationId");
            policyDto.setGeneration(generationId);
            // The lite store is updated only after the DAO write succeeds, so a failed insert
            // leaves it unchanged.
            this.policyLiteService.createPolicy(policyDto);
            if (isCdpEnabled) {
                postCreatePolicyHandling(subscriptionContext);
            }
            return responseContext;
        } catch (Exception ex) {
            if (isCdpEnabled) {
                createPolicyFailBackHandling(subscriptionContext);
            }
            throw ex;
        }
    }

    /**
     * Each helper here resolves the listener from the subscription context's request context on
     * every call, rather than caching it.
     */
    private void createPolicyFailBackHandling(SubscriptionContext sc) throws GenericSubscriptionException, NBException {
        this.workloadPolicyListenerFactory.getWorkloadListener(sc.getRequestContext()).cleanup(sc);
    }

    private void postCreatePolicyHandling(SubscriptionContext sc) {
        this.workloadPolicyListenerFactory.getWorkloadListener(sc.getRequestContext()).postListener(sc);
    }

    /**
     * Pre-create handling amounts to subscribing through the workload listener via
     * createPolicyForCdp.
     */
    private void preCreatePolicyHandling(SubscriptionContext subscriptionContext) throws GenericSubscriptionException, NBException {
        this.createPolicyForCdp(subscriptionContext);
    }

    private void createPolicyForCdp(SubscriptionContext sc) throws GenericSubscriptionException, NBException {
        this.workloadPolicyListenerFactory.getWorkloadListener(sc.getRequestContext()).subscribe(sc);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#updatePolicy(com.cyvira.config.policies.
     *      model.ServiceContext)
     */
    @Override
    public ServiceContext updatePolicy(final ServiceContext requestContext)
            throws NBDaoException, GenericSubscriptionException, NBException, InvalidInputException {

        // Preparation runs before the try, so validation or mapping failures throw before any
        // subscription, and the local dto stays reachable after the context entry is replaced.
        PolicyDto policyDto = (PolicyDto) requestContext.get("policy");
        preparePolicyRequestContext(requestContext);

        SubscriptionContext subscriptionContext = null;
        PolicyWorkloadListener preListener = null;
        try {
            // Listener work happens only when CDP is enabled, a parameter differs from the
            // existing policy, and toProccedFurther agrees. Otherwise the update is a plain DAO
            // write plus lite store update.
            if (this.cdpCommonService.isCdpEnabled(policyDto) && this.cdpCommonService
                    .isParameterChangedFromExistingPolicy(requestContext, policyDto) && this.cdpCommonService.toProccedFurther(policyDto)) {
                // One listener is resolved and reused for the pre, post and fail-back steps of
                // this update.
                subscriptionContext = this.cdpCommonService.getSubscriptionContext(policyDto);
                preListener = this.workloadPolicyListenerFactory.getWorkloadListener(subscriptionContext.getRequestContext());
                this.preUpdatePolicyHandling(subscriptionContext, preListener);
            }
            // The DAO's returned generation id is copied into the dto before the lite store
            // update, as in createPolicy.
            ServiceContext responseContext = this.dao.updatePolicy(requestContext);
            Integer generationId = (Integer) responseContext.get("generationId");
            policyDto.setGeneration(generationId);

            this.policyLiteService.updatePolicy(policyDto);
            // Both values are non-null only when the CDP branch above ran.
            if (null != subscriptionContext && null != preListener) {
                this.postUpdatePolicyHandling(subscriptionContext, preListener);
            }

            return responseContext;
        } catch (NBDaoException | NBException  e) {
            LOGGER.error("Error while update plicy", e);
            if (null != subscriptionContext && null != preListener) {
                this.failBackUpdatePolicyHandling(subscriptionContext, preListener);
            }
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#combinePatchFields(com.cyvira.config.
     *      policies.dto.PolicyDto, com.cyvira.config.policies.dto.PolicyPatchDto)
     */
    @Override
    public void combinePatchFields(PolicyDto policyDtoToUpdate, PolicyPatchDto policyPatchDto) {
        // Only the active flag is merged, and a null flag in the patch keeps the existing value.
        // Both dtos must have non-null attributes.
        if (policyPatchDto.getAttributes().getActive() != null) {
            policyDtoToUpdate.getAttributes().setActive(policyPatchDto.getAttributes().getActive());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#copyPolicy(java.lang.String, java.lang.String)
     */
    @Override
    public void copyPolicy(String newPolicy, String existingPolicy)
            throws InvalidInputException, PolicyNotFoundException, NBDaoException, BadRequestException,
            GenericSubscriptionException, NBException, IllegalAccessException, InvocationTargetException,
            PolicyValidationException {
        // A copy is a full create from the existing policy's data, so CDP validation,
        // subscription, strategy validation and the lite store update all run for it.
        try {
            LOGGER.debug("Copying policy...");
            final ServiceContext requestContext = prepareServiceContextForCopy(newPolicy, existingPolicy);
            // PolicyDto objectMapping should happen within createPolicy (semantic validation)
            this.createPolicy(requestContext);
        } catch (NBDaoException e) {
            LOGGER.error("Failed to copy policy, catch this and throw appropriate exception: " + e);
            // DAO error 230 becomes PolicyNotFoundException and 8818 becomes
            // InvalidInputException(8818); any other DAO error is rethrown unchanged.
            if (e.getErrorCode() == 230) {
                LOGGER.error("Throwing PolicyNotFoundException", e);
                throw new PolicyNotFoundException();
            } else if (e.getErrorCode() == 8818) {
                LOGGER.error("Throwing InvalidInputException", e);
                throw new InvalidInputException(8818);
            }
            throw e;
        } catch (final EntityAlreadyExistsException e) {
            // A name clash reported during create is re-raised as PolicyAlreadyExistsException,
            // with a localized message carrying the new policy name.
            LOGGER.error("Throwing PolicyAlreadyExistsException", e);
            throw new PolicyAlreadyExistsException(
                    new LocalizableMessage("config.policies.already.exists", new String[]{newPolicy}));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#prepareServiceContextForCopy(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public ServiceContext prepareServiceContextForCopy(final String newPolicy, final String existingPolicy)
            throws PolicyNotFoundException, NBDaoException, BadRequestException {
        // If the DAO returns null, the context is returned empty, with no "policy" or "policyName"
        // entry.
        final ServiceContext requestContext = new ServiceContext();
        final Policy policy = this.dao.getByName(existingPolicy);
        if (null != policy) {
            // The fetched entity is renamed in memory before serialization, so the resulting dto
            // already carries the new name.
            policy.setPolicyName(newPolicy);
            // Round trip: entity to JSON through the version 6.0 filter for its own policy type,
            // then back to a PolicyDto. Only properties that filter writes carry over into the
            // copy, and unsupported types fail the support check.
            final String policyData = this.generatePolicyData(false, "6.0", policy, Collections.emptyMap());
            final PolicyDto policyDto = this.getPolicyDto(policyData);
            requestContext.put("policy", policyDto);
            requestContext.put("policyName", newPolicy);
        }
        return requestContext;
    }

    /**
     * @param backupSelections List of include/exclude objects
     * @return list of encoded strings
     */
    private List<String> getEncodedIncludeStrings(final List<String> backupSelections) {
        // Each selection is URL-encoded as UTF-8 through UriUtils.encode; input order is kept, and
        // an empty input gives an empty list.
        final List<String> includeList = new ArrayList<>();
        for (final String backupSelection : backupSelections) {
            final String encodedBackupSelection = UriUtils.encode(backupSelection, "UTF-8");
            includeList.add(encodedBackupSelection);
        }
        return includeList;
    }

    /**
     * Policy patch does not contains any client. In case for other cases, another validation will be performed.
     * @param requestContext the request context
     * @return true if the request is not a policy patch
     */
    private boolean requiresClientValidation(ServiceContext requestContext) {
        // A "policyPatch" entry in the context marks a patch request; any other request gets
        // client validation.
        final PolicyPatchDto policyPatchDto = (PolicyPatchDto) requestContext.get("policyPatch");
        return policyPatchDto==null;
    }

    /**
     * common preparation for request context and validation.
     * @param requestContext the request context
     * @throws BadRequestException
     * @throws InvalidInputException
     */
    private void preparePolicyRequestContext(final ServiceContext requestContext) throws BadRequestException, InvalidInputException {
        // Precondition: "policy" holds a PolicyDto whose policy type selects the strategy from the
        // factory.
        final PolicyDto policyDto = (PolicyDto) requestContext.get("policy");

        // Apply context strategy and do any semantic validation in the strategy implementations.
        final RequestContextStrategy requestContextStrategy = this.contextStrategyFactory
                .getContextStrategyFactory(policyDto.getPolicyType());

        // Validation runs before preparation, so prepareDto sees a dto that passed validateDto;
        // client validation follows only for non-patch requests.
        requestContextStrategy.validateDto(policyDto);
        requestContextStrategy.prepareDto(policyDto);

        if(requiresClientValidation(requestContext)){//It is POST/PUT case (not patch).
            requestContextStrategy.validateDtoClients(policyDto);
        }
        // Map the dto so we can transform the policy dto structure to policy object.
        Policy policy;
        try {
            // Default properties for the policy type at schema version 6.0 are handed to the
            // mapper with the dto.
            final Map<Object, Object> defaultPropertiesMap = PolicyTypeDefinitionReader.getInstance()
                    .readDefaultProperties(policyDto.getPolicyType(), "6.0");
            // Special case for hypervisor: the default snapshot method args depend on the virtualization host type.
            if (policyDto.getPolicyType() != null && policyDto.getPolicyType().equals("Hypervisor")) {
                // Changes go to a copy, leaving the map returned by the reader untouched.
                final Map<Object, Object> defaultPropertiesMapCopy = new HashMap<>();
                defaultPropertiesMapCopy.putAll(defaultPropertiesMap);
                final AttributesDto attributes = policyDto.getAttributes();
                // An AHV virtual machine type gets the Nutanix default snapshot args; any other
                // value, including null attributes, gets the RHV default. Both source keys are
                // removed, so the mapper sees only snapshotMethodArgs.
                if (attributes != null &&  Integer.valueOf(VirtualMachineWorkloadType.AHV.getId()).equals(attributes.getUseVirtualMachine())) {
                    defaultPropertiesMapCopy.put("snapshotMethodArgs",
                            defaultPropertiesMapCopy.get("snapshotMethodArgsDefaultNutanix"));
                } else {
                    defaultPropertiesMapCopy.put("snapshotMethodArgs",
                            defaultPropertiesMapCopy.get("snapshotMethodArgsDefaultRHV"));
                }
                defaultPropertiesMapCopy.remove("snapshotMethodArgsDefaultRHV");
                defaultPropertiesMapCopy.remove("snapshotMethodArgsDefaultNutanix");
                policy = this.policyMapper.map(policyDto, defaultPropertiesMapCopy);
            } else {
                policy = this.policyMapper.map(policyDto, defaultPropertiesMap);
            }
        } catch (IllegalArgumentException e) {
            // Report IllegalArgumentException from the mapping as BadRequestException
            throw new BadRequestException(e.getMessage());
        } catch (Exception e) {
            throw new PolicyServiceException("Unexpected error in processing the request.", e);
        }

        // From here on, "policy" holds the Policy entity rather than the dto. Client, include,
        // exclude and catDRInfo entries are added only when non-null, but "schedule" is always
        // put, even when null.
        requestContext.put("policy", policy);
        if (policyDto.getClients() != null) {
            requestContext.put("client", policyDto.getClients());
        }
        requestContext.put("schedule", policyDto.getSchedules());
        if (policyDto.getBackupSelections() != null) {
            requestContext.put("includes", policyDto.getBackupSelections());
        }
        if (policyDto.getExcludeSelections() != null) {
            requestContext.put("excludes", policyDto.getExcludeSelections());
        }
        if (policyDto.getCatdrinfo() != null) {
            requestContext.put("catDRInfo", policyDto.getCatdrinfo());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#deletePolicy(com.cyvira.config.policies.
     *      model.ServiceContext)
     */
    @Override
    public ServiceContext deletePolicy(final ServiceContext requestContext)
            throws NBDaoException, JsonProcessingException, GenericSubscriptionException, NBException {
        // Unsubscribing runs before the database delete and first loads the policy, so a missing
        // policy fails before anything is deleted.
        final String policyName = requestContext.getString("policyName");
        this.preDeletePolicyHandling(policyName);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("deleting policy: " + policyName);
        }
        // The database delete comes before the lite store delete, so a DAO failure leaves the lite
        // entry in place.
        final ServiceContext response = this.dao.deletePolicy(requestContext);
        this.policyLiteService.deletePolicy(policyName);
        return response;
    }


    private ServiceContext preparePolicyContextForCdp(final String policyName)
            throws BadRequestException, PolicyNotFoundException, NBDaoException {
        // Uses the generic schema at version 6.0, which skips the supported-type check in
        // generatePolicyDto, so the CDP check can run on any policy type.
        final Policy policy = this.dao.getByName(policyName);
        final ServiceContext requestContext = new ServiceContext();
        final String policyData = this.generatePolicyData(true, "6.0", policy, Collections.emptyMap());
        final PolicyDto policyDto = this.getPolicyDto(policyData);
        requestContext.put("policy", policyDto);
        return requestContext;
    }

    @Override
    public void preDeletePolicyHandling(String policyName)
            throws GenericSubscriptionException, NBException, NBDaoException {

        final ServiceContext requestContext = this.preparePolicyContextForCdp(policyName);
        final PolicyDto policyDto = (PolicyDto) requestContext.get("policy");
        // Non-CDP policies return without any listener call.
        if (!this.cdpCommonService.isCdpEnabled(policyDto)) {
            return;
        }
        // The listener is resolved from the same request context that wraps the policy dto.
        SubscriptionContext subscriptionContext = new SubscriptionContext(requestContext);
        this.workloadPolicyListenerFactory.getWorkloadListener(requestContext).unSubscribe(subscriptionContext);
    }

    private void preUpdatePolicyHandling(SubscriptionContext sc, PolicyWorkloadListener policyWorkloadListener) throws GenericSubscriptionException, NBException {
        // Each of the update pre, post and fail-back steps acts only when cdpCommonService reports
        // a backup selection on the dto.
        final PolicyDto policyDto = (PolicyDto)sc.getRequestContext().get("policy");
        if (this.cdpCommonService.isBackupSelection(policyDto)) {
            LOGGER.debug("[Subscribe VM] case found for update");
            policyWorkloadListener.subscribe(sc);
        }
    }

    private void postUpdatePolicyHandling(SubscriptionContext sc, PolicyWorkloadListener policyWorkloadListener) throws GenericSubscriptionException {
        final PolicyDto policyDto = (PolicyDto)sc.getRequestContext().get("policy");
        if (this.cdpCommonService.isBackupSelection(policyDto)) {
            LOGGER.debug("[Subscribe VM] post update after updating the policy ");
            // The VM id is set from the dto's instance uuid before the post step runs, and the
            // fail-back step does the same before cleanup.
            sc.setVmId(this.cdpCommonService.getInstanceUuid(policyDto));
            policyWorkloadListener.postListener(sc);
        }
    }

    private void failBackUpdatePolicyHandling(SubscriptionContext sc, PolicyWorkloadListener policyWorkloadListener) throws GenericSubscriptionException {
        final PolicyDto policyDto = (PolicyDto)sc.getRequestContext().get("policy");
        if (this.cdpCommonService.isBackupSelection(policyDto)) {
            LOGGER.debug("[Subscribe VM] post update after updating the policy ");
            sc.setVmId(this.cdpCommonService.getInstanceUuid(policyDto));
            try {
                // Cleanup NBException is logged and swallowed, so updatePolicy still rethrows the
                // original failure.
                policyWorkloadListener.cleanup(sc);
            } catch (NBException e) {
                LOGGER.error("[Subscribe_VM] Error while cleanup during fail back, can be avoided", e);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#updateBackupSelections(com.cyvira.
     *      config.policies.model.ServiceContext)
     */
    @Override
    public ServiceContext updateBackupSelections(final ServiceContext requestContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, JsonProcessingException,
            PolicyGenerationMismatchException {

        // Passes the context straight to the DAO, with no CDP handling or lite store update.
        return this.dao.updateBackupSelections(requestContext);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#deleteBackupSelections(com.cyvira.
     *      config.policies.model.ServiceContext)
     */
    @Override
    public ServiceContext deleteBackupSelections(final ServiceContext requestContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, JsonProcessingException,
            PolicyGenerationMismatchException {

        // Calls the same DAO method as updateBackupSelections, passing the context unchanged.
        return this.dao.updateBackupSelections(requestContext);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#deleteClient(com.cyvira.config.
     *      policies.model.ServiceContext)
     */
    @Override
    public ServiceContext deleteClient(final ServiceContext requestContext) throws NBDaoException,
            PolicyNotFoundException, ClientNotFoundException, JsonProcessingException, PolicyGenerationMismatchException {

        // Direct DAO delegation, like the schedule and client calls below; unlike create, update
        // and delete, none of them touches the lite store or the listeners.
        return this.dao.deleteClient(requestContext);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#addUpdateClient(com.cyvira.config.
     *      policies.model.ServiceContext)
     */
    @Override
    public ServiceContext addUpdateClient(final ServiceContext context)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException {

        return this.dao.addUpdateClient(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#deleteSchedule(com.cyvira.config.
     *      policies.model.ServiceContext)
     */
    @Override
    public ServiceContext deleteSchedule(final ServiceContext requestContext)
            throws NBDaoException, PolicyNotFoundException, ScheduleNotFoundException, JsonProcessingException,
            PolicyGenerationMismatchException, BadRequestException {

        return this.dao.deleteSchedule(requestContext);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#updateSchedule(com.cyvira.config.
     *      policies.model.ServiceContext)
     */
    @Override
    public ServiceContext updateSchedule(final ServiceContext requestContext)
            throws NBDaoException, PolicyNotFoundException, BadRequestException, PolicyGenerationMismatchException {

        return this.dao.updateSchedule(requestContext);
    }



    /* (non-Javadoc)
     * @see com.cyvira.configclient.policies.service.PolicyService#getPolicyInfo(java.lang.String, boolean,
     *      java.lang.String)
     */
    @Override
    public PolicyDto getPolicyInfo(String policyName, boolean useGenericSchema,
            String version) throws PolicyNotFoundException {
        // Both a not-found result and any other DAO failure surface as a plain
        // PolicyNotFoundException; the cause is only logged.
        Policy policy = null;

        try {
            policy = this.dao.getByName(policyName);
        } catch (PolicyNotFoundException | NBDaoException e) {
            LOGGER.error("Failed to get details for policy " + policyName + "with exception: ", e);
            throw new PolicyNotFoundException();
        }
        // Returns the mapped dto without JSON serialization, so no schema filter applies, though
        // the version support checks still do.
        return generatePolicyDto(useGenericSchema, version, policy, Collections.emptyMap());
    }

    private PolicyDto generatePolicyDto(boolean useGenericSchema, String version, Policy policy, Map<String, Object> additionalParams) {
        // Determine if the policy type/version is supported by the API.
        final String policyType = policy.getPolicyAttributes().getPolicyTypeText();
        PolicyDto policyDto = null;
        if ("1.0".equals(version)) {
            if (!Constants.SUPPORTED_POLICY_TYPES_1_0.contains(policyType)) {
                throw new PolicyUnsupportedOperationException(8808);
            }
        }
        if ("6.0".equals(version)) {
            if (!this.supportedPolicies.contains(policyType) && !useGenericSchema) {
                throw new PolicyUnsupportedOperationException(8809);
            }
        }

        try {
            // Create the policy dto from policy object.
            policyDto = this.policyDtoMapper.map(policy, additionalParams);
        } catch (Exception e) {
            // Mapper failures are wrapped with the policy name in a PolicyServiceException.
            String policyName = policy.getPolicyName();
            throw new PolicyServiceException(
                    "getPolicyByName(" + policyName + ") - Error creating policy json payload.", e);
        }
        return policyDto;
    }
    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#getPolicyDto(java.lang.String)
     */
    @Override
    public PolicyDto getPolicyDto(String policyData) throws BadRequestException {
        PolicyDto policyDto;
        try {
            // UnrecognizedPropertyException is a JsonMappingException, so it must be caught first
            // to report the offending field name. Other parse or mapping errors, then any
            // remaining exception, map to generic BadRequestException messages.
            policyDto = this.objectMapper.readValue(policyData, PolicyDto.class);
        } catch (UnrecognizedPropertyException e) {
            LOGGER.error(e, e);
            throw new BadRequestException("Field (" + e.getPropertyName() + ") not allowed by the schema.");
        } catch (JsonParseException | JsonMappingException e) {
            LOGGER.error(e, e);
            throw new BadRequestException("Error parsing the request json.");
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new BadRequestException("Error processing the request.");
        }

        return policyDto;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.cyvira.configclient.policies.service.PolicyService#removeClientfromClientList (java.lang.String,
     *      java.util.List)
     */
    @Override
    public List<ClientDto> removeClientfromClientList(final String clientName, final List<ClientDto> clientDtoList)
            throws ClientNotFoundException {

        // Clients match on clientId, ignoring case; null ids are skipped. The list is changed in
        // place and returned, so it must be modifiable.
        boolean clientFound = false;

        // Check if the client exists in the clients list.
        for (int clList = 0; clList < clientDtoList.size(); clList++) {
            ClientDto client = clientDtoList.get(clList);
            String uniqueClientId = client.getClientId();
            if (uniqueClientId != null && clientName.equalsIgnoreCase(uniqueClientId)) {
                // Only the first match is removed; breaking right away avoids the index shift the
                // removal causes. Example: ids "ClientA" and "clienta" with name "CLIENTA" lose
                // only "ClientA".
                clientDtoList.remove(clList);
                clientFound = true;
                break;
            }
        }
        // Throw client not found exception
        if (!clientFound) {
            // An empty list, or one with no match, throws ClientNotFoundException with code 236.
            throw new ClientNotFoundException(236);
        }

        return clientDtoList;
    }

    @Override
    @SuppressWarnings("squid:S3776")
    public Optional<SnapshotErrorResponseDto> validatePolicySnapshot(String policyName,
                                                                     ValidateSnapshotRequestDto validateSnapshotRequestDto) throws NotInRepositoryException {
        // A passing validation returns Optional.empty(); only an NBSLException produces a response
        // body.
        final List<String> errorMessages = new ArrayList<>();
        final SnapshotErrorResponseDto response = new SnapshotErrorResponseDto();
        try {
            policyNBSLFacade.validateSnapshotPolicy(policyName,validateSnapshotRequestDto.getValidationLevel());

        } catch (NBSLException e) {
            // Messages come in order: the localized text keyed by the error code, then each error
            // detail, then for code 2008004 an extra server group message.
            response.setErrorCode(e.getErrorCode());
            errorMessages.add(messageSource.getMessage(
                    String.valueOf(e.getErrorCode()),
                    null, LocaleContextHolder.getLocale()));
            for (CyviRaMessage error : e.getErrorDetails()) {
                errorMessages.add(error.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
            }
            if (e.getErrorCode() == 2008004) {
                errorMessages.add(new LocalizableMessage("config.policies.error.serverGroupNotExist").getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
            }

            // Code 230 is thrown as NotInRepositoryException with the original details and cause,
            // and the messages built above are dropped.
            if (e.getErrorCode() == 230) {
                throw new NotInRepositoryException(e.getErrorCode(), e.getErrorDetails(), e);
            }

            // Every other error code is returned as a response holding the code and the collected
            // messages.
            response.setErrorMessages(errorMessages);
            return Optional.of(response);
        }

        return Optional.empty();
    }

}
