package com.cyvira.resiliencyservice.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.dozermapper.core.Mapper;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.resiliencyservice.cache.model.Datacenter;
import com.cyvira.resiliencyservice.cache.model.InfrastructureManagementServer;
import com.cyvira.resiliencyservice.cache.model.ResiliencyGroup;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.resiliencyservice.cache.repository.DatacenterRepository;
import com.cyvira.resiliencyservice.cache.repository.InfrastructureManagementServerRepository;
import com.cyvira.resiliencyservice.cache.repository.ResiliencyGroupRepository;
import com.cyvira.resiliencyservice.cache.repository.VCenterRepository;
import com.cyvira.resiliencyservice.cache.repository.VrpDomainRepository;
import com.cyvira.resiliencyservice.cache.repository.WorkloadRepository;
import com.cyvira.resiliencyservice.common.AssetServiceIntraApiExecutor;
import com.cyvira.resiliencyservice.common.CredentialServiceIntraApiExecutor;
import com.cyvira.resiliencyservice.converter.DatacenterDetailsDtoConverter;
import com.cyvira.resiliencyservice.converter.ResiliencyServiceDtoConverter;
import com.cyvira.resiliencyservice.converter.WorkloadsDtoConverter;
import com.cyvira.resiliencyservice.discovery.VrpAutoDiscoveryService;
import com.cyvira.resiliencyservice.dto.ResiliencyGroupDetailsDto;
import com.cyvira.resiliencyservice.dto.WorkloadsResponseDto;
import com.cyvira.resiliencyservice.dto.controller.Contents;
import com.cyvira.resiliencyservice.dto.controller.DatacenterDefinition;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerUpdateDto;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;
import com.cyvira.resiliencyservice.dto.datacenter.InfrastructureManagementServerDefinition;
import com.cyvira.resiliencyservice.exception.ResiliencyDomainConflictException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerSaveCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.rbac.ManagedWorkloadsViewCommand;
import com.cyvira.resiliencyservice.util.CredentialServiceHelper;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.resiliencyservice.util.ResiliencyServiceConstants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service layer for resiliency platform servers (VRP domains) and their workloads. It keeps
 * credential-service records and the cache tables in step: credentials are stored remotely, and
 * only their id and name are kept on the domain row.
 */
@Service
public class ResiliencyService {

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private CredentialServiceIntraApiExecutor credentialServiceIntraApiExecutor;

    @Autowired
    private AssetServiceIntraApiExecutor assetServiceIntraApiExecutor;

    @Autowired
    VCenterRepository vCenterRepository;

    @Autowired
    private DatacenterRepository datacenterRepository;

    @Autowired
    private ResiliencyGroupRepository resiliencyGroupRepository;

    @Autowired
    private WorkloadRepository workloadRepository;

    @Autowired
    private VrpDomainRepository vrpDomainRepository;

    @Autowired
    private VrpAutoDiscoveryService autoDiscoveryService;

    @Autowired
    private Mapper mapper;

    @Autowired
    InfrastructureManagementServerRepository infrastructureManagementServerRepository;

    @Autowired
    private ManagedWorkloadsViewCommand managedWorkloadsViewCommand;

    /**
     * Returns the JWT of the current authorization subject, which is forwarded on intra-service
     * calls to the credential service.
     */
    public String getJWT() {

        return authorizationSubjectManager.getJwt();
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyService.class);

    /**
     * It takes the resiliency server details including credentials and adds the credentials in the credential
     * service and adds the resiliency server details into cache layer
     *
     * @param resiliencyServer request dto containing all the resiliency platform details
     * @return response dto containing details of the newly added resiliency platform server
     * @throws ResiliencyServerSaveCredentialsException When credentials cannot be saved for the resiliency platform server
     */
    public ResiliencyServerDto addResiliencyPlatformServer(ResiliencyServerRequestDto resiliencyServer) throws ResiliencyServerSaveCredentialsException {

        // Credentials are saved first so that the returned id and name can be stored on the new
        // domain row. If this call throws, no domain row is written.
        JsonNode credentialRequest = CredentialServiceHelper.buildCredentialCreateRequest(resiliencyServer);
        JsonNode credentialsResponse = credentialServiceIntraApiExecutor.callAddCredentialsIntraApi(credentialRequest, getJWT());
        // path() yields a missing node instead of null, so a response without data.id gives an
        // empty id rather than a NullPointerException. The row is still saved with that empty id.
        String credentialId = credentialsResponse.path("data").path("id").asText();
        String credentialName = credentialsResponse.path("data").path("attributes").path("name").asText();
        // The domain row must exist before discovery runs, because discovery is keyed by the same
        // VRP id.
        createDomainEntry(resiliencyServer.getContents().getVrpId(), resiliencyServer.getServer(), resiliencyServer.getContents().getInfrastructureManagementServerId(),
                resiliencyServer.getContents().getResiliencyServerDatacenterId(), credentialId, credentialName);
        autoDiscoveryService.discover(resiliencyServer.getContents().getVrpId());
        ResiliencyServerDto resiliencyServerDto = new ResiliencyServerDto();

        return new ResiliencyServiceDtoConverter().resiliencyServerRequestToDtoConverter(resiliencyServer, resiliencyServerDto);
    }

    /**
     * It gets the resiliency server details from cache layer
     *
     * @return response dto list containing the resiliency platform servers
     */
    public List<ResiliencyServerDto> getResiliencyPlatformServerList(Integer pageSize, Integer pageOffset) throws ResiliencyServiceGenericException {

        // Any failure in the lookup loop, including mapping errors, is logged and rethrown as a
        // generic service exception. The page size and offset arguments are not applied, so every
        // domain is returned.
        try {
            List<VrpDomain> vrpDomainList = vrpDomainRepository.findAll();
            List<ResiliencyServerDto> resiliencyServerDtoList = new ArrayList<>();

            for (VrpDomain vrpDomain : vrpDomainList) {
                Optional<InfrastructureManagementServer> infrastructureManagementServer = infrastructureManagementServerRepository.findById(vrpDomain.getInfrastructureManagementServerId());
                Optional<Datacenter> datacenter = datacenterRepository.findById(vrpDomain.getDatacenterId());
                ResiliencyServerDto resiliencyServerDto = new ResiliencyServerDto();
                DatacenterDefinition datacenterDefinition = new DatacenterDefinition();
                InfrastructureManagementServerDefinition infrastructureManagementServerDefinition = new InfrastructureManagementServerDefinition();
                // Full definitions are mapped only when both the datacenter and the management
                // server are cached. If either is missing, both definitions carry just their ids,
                // so a half-populated pair is never returned.
                if (datacenter.isPresent() && infrastructureManagementServer.isPresent()) {
                    mapper.map(infrastructureManagementServer.get(), infrastructureManagementServerDefinition);
                    mapper.map(datacenter.get(), datacenterDefinition);
                } else {
                    datacenterDefinition.setId(vrpDomain.getDatacenterId());
                    infrastructureManagementServerDefinition.setId(vrpDomain.getInfrastructureManagementServerId());
                }
                // The converter may return a different instance, so the reassigned value is the
                // one that gets populated and added.
                resiliencyServerDto = ResiliencyServiceDtoConverter.convertToResiliencyServerDto(vrpDomain, resiliencyServerDto);
                resiliencyServerDto.setInfrastructureManagementServer(infrastructureManagementServerDefinition);
                resiliencyServerDto.setDatacenter(datacenterDefinition);
                resiliencyServerDtoList.add(resiliencyServerDto);
            }

            return resiliencyServerDtoList;
        } catch (Exception exception) {
            LOGGER.error("getResiliencyServerList: Exception: ", exception);
            throw new ResiliencyServiceGenericException();
        }
    }

    /**
     * It updates the credential record in the credential service based on the resiliency server details in the
     * cache layer
     *
     * @param enterpriseId                 resiliency platform enterprise id
     * @param resiliencyServerUpdateDto details such as API access key of resiliency server
     * @throws ResiliencyServerSaveCredentialsException When credentials cannot be updated for the resiliency platform server
     */
    public void updateResiliencyPlatformServer(String enterpriseId, ResiliencyServerUpdateDto resiliencyServerUpdateDto) throws ResiliencyServerSaveCredentialsException, NotInRepositoryException {

        // getVrpDomain throws NotInRepositoryException when the id is unknown, so get() here
        // always has a value.
        VrpDomain vrpDomain = getVrpDomain(enterpriseId).get();
        Contents contents = new Contents();
        contents.setResiliencyServerAPIAccessKey(resiliencyServerUpdateDto.getResiliencyServerAPIAccessKey());
        contents.setVrpId(enterpriseId);

        // A false return from the credential service is turned into an exception, so rediscovery
        // only runs after the stored key has been updated.
        if (!credentialServiceIntraApiExecutor.callUpdateCredentialsIntraApi(contents, vrpDomain.getCredentialId(), vrpDomain.getCredentialName())) {
            throw new ResiliencyServerSaveCredentialsException();
        }

        autoDiscoveryService.discover(enterpriseId);
    }

    /**
     * It deletes the credential record from credential service and resiliency server details from cache layer
     *
     * @param enterpriseId Enterprise id for the resiliency domain
     * @return details of the deleted resiliency domain
     * @throws ResiliencyServiceGenericException When credentials cannot be deleted for the resiliency platform server
     */
    public VrpDomain deleteResiliencyPlatformServer(String enterpriseId) throws ResiliencyServiceGenericException, NotInRepositoryException {

        VrpDomain vrpDomain = getVrpDomain(enterpriseId).get();
        // The credential record is deleted before the domain row. The row is the only place that
        // holds the credential id, so this order keeps the id available until the remote delete
        // has been made.
        credentialServiceIntraApiExecutor.callDeleteCredentialsIntraApi(vrpDomain.getCredentialId());
        vrpDomainRepository.deleteById(enterpriseId);
        return vrpDomain;
    }

    /**
     * The API gets datacenter list from cache table
     *
     * @param vrpId resiliency server id
     * @param pageRequest pagination options of the request
     * @return response dto containing paginated result for supported datacenter list
     * @throws NotInRepositoryException when resiliency domain is not present in the cache table
     */
    public Page<DatacenterDetails> getDatacentersList(String vrpId, LimitOffsetPageRequest pageRequest) throws NotInRepositoryException {

        // Called only for its side effect: it throws NotInRepositoryException for an unknown VRP
        // id, rather than returning an empty page.
        getVrpDomain(vrpId);
        List<Object> parameterList = new ArrayList<>();
        parameterList.add(vrpId);
        // The "?0" placeholder is bound to the first element of parameterList, which is the VRP
        // id.
        Page<Datacenter> datacenterPage = datacenterRepository.findAllWhere("vrp_domain_id = ?0", parameterList, pageRequest);
        List<DatacenterDetails> responseDtoList = DatacenterDetailsDtoConverter.getDataCenterList(datacenterPage.getContent());
        // The total comes from the repository page, so the paging metadata reflects every matching
        // datacenter, not just the converted content.
        return new PageImpl<>(responseDtoList, pageRequest, datacenterPage.getTotalElements());
    }

    /**
     * Lists managed workloads, optionally narrowed by an OData filter. A null or blank filter
     * skips filtering, and the page request is then passed through without a default sort.
     */
    public Page<WorkloadsResponseDto> listManagedWorkloads(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        Page<Workload> result = null;
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(WorkloadsResponseDto.class);
            SqlExpression sqlWhere;
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("The specified OData filter cannot be converted to a SQL query.");
                // Filter parse failures become InvalidInputException, carrying the parser's error
                // code and details.
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
            // A default sort is applied only on the filtered path, through
            // getValidatedPageRequest.
            result = workloadRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(), getValidatedPageRequest(pageRequest),managedWorkloadsViewCommand);
        } else {
            result = workloadRepository.findAllWhere(null, null, pageRequest, managedWorkloadsViewCommand);
        }
        // Uses a look-ahead page: it reports only whether a next page exists, with no total count.
        // Datacenters, resiliency groups and vCenters are loaded in full so the converter can
        // resolve references.
        return new LookAheadPageImpl<>(WorkloadsDtoConverter.getWorkloadsList(result, vCenterRepository.findAll(), resiliencyGroupRepository.findAll(), datacenterRepository.findAll()), pageRequest, result.hasNext());

    }

    /**
     * Ensures a page request always has a sort. A null request gets the default limit and offset.
     * An unsorted request keeps its size and offset. In both cases the order falls back to "name"
     * with the default direction. A request that already has a sort is returned unchanged.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
        if (Objects.isNull(pageRequest)) {
            // Sort by name in the default order
            return new LimitOffsetPageRequest(ResiliencyServiceConstants.DEFAULT_PAGE_LIMIT,
                    ResiliencyServiceConstants.DEFAULT_PAGE_OFFSET.intValue(),
                    Sort.by(new Sort.Order(ResiliencyServiceConstants.DEFAULT_SORT_ORDER, "name")));
        }
        if (pageRequest.getSort().isUnsorted()) {
            return new LimitOffsetPageRequest(pageRequest.getPageSize(),
                    pageRequest.getOffset(),
                    Sort.by(new Sort.Order(ResiliencyServiceConstants.DEFAULT_SORT_ORDER, "name")));
        }
        return pageRequest;
    }

    /**
     * Checks resiliency server duplication based on {@code enterpriseId}
     *
     * @param enterpriseId Enterprise Id
     * @throws ResiliencyDomainConflictException when a resiliency server with this id already exists
     */
    public void checkDuplicateResiliencyServer(String enterpriseId) throws ResiliencyDomainConflictException {
        // Existence is checked through exceptions. If getVrpDomain returns, the id is taken, which
        // is a conflict. If it throws NotInRepositoryException, no duplicate exists and the method
        // returns normally.
        try {
            getVrpDomain(enterpriseId);
            throw new ResiliencyDomainConflictException(new LocalizableMessage("resiliency.server.entity.already.exists"));
        } catch (NotInRepositoryException e) {
            LOGGER.error(String.format("[checkDuplicateResiliencyServer] No duplicate found %s", enterpriseId));
        }
    }

    /**
     * Lists unmanaged workloads from the asset service
     *
     * @param pageOffset  The page number (zero based) of the page to return in the result.
     * @param pageSize    The maximum number of data objects to return on a page
     * @param filter      The OData filter criteria to narrow down the characteristics of data being requested.
     * @param sort        The sort criteria passed to the asset service
     * @return pagination response with unmanaged workloads list
     * @throws ResiliencyServiceGenericException
     */
    public JsonNode listUnmanagedWorkloads(Integer pageOffset, Integer pageSize, String filter, String sort) throws ResiliencyServiceGenericException {
        // Unmanaged workloads come from the asset service. The known vCenters and the workload
        // repository are passed in so that assets already under management can be told apart.
        JsonNode unmanagedWorkloads = assetServiceIntraApiExecutor.getAssetListFromAssetService(pageOffset, pageSize, vCenterRepository.findAll(), filter, sort,
                Collections.emptyList(),workloadRepository);
        return unmanagedWorkloads;
    }

    /**
     * Saves the vrp record in the cache
     *
     * @param vrpId                            resiliency platform enterprise id
     * @param server                           resiliency server address containing IP address or host name of resiliency server
     * @param resiliencyServerDatacenterId     resiliency server datacenter uniquely identifying where the resiliency server is hosted
     * @param credentialId                     uniquely identify the credentials for resiliency server which is saved in credential service
     * @param infrastructureManagementServerId unique identifier of the infrastructure management server associated with the resiliency server
     */
    @Transactional
    private void createDomainEntry(String vrpId, String server, String infrastructureManagementServerId, String resiliencyServerDatacenterId, String credentialId, String credentialName) {

        // New domains start in state 1 with an empty name. discoverResiliencyServer sets the same
        // state before it starts discovery.
        VrpDomain domain = new VrpDomain()
                .setId(vrpId)
                .setName("")
                .setServer(server)
                .setState(1)
                .setDatacenterId(resiliencyServerDatacenterId)
                .setInfrastructureManagementServerId(infrastructureManagementServerId)
                .setCredentialId(credentialId)
                .setCredentialName(credentialName);

        // Saving by the VRP id as key means an existing row with that id would be overwritten.
        // Callers are expected to run checkDuplicateResiliencyServer first.
        vrpDomainRepository.save(domain);
    }

    /**
     * Marks the domain as state 1 and persists it before starting discovery, so the stored state
     * is set before discovery begins. Throws NotInRepositoryException for an unknown id.
     */
    public void discoverResiliencyServer(String vrpId) throws NotInRepositoryException {
        Optional<VrpDomain> vrpDomainOptional = getVrpDomain(vrpId);
        VrpDomain vrpDomain = vrpDomainOptional.get();
        vrpDomain.setState(1);
        vrpDomainRepository.save(vrpDomain);
        autoDiscoveryService.discover(vrpId);
    }

    @NotNull
    public Optional<VrpDomain> getVrpDomain(String vrpId) throws NotInRepositoryException {
        Optional<VrpDomain> vrpDomainOptional = vrpDomainRepository.findById(vrpId);
        if (!vrpDomainOptional.isPresent()) {
            throw new NotInRepositoryException(new LocalizableMessage("resiliency.invalid.resiliency.platform.id"));
        }
        return vrpDomainOptional;
    }

    /**
     * Returns null when the resiliency group id is unknown. Otherwise it returns the group with
     * its workloads and its target datacenter.
     */
    public ResiliencyGroupDetailsDto getResiliencyGroupDetails(String resiliencyGroupId) {
        Optional<ResiliencyGroup> resiliencyGroupDetails = resiliencyGroupRepository.findById(resiliencyGroupId);
        List<Workload> managedWorkloads = workloadRepository.findAll();
        ResiliencyGroupDetailsDto rgDto = null;

        if (resiliencyGroupDetails.isPresent()) {
            Datacenter targetDc = resiliencyGroupDetails.get().getTargetDc();
            // A missing target datacenter falls back to an empty id. The lookup for that id then
            // finds nothing, and null is passed to the converter.
            String targetDcId = targetDc != null ? targetDc.getId() : "";
            // Workload ids are compared case-insensitively. Every workload must have a resiliency
            // group, or getRg().getId() will throw.
            managedWorkloads = managedWorkloads.stream()
                    .filter(workload -> workload.getRg().getId().equalsIgnoreCase(resiliencyGroupId))
                    .collect(Collectors.toList());
            LOGGER.debug("all workloads in RG are::" + JsonHelper.convert(managedWorkloads));
            Optional<Datacenter> targetDcDetails = datacenterRepository.findById(targetDcId);
            rgDto = WorkloadsDtoConverter.getResiliencyGroupDetailsDto(
                    resiliencyGroupDetails.get(), managedWorkloads,
                    targetDcDetails.isPresent() ? targetDcDetails.get() : null);
        }
        return rgDto;
    }
}
