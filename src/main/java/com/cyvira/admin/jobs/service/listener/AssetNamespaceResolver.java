package com.cyvira.admin.jobs.service.listener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.util.LazyInitializer;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.JobApplicationType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.data.domain.Page;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

/**
 * The purpose of this class is to obtain the base namespaces of the various workload types 
 * and to retrieve asset specific namespaces for a given workload type and asset ID.
 */
@Component
public class AssetNamespaceResolver {

    private static final String WORKLOAD_TYPE = "workloadType";
    private static final String NAMED_QUERY = "namedQuery";
    private static final String BASE_NAMESPACE = "baseNamespace";

    // Maps to look up the workload used to calculate the asset namespace,
    // by policy type or by application type.
    private final EnumMap<PolicyType, WorkloadType> policyTypeMap = new EnumMap<>(PolicyType.class);
    private final EnumMap<JobApplicationType, WorkloadType> applicationTypeMap = new EnumMap<>(JobApplicationType.class);

    // The workload map holds the configuration of each workload.
    // The attribute map is configured with any data needed by AssetServiceClient.
    private final EnumMap<WorkloadType, Map<String, String>> workloadMap = new EnumMap<>(WorkloadType.class);

    /**
     * Lazy, so the access-control facade and the client are only built on the first query, not
     * when the bean is constructed.
     */
    private LazyInitializer<AssetServiceClientUtil> clientUtil =
            new LazyInitializer<AssetServiceClientUtil>() {
                @Override
                protected AssetServiceClientUtil initialize() {
                    return AssetServiceClientUtil.Builder.newInstance().executor(
                            AccessControlFacade.getInstance()::executeAsWebService).build();
                }
            };

    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Plain HashSet, filled during init and returned as is by getRootNamespaces. Callers share
     * this instance.
     */
    private Set<String> rootNamespaces = new HashSet<>();

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetNamespaceResolver.class);

    /**
     * Default constructor. Add supported workloads here.
     */
    public AssetNamespaceResolver() {
    	// when adding a new workload, verify the named query exists in the dictionary
        registerPolicyTypeWorkload(WorkloadType.VMWARE, 
        		PolicyType.VMWARE, 
        		"vmware-get-asset-namespace");
        
        registerPolicyTypeWorkload(WorkloadType.KUBERNETES, 
        		PolicyType.KUBERNETES, 
        		"kubernetes-get-asset-namespace");
        
        registerApplicationTypeWorkload(WorkloadType.RHV, 
        		JobApplicationType.RHV,
        		"rhv-get-asset-namespace");
        
        registerApplicationTypeWorkload(WorkloadType.AHV, 
        		JobApplicationType.AHV,
        		"ahv-get-asset-namespace");
    }

    private void registerPolicyTypeWorkload(WorkloadType workloadType, PolicyType policyType,
            String namedQuery) {
        Map<String, String> attributeMap = new HashMap<>();
        // The lowercase enum name is the workload identifier sent to the asset service. For
        // example, VMWARE becomes "vmware".
        attributeMap.put(WORKLOAD_TYPE, workloadType.name().toLowerCase());
        attributeMap.put(NAMED_QUERY, namedQuery);

        policyTypeMap.put(policyType, workloadType);
        // The workload is the key, so registering the same workload again replaces its attribute
        // map and any base namespace already fetched for it.
        workloadMap.put(workloadType, attributeMap);
    }

    private void registerApplicationTypeWorkload(WorkloadType workloadType, JobApplicationType applicationType,
            String namedQuery) {
        Map<String, String> attributeMap = new HashMap<>();
        attributeMap.put(WORKLOAD_TYPE, workloadType.name().toLowerCase());
        attributeMap.put(NAMED_QUERY, namedQuery);

        applicationTypeMap.put(applicationType, workloadType);
        workloadMap.put(workloadType, attributeMap);
    }

    /**
     * Fetches the base namespace of each registered workload.
     */
    public void init() {
        // Base namespaces are not fetched in the constructor. Until this runs, all base-namespace
        // lookups are empty and getRootNamespaces is an empty set.
        fetchWorkloadBaseNamespaces();
    }

    /**
     * Returns the base namespaces fetched from the registered workloads.
     * @return the root namespaces
     */
    public Set<String> getRootNamespaces() {
    	return this.rootNamespaces;
    }
    
    /**
     * Get the initial namespace to use for a job entity.
     * If a namespace exists, use it, otherwise, use the workload's
     * base namespace. No namespace is returned when the workload
     * cannot be identified or has no base namespace.
     * @param entity
     * @return
     */
    public Optional<String> getInitialNamespace(JobdJobEntity entity) {
        // An existing non-blank namespace is returned unchanged, even if it differs from the
        // workload's base namespace.
        if (!StringUtils.isBlank(entity.getAssetNamespace())) {
            return Optional.of(entity.getAssetNamespace());
        }
        return getWorkloadBaseNamespace(entity);
    }
    
    /**
     * Get the initial namespace to use for a cached job.
     * If a namespace exists, use it, otherwise, use the workload's
     * base namespace. No namespace is returned when the workload
     * cannot be identified or has no base namespace.
     * @param entity
     * @return
     */
    public Optional<String> getInitialNamespace(CachedJob entity) {
        if (!StringUtils.isBlank(entity.getAssetNamespace())) {
            return Optional.of(entity.getAssetNamespace());
        }
        return getWorkloadBaseNamespace(entity);
    }    
    
    /**
     * Determines if an asset namespace calculation will be necessary for 
     * a job. Nothing is returned when the asset id is blank, the workload
     * cannot be identified, or the job already has a namespace other than
     * the workload's base namespace.
     * 
     * When a result is returned, it holds the workload and the asset id
     * needed to calculate the asset namespace.
     * @param entity
     * @return
     */
    public Optional<Pair<WorkloadType, String>> getUniqueAssetIdIfNamespaceCalculationNecessary(JobdJobEntity entity) {
        if (StringUtils.isBlank(entity.getAssetID())) {
            return Optional.empty();
        }
        
        Optional<WorkloadType> workload = getWorkload(entity);
        
        if(!workload.isPresent()) {
            return Optional.empty();
        }
        
        // Not null here, because every workload in the type maps was also put into workloadMap at
        // registration.
        Map<String, String> attributeMap = workloadMap.get(workload.get());

        // Check namespace only if workload type can be determined unambiguously
        if (!StringUtils.isBlank(entity.getAssetNamespace())
                && !entity.getAssetNamespace().equals(attributeMap.get(BASE_NAMESPACE))) {
            return Optional.empty();
        }

        return Optional.of(Pair.of(workload.get(), entity.getAssetID()));
    }
    
    /**
     * This method should be run asynchronously.
     * @param workloadType
     * @param assetId
     * @return
     */
    @Async("adminNamespaceTaskExecutor")
	public Future<Optional<String>> getAssetNamespaceAsync(WorkloadType workloadType, String assetId){
		// The value is computed before it is wrapped, so the call only runs on
		// adminNamespaceTaskExecutor when it goes through the Spring proxy. A call from inside
		// this class runs synchronously.
		return new AsyncResult<>(getAssetNamespace(workloadType, assetId));
	}
    
    public Optional<String> getWorkloadBaseNamespace(CachedJob cachedJob) {
        return Optional.ofNullable(getAttributeMap(cachedJob).get(BASE_NAMESPACE));
    }
    
    public Optional<String> getWorkloadBaseNamespace(JobdJobEntity entity) {
        return Optional.ofNullable(getAttributeMap(entity).get(BASE_NAMESPACE));
    }
    
    public Optional<String> getWorkloadBaseNamespace(WorkloadType workload) {
        // Unregistered workloads fall back to an empty map, so the result is empty rather than an
        // exception.
        return Optional.ofNullable(workloadMap.getOrDefault(workload, Collections.emptyMap()).get(BASE_NAMESPACE));
    }
    
    public Optional<WorkloadType> getWorkload(CachedJob cachedJob) {
        return getWorkload(cachedJob.getPolicyType(), 
                           getApplicationType(cachedJob.getApplicationType()), 
                           cachedJob.getJobType());
    }
    
    public Optional<WorkloadType> getWorkload(JobdJobEntity entity) {
        return getWorkload(entity.getPolicyType(), 
                           getApplicationType(entity.getApplicationType()), 
                           entity.getJobType());
    }
    
    public Optional<String> getAssetNamespaceIfNecessary(CachedJob cachedJob) {
        Map<String, String> attributeMap = getAttributeMap(cachedJob);
        
        // An empty map means no registered workload could be resolved for this job, so there is
        // nothing to calculate.
        if (attributeMap.isEmpty()) {
            return Optional.empty();
        }

        // Without an asset id, fall back to the workload base namespace
        // unless the job already has it.
        if (StringUtils.isBlank(cachedJob.getAssetID())) {
            // The null check treats a blank namespace as different from the base namespace, so a
            // blank value is replaced by the base namespace.
            if (!Objects.isNull(cachedJob.getAssetNamespace())
                    && cachedJob.getAssetNamespace().equals(attributeMap.get(BASE_NAMESPACE))) {
                return Optional.empty();
            }
            // This may be empty if init has not stored a base namespace for this workload.
            return Optional.ofNullable(attributeMap.get(BASE_NAMESPACE));
        }
        
        // Query the namespace for the asset id
        // - Do not request when namespace is custom (calculation not necessary)
        if (!StringUtils.isBlank(cachedJob.getAssetNamespace())
                && !cachedJob.getAssetNamespace().equals(attributeMap.get(BASE_NAMESPACE))) {
            return Optional.empty();
        }
        
        return getAssetNamespace(attributeMap, cachedJob.getAssetID());
    }

    public Optional<String> getAssetNamespace(WorkloadType workloadType, String assetId) {
        Map<String, String> attributeMap = workloadMap.get(workloadType);
        
        // Only null is rejected. A blank asset id is still sent to the named query.
        if (attributeMap == null || assetId == null) {
            return Optional.empty();
        }

        return getAssetNamespace(attributeMap, assetId);
    }
    
    private Map<String, String> getAttributeMap(JobdJobEntity entity) {
        return getAttributeMap(getWorkload(entity));
    }
    
    private Map<String, String> getAttributeMap(CachedJob cachedJob) {
        return getAttributeMap(getWorkload(cachedJob));
    }
    
    private Map<String, String> getAttributeMap(Optional<WorkloadType> workload) {
        // An unresolved workload maps to an empty attribute map. Callers check isEmpty or get
        // empty lookups instead of null.
        return workload.map(v -> workloadMap.get(v))
                       .orElse(Collections.emptyMap());
    }
    
    private Optional<WorkloadType> getWorkload(PolicyType policyType, JobApplicationType applicationType, JobType jobType) {
    	Optional<WorkloadType> workloadType = Optional.empty();
    	
    	// Job types outside the RBAC-supported set never resolve to a workload. They get no base
    	// namespace and no asset namespace calculation.
    	if (!JobType.rbacSupportedJobTypes().contains(jobType)) {
    		return workloadType;
    	}
    	
        // The policy type takes precedence. The application type is only consulted when the policy
        // type is null or not registered.
        if (policyType != null) {
        	workloadType = Optional.ofNullable(policyTypeMap.get(policyType));
        }
        
        if (!workloadType.isPresent() && applicationType != null) {
        	workloadType = Optional.ofNullable(applicationTypeMap.get(applicationType));
        }
        
        return workloadType;
    }
    
    private JobApplicationType getApplicationType(Integer applicationTypeId) {
        // A null id yields no application type, so only the policy type can select the workload.
        if (applicationTypeId == null) {
            return null;
        }
        return JobApplicationType.fromId(applicationTypeId);
    }
    
    private Optional<String> getAssetNamespace(Map<String, String> attributeMap, String assetId) {
        Map<String, Object> queryParam = new HashMap<>();
        NamedQueryRequestDto dto = new NamedQueryRequestDto();
        
        dto.setQueryName(attributeMap.get(NAMED_QUERY));
        // The workloads list always has exactly one entry, the lowercase workload name set at
        // registration.
        dto.setWorkloads(Arrays.asList(new String[] { attributeMap.get(WORKLOAD_TYPE) }));
        
        queryParam.put("id", assetId);
        dto.setParameters(queryParam);

        Optional<String> namespace = getAssetNamespace(dto);
        
        // When the asset query yields nothing, the base namespace is used instead. If init has not
        // stored one, the result stays empty.
        if(!namespace.isPresent()) {
            namespace = Optional.ofNullable(attributeMap.get(BASE_NAMESPACE));
        }
        
        return namespace;
    }
    
    /**
     * Runs the named query and returns the last valid namespace it reports.
     * @param dto
     * @return
     */
    private Optional<String> getAssetNamespace(NamedQueryRequestDto dto) {
    	// The lambda below cannot assign a local variable, so the result is held in an
    	// AtomicReference. Every valid row overwrites it, so when the query returns several rows
    	// the last valid namespace wins, and earlier ones are dropped without a log entry.
    	AtomicReference<String> namespace = new AtomicReference<>();

        try {
            Page<Object> response = clientUtil.get().executeNamedQuery(dto);

            response.forEach(obj -> {
                JsonNode node = mapper.valueToTree(obj);
                // If a row has no "namespace" field, get returns null and asText throws. The catch
                // below turns that into an empty result for the whole query, even if earlier rows
                // were valid.
                String ns = node.get("namespace").asText();

                if (Namespace.isValid(ns)) {
    		        namespace.set(ns);
    		    } else {
    		        LOGGER.error("Received invalid namespace from workload " + ns);
    		    }
            });
            
            return Optional.ofNullable(namespace.get());
        } catch (Exception e) {
            LOGGER.error("Failed to determine asset namespace");
            LOGGER.error(e.getMessage(), e);
            return Optional.empty();
        }
    }
    
    private void fetchWorkloadBaseNamespaces() {
        for (Map.Entry<WorkloadType, Map<String, String>> entry : workloadMap.entrySet()) {
            NamedQueryRequestDto dto = new NamedQueryRequestDto();
            
            dto.setQueryName(entry.getValue().get(NAMED_QUERY));
            dto.setWorkloads(Arrays.asList(new String[] { entry.getValue().get(WORKLOAD_TYPE) }));

            // This query carries no "id" parameter; its result is taken as the workload's base
            // namespace. When it fails or returns nothing valid, BASE_NAMESPACE stays unset, and
            // every base-namespace lookup for that workload is empty until init runs again.
            getAssetNamespace(dto).ifPresent(namespace -> {
                entry.getValue().put(BASE_NAMESPACE, namespace);
                rootNamespaces.add(namespace);
            });
        }
    }
}
