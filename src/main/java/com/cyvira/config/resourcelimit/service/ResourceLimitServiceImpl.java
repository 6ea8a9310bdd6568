/*
 * Manages per-workload resource limits stored through the DAO. It reads them grouped by workload
 * and converted to DTOs, validates and writes changes, deletes user-defined rows, and resets a
 * workload to its defaults. Validation and templates come from a map of workload-specific services
 * keyed by bean name, which startup trims according to a feature toggle. Each write is audited
 * against the prior values and then touches a file through the XML handler. Five minutes after
 * startup, a background task inserts missing default rows from the templates, deletes rows whose
 * workload and resource pair no template lists, and applies values from an XML file before handing
 * that file back to the handler.
 */
package com.cyvira.config.resourcelimit.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.ResourceLimitServiceException;
import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.audit.ResourceLimitAudit;
import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.converter.Converter;
import com.cyvira.config.resourcelimit.dao.ResourceLimitDao;
import com.cyvira.config.resourcelimit.dto.ResourceLimitDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateInfo;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Service
public class ResourceLimitServiceImpl implements ResourceLimitService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResourceLimitServiceImpl.class);

    /**
     * Spring fills this with every WorkloadResourceLimitPropertyService bean, keyed by bean name.
     * postInitialization removes entries from it, so all later lookups, templates and the delayed
     * default task see only the workloads left in it.
     */
    @Autowired
    private Map<String, WorkloadResourceLimitPropertyService> validationServiceMap;

    @Autowired
    private ResourceLimitDao resourceLimitDao;

    @Autowired
    @Qualifier("resourceLimitPropertiesConverter")
    private Converter converter;

    @Autowired
    private ResourceLimitAudit resourceLimitAudit;

    @Autowired
    private ResourceLimitXmlHandler resourceLimitXmlHandler;

    @Autowired
    private FeatureToggle featureToggle;
    /**
     * Limit given to newly inserted default rows of the Cloud workload; reset also restores Cloud
     * rows to it.
     */
    private static final int DEFAULT_MAX_CLOUD_JOBS = 4;
    /**
     * Limit given to newly inserted default rows of the kubernetes workload.
     */
    private static final int DEFAULT_MAX_KUBERNETES_JOBS = 1;
    /**
     * Compared with the workload type string stored in each ResourceLimitId.
     */
    private static final String CLOUD_WORKLOAD_TYPE = "Cloud";
    /**
     * Resource type of the one kubernetes row that defaultLimitValue maps to
     * DEFAULT_MAX_KUBERNETES_JOBS.
     */
    private static final String KUBERNETES_BACKUP_JOBS_PER_CLUSTER_RESLIMIT = "Backup Jobs per Kubernetes Cluster";

    /**
     * Runs once after injection. The removals happen on the calling thread before runAsync, so the
     * background task already sees the trimmed map.
     */
    @PostConstruct
    private void postInitialization()
    {
        LOGGER.info("Initializing the resource limits");
        // With toggle 1 off, the ahv, kubernetes and cdp services are dropped. Removing a key that
        // is absent changes nothing.
        if(!featureToggle.isFeatureEnabled(1))
        {
            validationServiceMap.remove("ahvResourceLimitService");
        }
        if(!featureToggle.isFeatureEnabled(1))
        {
            validationServiceMap.remove("kubernetesResourceLimitService");
        }
        if(!featureToggle.isFeatureEnabled(1))
        {
            validationServiceMap.remove("cdpResourceLimitService");
        }
        // runAsync without an executor uses the common ForkJoinPool, so startup does not wait for
        // the defaults. Failures are caught inside the runnable.
        CompletableFuture.runAsync(updateResourceLimits());
    }

    private  Runnable updateResourceLimits()
    {
        return () ->
        {
            try
            {
                // Waits 5 * 60 * 1000 = 300000 ms, five minutes, before inserting defaults, and
                // holds a pool thread while sleeping.
                Thread.sleep(5 * 60 * 1000);
                // The helper is an inner class, so it works through this service's DAO, template
                // map and XML handler.
                ResourceLimitUpdateHelper helper = new ResourceLimitUpdateHelper();
                helper.configureResourceLimits();
            }
            catch (Exception e)
            {
                // Any failure, including an interrupted sleep, is only logged. The defaults are
                // not retried until the next startup.
                LOGGER.error("Unable to insert the default resource limits", e);
            }
        };
    }

    @Override
    @Transactional(readOnly = true)
    public List<ResourceLimitDto> getResourceLimits() throws ResourceLimitValidationFailedException
    {
        List<ResourceLimitEntity> entities = resourceLimitDao.getResourceLimits();
        // LinkedMultiValueMap keeps insertion order, so groups come out in the order their first
        // row came from the DAO.
        MultiValueMap<String, ResourceLimitEntity> resourceLimitEntityMultiValueMap = getResourceListMultiMap(entities);
        List<ResourceLimitDto> resourceLimitDtoList = new ArrayList<>();
        for(Map.Entry<String, List<ResourceLimitEntity>> entry: resourceLimitEntityMultiValueMap.entrySet())
        {
            // && binds tighter than ||, so a group is skipped when the toggle is off and its key
            // is the kubernetes or cdp display name; keys hold display names, not enum names.
            if(!featureToggle.isFeatureEnabled(1)
                    && entry.getKey().equals(ResourceLimitWorkloadType.kubernetes.getDisplayName())
                || !featureToggle.isFeatureEnabled(1)
                    && entry.getKey().equals(ResourceLimitWorkloadType.cdp.getDisplayName()))
            {
                continue;
            }
            List<ResourceLimitEntity> resourceLimitEntities = entry.getValue();
            // valueFor throws ResourceLimitValidationFailedException for an unknown workload
            // string, so one stored row of an unsupported workload makes the whole call fail.
            ResourceLimitDto resourceLimitDto = converter.convertResourceEntityToDto(
                    ResourceLimitWorkloadType.valueFor(entry.getKey()), resourceLimitEntities);
            resourceLimitDtoList.add(resourceLimitDto);
        }
        return resourceLimitDtoList;
    }

    @Override
    @Transactional(readOnly = true)
    public ResourceLimitDto getResourceLimitsForType(ResourceLimitWorkloadType workloadType)
    {
        // Enum comparison; the call is rejected before the database is read.
        if(workloadType.equals(ResourceLimitWorkloadType.kubernetes) && !featureToggle.isFeatureEnabled(1))
        {
            throw new UnsupportedOperationException("Kubernetes workload support feature is disabled. This API is not supported.");
        }
        if(workloadType.equals(ResourceLimitWorkloadType.cdp) && !featureToggle.isFeatureEnabled(1))
        {
            throw new UnsupportedOperationException("cdp workload support feature is disabled. This API is not supported.");
        }
        List<ResourceLimitEntity> resourceLimitEntities = resourceLimitDao.getResourceLimitsForType(workloadType);
        return converter.convertResourceEntityToDto(workloadType, resourceLimitEntities);
    }

    @Override
    @Transactional
    public void setResourceLimits(List<ResourceLimitDto> resourcesLimitDtos) throws ResourceLimitValidationFailedException
    {
        // Validation runs first, so a rejected DTO aborts the call before anything is converted or
        // written.
        validateResourceLimits(resourcesLimitDtos);
        Set<ResourceLimitEntity> resourceLimitEntities = converter.convertResourceDtoListToEntityList(resourcesLimitDtos);
        List<ResourceLimitEntity> existingEntries = resourceLimitDao.getResourceLimits();
        // Snapshot of every stored id and value, taken before the write so the audit receives the
        // previous values to compare against.
        final Map<ResourceLimitId, Integer> existingEntriesMap = existingEntries
                                                                .stream()
                                                                .collect(Collectors.collectingAndThen(Collectors.toMap(ResourceLimitEntity::getId, ResourceLimitEntity::getLimitValue), Collections::unmodifiableMap));
        resourceLimitDao.setResourceLimits(resourceLimitEntities);
        resourceLimitAudit.auditResourceLimitInsertOperation(existingEntriesMap, resourceLimitEntities);
        // Touched only after the write and audit, so the file's modified time marks a completed
        // change.
        resourceLimitXmlHandler.updateResourceLimitTouchFileTimestamp();
    }

    @Override
    @Transactional
    public void removeResourceLimits(List<ResourceLimitDto> resourcesLimitDtos) throws ResourceLimitValidationFailedException
    {
        validateResourceLimits(resourcesLimitDtos);
        Set<ResourceLimitEntity> resourceLimitEntities = converter.convertResourceDtoListToEntityList(resourcesLimitDtos);
        // Only stored rows are collected; a DTO entry with no matching row is skipped without
        // error. The stored entity is removed, not the converted one.
        Set<ResourceLimitEntity> finalList = new CopyOnWriteArraySet<>();
        for(ResourceLimitEntity entity : resourceLimitEntities)
        {
            Optional<ResourceLimitEntity> resourceLimitEntity = resourceLimitDao.findById(entity.getId());
            if(resourceLimitEntity.isPresent())
            {
                if(!resourceLimitEntity.get().isSystemDefined())
                {
                    finalList.add(resourceLimitEntity.get());
                }
                else
                {
                    // Any system-defined match aborts the whole call, and because removal follows
                    // the loop, no row is removed in that case.
                    throw new ResourceLimitValidationFailedException(new LocalizableMessage("config.error.resource-limits.workload.removeDefaultValues"));
                }
            }
        }
        resourceLimitDao.removeResourceLimits(finalList);
        resourceLimitAudit.auditResourceLimitDeleteOperation(finalList);
        resourceLimitXmlHandler.updateResourceLimitTouchFileTimestamp();
    }

    @Override
    public ResourceLimitTemplateDto getResourceLimitTemplateForType(String workloadType) throws ResourceLimitValidationFailedException
    {
        // Compares with the enum name(), unlike the display names used elsewhere. A null
        // workloadType throws NullPointerException here.
        if(workloadType.equals(ResourceLimitWorkloadType.kubernetes.name()) && !featureToggle.isFeatureEnabled(1))
        {
            throw new UnsupportedOperationException("Kubernetes workload support feature is disabled. This API is not supported.");
        }
        if(workloadType.equals(ResourceLimitWorkloadType.cdp.name()) && !featureToggle.isFeatureEnabled(1))
        {
            throw new UnsupportedOperationException("Cdp workload support feature is disabled. This API is not supported.");
        }
        String key = ResourceLimitWorkloadType.getResourceLimitWorkloadBeanName(workloadType);
        // Unknown types, and types whose service was removed at startup, end here.
        if(!validationServiceMap.containsKey(key))
        {
           throw new ResourceLimitServiceException();
        }
        WorkloadResourceLimitPropertyService service = validationServiceMap.get(key);
        return service.getResourceLimitTemplate();
    }

    @Override
    public List<ResourceLimitTemplateDto> getResourceLimitTemplates()
    {
        List<ResourceLimitTemplateDto> templateDtoList = new CopyOnWriteArrayList<>();
        // The raw Map.Entry type makes the cast below necessary.
        for(Map.Entry entry : validationServiceMap.entrySet())
        {
            // Skips entries whose key is the display name plus "ResourceLimitService" while the
            // toggle is off.
            if(entry.getKey().equals(ResourceLimitWorkloadType.kubernetes.getDisplayName() + "ResourceLimitService") && !featureToggle.isFeatureEnabled(1)
                    || entry.getKey().equals(ResourceLimitWorkloadType.cdp.getDisplayName() + "ResourceLimitService") && !featureToggle.isFeatureEnabled(1))
            {
                continue;
            }
            WorkloadResourceLimitPropertyService service =
                    (WorkloadResourceLimitPropertyService) entry.getValue();
            templateDtoList.add(service.getResourceLimitTemplate());
        }
        return templateDtoList;
    }

    /**
     * Restores a workload to its defaults. User-defined rows are deleted, and system-defined rows
     * are set back to the values configureResourceLimits inserts: 4 for cloud, 1 for the
     * kubernetes per-cluster backup job limit and zero otherwise. Rows already at that value are
     * left unwritten and unaudited.
     */
    @Override
    @Transactional
    public void resetResourceLimits(ResourceLimitWorkloadType workloadType)
    {
        List<ResourceLimitEntity> resourceLimitEntities = resourceLimitDao.getResourceLimitsForType(workloadType);

        // User-defined rows are deleted outright and audited as deletions.
        Set<ResourceLimitEntity> entitiesToDelete =
                resourceLimitEntities.stream().filter(rl -> !rl.isSystemDefined()).collect(Collectors.toSet());

        resourceLimitDao.removeResourceLimits(entitiesToDelete);
        resourceLimitAudit.auditResourceLimitDeleteOperation(entitiesToDelete);

        // Example: a Cloud row at 10 is selected and set to 4, and the audit records 10 as its old
        // value; a Cloud row already at 4 is left out.
        Set<ResourceLimitEntity> entitiesToUpdate =
                resourceLimitEntities.stream().filter(rl -> rl.isSystemDefined() && rl.getLimitValue() != defaultLimitValue(workloadType, rl)).collect(
                        Collectors.toSet());

        // Captured before forEach overwrites the values below; otherwise the audit would see the
        // defaults as the old values.
        final Map<ResourceLimitId, Integer> existingEntitiesMap = entitiesToUpdate.stream()
                .collect(Collectors.collectingAndThen(Collectors.toMap(ResourceLimitEntity::getId, ResourceLimitEntity::getLimitValue), Collections::unmodifiableMap));

        entitiesToUpdate.forEach(rl -> rl.setLimitValue(defaultLimitValue(workloadType, rl)));

        // Runs and touches the file even when both sets are empty.
        resourceLimitDao.setResourceLimits(entitiesToUpdate);
        resourceLimitAudit.auditResourceLimitInsertOperation(existingEntitiesMap, entitiesToUpdate);
        resourceLimitXmlHandler.updateResourceLimitTouchFileTimestamp();
    }

    // The value configureResourceLimits inserts for a system-defined row of this workload.
    private int defaultLimitValue(ResourceLimitWorkloadType workloadType, ResourceLimitEntity rl)
    {
        // Examples: kubernetes with "Backup Jobs per Kubernetes Cluster" gives 1, any Cloud row
        // gives 4, and any other workload or kubernetes resource gives 0.
        if (workloadType.getDisplayName().equals(ResourceLimitWorkloadType.kubernetes.getDisplayName()) &&
            rl.getId().getResourceType().equals(KUBERNETES_BACKUP_JOBS_PER_CLUSTER_RESLIMIT))
        {
            return DEFAULT_MAX_KUBERNETES_JOBS;
        }
        else if (workloadType.getDisplayName().equals(CLOUD_WORKLOAD_TYPE))
        {
            return DEFAULT_MAX_CLOUD_JOBS;
        }
        else
        {
            return 0;
        }
    }

    private void validateResourceLimits(List<ResourceLimitDto> resourceLimitDtoList) throws ResourceLimitValidationFailedException
    {
        // Stops at the first invalid DTO by throwing. Nothing is written at this point, so earlier
        // DTOs need no undo.
        for(ResourceLimitDto resourceLimitDto: resourceLimitDtoList)
        {
            String key = ResourceLimitWorkloadType.getResourceLimitWorkloadBeanName(resourceLimitDto.getId());
            if(validationServiceMap.containsKey(key))
            {
                WorkloadResourceLimitPropertyService validatorService = validationServiceMap.get(key);
                validatorService.validate(resourceLimitDto.getResources());
            }
            else if("cdpResourceLimitService".equals(key))
            {
                String errorMsg = "cdp Workload is not enabled.";
                LOGGER.error(errorMsg);
                throw new UnsupportedOperationException(errorMsg);
            }
            else
            {
                throw new ResourceLimitServiceException();
            }
        }
    }

    private MultiValueMap<String, ResourceLimitEntity> getResourceListMultiMap(List<ResourceLimitEntity> entities)
    {
        MultiValueMap<String, ResourceLimitEntity> resourceLimitEntityMultiValueMap = new LinkedMultiValueMap();
        for(ResourceLimitEntity entity : entities)
        {
            resourceLimitEntityMultiValueMap.add(entity.getId().getWorkloadType(), entity);
        }
        return resourceLimitEntityMultiValueMap;
    }

    /**
     * Helper class to insert the default values into the database
     */
    class ResourceLimitUpdateHelper
    {
        /**
         * Inserts the default values present in the code into the database
         */
        void configureResourceLimits()
        {
            // Uses the trimmed map and the toggle check, so only enabled workloads contribute
            // defaults and supported keys.
            List<ResourceLimitTemplateDto> templateList = getResourceLimitTemplates();

            // find the default values which are not present in the database
            Set<ResourceLimitEntity> insertList = new CopyOnWriteArraySet<>();
            for(ResourceLimitTemplateDto templateDto: templateList)
            {
                for(ResourceLimitTemplateInfo templateInfo : templateDto.getResources())
                {
                    // Default rows always carry an empty granular value, so rows with a granular
                    // value are never treated as defaults.
                    ResourceLimitId id = new ResourceLimitId(templateDto.getWorkloadType(), templateInfo.getResourceType(), "");
                    Optional<ResourceLimitEntity> entity = resourceLimitDao.findById(id);
                    // Only missing rows are inserted, so stored values survive every restart.
                    if(!entity.isPresent())
                    {
                        insertList.add(getResourceLimitEntity(id));
                    }
                }
            }
            List<ResourceLimitEntity> existingEntities = resourceLimitDao.getResourceLimits();
            // Keys have the form "workload:resource", for example "Cloud:" followed by a resource
            // type. Granular values are ignored, so granular rows of a supported pair are kept.
            List<String> supportedKeys = templateList.stream()
                                            .flatMap(dto -> dto.getResources().stream().map(info -> dto.getWorkloadType() + ":" + info.getResourceType())).collect(
                            Collectors.toList());
            // Rows of a workload whose service was removed at startup have no template here, so
            // they are deleted as well.
            Set<ResourceLimitEntity> removeList = existingEntities.stream()
                                                                 .filter(e -> !supportedKeys.contains(e.getId().getWorkloadType() + ":" + e.getId().getResourceType()))
                                                                 .collect(Collectors.toSet());
            // delete the unsupported entities from the database
            resourceLimitDao.removeResourceLimits(removeList);

            // set the resource limit values
            for(ResourceLimitEntity entity : insertList)
            {
                // Rows of other workloads keep the 0 set in getResourceLimitEntity.
                if (entity.getId().getWorkloadType().equals(CLOUD_WORKLOAD_TYPE))
                {
                    entity.setLimitValue(DEFAULT_MAX_CLOUD_JOBS);
                    LOGGER.info(new StringBuilder()
                            .append("Set default maximum jobs for resource : ")
                            .append(entity.getId().getResourceType()).append(": ").append(DEFAULT_MAX_CLOUD_JOBS).toString());
                }
                if (entity.getId().getWorkloadType().equals(ResourceLimitWorkloadType.kubernetes.getDisplayName()))
                {
                    entity.setLimitValue(DEFAULT_MAX_KUBERNETES_JOBS);
                    LOGGER.info(new StringBuilder()
                            .append("Set default maximum jobs for resource : ")
                            .append(entity.getId().getResourceType()).append(": ").append(DEFAULT_MAX_KUBERNETES_JOBS).toString());
                }
            }
            // insert the entries into the database
            resourceLimitDao.setResourceLimits(insertList);

            // update the existing database entries with the limit values present in the resource limit xml
            try
            {
                // Rows from the XML count as system-defined only when their granular value is
                // blank, so granular rows can later be removed by users.
                List<ResourceLimitEntity> entities = resourceLimitXmlHandler.getResourceLimitsFromXml();
                entities.forEach(entity -> entity.setSystemDefined(StringUtils.isBlank(entity.getId().getGranularValue())));
                // Pairs without a template are dropped so the XML cannot bring back rows deleted
                // above.
                Set<ResourceLimitEntity> updateSet = entities.stream().filter( e -> supportedKeys.contains(e.getId().getWorkloadType() + ":" + e.getId().getResourceType())).collect(Collectors.toSet());
                if(!CollectionUtils.isEmpty(updateSet))
                {
                    resourceLimitDao.setResourceLimits(updateSet);
                }
                // Reached only after a successful read. The file is deleted and the touch file
                // created, so the XML values are applied once; the next startup takes the
                // FileNotFoundException path.
                resourceLimitXmlHandler.handleResourceLimitFile();
            }
            catch (FileNotFoundException e)
            {
                LOGGER.error("Resource limit xml file not found. No update needed");
                // Both failure paths only ensure the touch file exists. A malformed XML file is
                // not deleted, so it is read again at the next startup.
                resourceLimitXmlHandler.createResourceLimitTouchFile();
            }
            catch (JAXBException e)
            {
                LOGGER.error("The xml content in resource limit file is not in the expected format", e);
                resourceLimitXmlHandler.createResourceLimitTouchFile();
            }
        }

        /**
         * Returns the instance of resource limit entity for the given id
         * @param id    id used for constructing the entity
         * @return ResourceLimitEntity    entity constructed with the given id
         */
        private ResourceLimitEntity getResourceLimitEntity(ResourceLimitId id)
        {
            ResourceLimitEntity entity = new ResourceLimitEntity();
            entity.setId(id);
            // New default rows start as system-defined with value 0. Cloud and kubernetes rows are
            // raised before insertion, and XML values may override them afterwards.
            entity.setSystemDefined(true);
            entity.setLimitValue(0);
            return entity;
        }
    }
}
