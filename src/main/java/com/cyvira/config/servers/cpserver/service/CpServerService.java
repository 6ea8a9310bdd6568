/*
 * Manages snapshot management servers: it lists, reads, saves and updates them, and handles their
 * media server associations, extensions, tokens, CA certificate fingerprints, configured plugins
 * and NAS assets, with CpServerDAO doing the backend work. Most public methods first build or
 * fetch an Authorizable object, check the caller's permission through AccessControl and the
 * caller's authorization context, then call the DAO and map its result to DTOs. List methods load
 * the full result set, may filter it in memory through a FilterConverter expression and the
 * FilterEvaluator, and may sort it, then cut out one page by offset and page size. The paging code
 * repeated in the paged methods rejects offsets above Integer.MAX_VALUE, and any nonzero offset at
 * or past the list end, with InvalidInputException.
 */
package com.cyvira.config.servers.cpserver.service;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.EmptyEntityListException;
import com.cyvira.config.exception.UnmodifiableFieldException;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.remoteservercacert.dao.RemoteServerCacertDao;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.config.servers.cpserver.dao.CpServerDAO;
import com.cyvira.config.servers.cpserver.dto.CpExtension;
import com.cyvira.config.servers.cpserver.dto.CpExtensionDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerCACertDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerTokenDTO;
import com.cyvira.config.servers.cpserver.dto.NasArrayHeadDTO;
import com.cyvira.config.servers.cpserver.dto.NasVolumeDTO;
import com.cyvira.config.servers.cpserver.enums.CPManage;
import com.cyvira.config.servers.cpserver.restclient.dto.CpServerToken;
import com.cyvira.config.servers.cpserver.util.CPServerUtility;
import com.cyvira.config.snapshotprovider.domain.CPAssetInfo;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.util.CpServerEdmProvider;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.certificate.beans.CACertData;
import com.cyvira.security.certificate.beans.CACertDetails;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * CloudPoint/Cloud Protection Server operation service.
 *
 */
@Service
public class CpServerService {
    /**
     * logger provider.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CpServerService.class);
    /**
     * Logger prefix.
     */
    private static final String LOG_PREFIX = CpServerService.class.getSimpleName();

    /**
     * Supplies an AccessControlClient for a given namespace; both checkAccess variants and the
     * list filter get their client from it.
     */
    @Autowired
    private AccessControl accessControl;

    /**
     * Provides the current caller's authorization context, which is passed along with each access
     * check and list filter.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Backend for server, media server, extension, token, certificate and asset operations; this
     * class adds access checks, filtering and paging around its calls.
     */
    @Autowired
    private CpServerDAO dao;

    /**
     * Converts one ConfiguredPluginResponse per call; getConfiguredProvidersByTypePerCP invokes it
     * once for each element.
     */
    @Autowired
    private Mapper<ConfiguredPluginResponse, ConfiguredPluginOutDTO> outputMapper;

    /**
     * Applies a parsed filter expression to an in-memory list and returns the matching elements.
     */
    @Autowired
    private FilterEvaluator filterEvaluator;

    /**
     * Maps the whole asset list from an array-head query in a single call, as does the volume
     * mapper below for share queries.
     */
    @Autowired
    private Mapper<List<CPAssetInfo>, List<NasArrayHeadDTO>> nasArrayHeadMapper;

    @Autowired
    private Mapper<List<CPAssetInfo>, List<NasVolumeDTO>> nasVolumeMapper;

    /**
     * Maps the DAO's token list to DTOs in one call.
     */
    @Autowired
    private Mapper<List<CpServerToken>, List<CpServerTokenDTO>> cpServerTokenMapper;

    /**
     * Used by both the extension status update and the extension listing to turn entities into
     * DTOs.
     */
    @Autowired
    private Mapper<List<CpExtension>, List<CpExtensionDTO>> cpExtensionMapper;

    /**
     * Provide all information of all Cloud Protection Servers which managed CloudPoint.
     *
     * @param filter search pattern;
     * @param pageRequest paged request;
     * @return paged result of collection of configuration data (with filter and paged).
     * @throws NBException if something inside wrong
     */
    public Page<CpServerInfoDTO> fetchAll(final String filter, final LimitOffsetPageRequest pageRequest) throws NBException, InvalidInputException {
        final String who = LOG_PREFIX + ":fetchAll() - ";
        LOGGER.debug(who + "called");

        // Servers whose workload is CLOUD or NONE need a per-object view check; every other server
        // goes into the result list without one here.
        List<CpServerInfoDTO> cloudManageWorkloadList = new ArrayList<>();
        List<CpServerInfoDTO> finalCpServerList = new ArrayList<>();
        List<CpServerInfoDTO> cpServerList = this.dao.fetchAll();
        // The adjusted filter is used twice: to decide whether cloud- and none-managed servers are
        // included, and later to filter the combined list.
        final String finalFilter = CPServerUtility.updateFilterForManageWorkload(filter);

        if (!cpServerList.isEmpty()) {
            for (final CpServerInfoDTO cpServer : cpServerList) {
                if (CPManage.CLOUD.equals(cpServer.getManageWorkload()) || CPManage.NONE.equals(cpServer.getManageWorkload())) {
                    cloudManageWorkloadList.add(cpServer);
                } else {
                    finalCpServerList.add(cpServer);
                }
            }

            CPManage managedWorkload = CPServerUtility.getManageWorkloadFromFilter(finalFilter);
            // Cloud- and none-managed servers are considered only when the filter's workload
            // resolves to CLOUD or NONE; for any other workload they are left out before any
            // access filtering.
            if (!cloudManageWorkloadList.isEmpty() && (CPManage.CLOUD.equals(managedWorkload) || CPManage.NONE.equals(managedWorkload))) {
                try {
                    // The double cast presents the DTO list as Authorizable so the access client
                    // can filter it, and the cast back below relies on CpServerInfoDTO being
                    // Authorizable and on the permitted list holding those same DTOs.
                    final List<? extends Authorizable> permittedCpServers = filterCpServerListByAccess(
                            RootNamespaces.VIEW,
                            (List<Authorizable>) (List<?>) cloudManageWorkloadList,
                            "manage.snapshot-mgmt-server.view.error");
                    final List<CpServerInfoDTO> finalPermittedCpServerList = (List<CpServerInfoDTO>) permittedCpServers;
                    finalCpServerList.addAll(finalPermittedCpServerList);
                } catch (UnauthorizedException e) {
                    if (finalCpServerList.isEmpty()) {
                        throw e;
                    }
                }
            }
        }
        // Filtering, sorting and paging run after access filtering, so page totals count only
        // servers that passed the check plus those exempt from it.
        return getCpServerPage(finalCpServerList, pageRequest, finalFilter);
    }

    /**
     * Provide Cloud Protection Server detailed information.
     *
     * @param snapshotMgmtServer Cloud Protection Server to fetch
     * @return the CpServerDTO of the matching data
     * @throws NBException if something inside wrong
     */
    public CpServerInfoDTO fetchCPServer(final String snapshotMgmtServer) throws NBException {
        final String who = LOG_PREFIX + ":fetchCPServer() - ";
        LOGGER.debug(who + "called");
        final  CpServerInfoDTO input = this.dao.fetchCPServer(snapshotMgmtServer);
        // Only cloud- and none-managed servers are access checked; others are returned directly.
        // The DAO result is dereferenced at once, so the DAO must return an object or throw.
        if (CPManage.CLOUD.equals(input.getManageWorkload()) || CPManage.NONE.equals(input.getManageWorkload())) {
            checkAccess(RootNamespaces.VIEW, input, "manage.snapshot-mgmt-server.view.error");
        }
        return input;
    }

    /**
     * Save the given Cloud protection server.
     *
     * @param cpServer cloud protection server to create
     * @return the stored Cloud Protection Server object
     * @throws NBException if something inside wrong
     * @throws NBDaoException if DAO operation get some error
     * @throws InvalidCredentialException if user credential is invalid
     * @throws HostValidationException if the host fails validation
     */
    public CpServerInfoDTO save(final CpServerInfoDTO cpServer) throws NBException, NBDaoException, InvalidCredentialException, HostValidationException {
        // Permission is checked on the incoming DTO before anything is stored, so a refused caller
        // causes no DAO call.
        checkAccess(RootNamespaces.ADD, cpServer, "manage.snapshot-mgmt-server.add.error");
        final CpServerInfoDTO cpointServer = this.dao.save(cpServer);
        // resetPassword is applied to the object the DAO returns, before it goes back to the
        // caller.
        cpointServer.resetPassword();
        return cpointServer;
    }

    /**
     * Return media servers associated with this CloudPoint server.
     *
     * @param snapshotMgmtServer CloudPoint server.
     * @param pageRequest page request
     * @return paged results of the associated media servers
     * @throws NBException if something went wrong
     * @throws InvalidInputException if the page offset is invalid
     */
    public Page<MediaServerDto> getAssociatedMediaServers(final String snapshotMgmtServer, LimitOffsetPageRequest pageRequest) throws NBException, NoSuchAlgorithmException, InvalidKeySpecException, IOException, InvalidInputException {
        final String who = LOG_PREFIX + ":getAssociatedMediaServers() - ";
        LOGGER.debug(who + "called");
        // A stub carrying only the hostname is enough for the check, because checkAccess takes the
        // namespace from the object itself.
        final  CpServerInfoDTO input = new CpServerInfoDTO();
        input.setHostname(snapshotMgmtServer);
        checkAccess(SmsConstants.VIEW_ASSOC_MEDIA_SERVERS, input, "manage.snapshot-mgmt-server.assoc-media-assets.view.error");

        final List<MediaServerDto> mediaServerList = this.dao.getAssociatedMediaServers(snapshotMgmtServer);

        Integer offset;
        try {
            // Math.toIntExact throws ArithmeticException for offsets above Integer.MAX_VALUE, and
            // that is reported as invalid input naming the maximum.
            offset =  Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset", new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }
        int limit = pageRequest.getPageSize();
        // Offset 0 is always accepted, so an empty list yields an empty page; any other offset
        // must point inside the list. With 25 servers, offset 25 is rejected and offset 20 is
        // allowed.
        if (offset != 0 && offset >= mediaServerList.size()) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset", new String[]{Integer.toString(offset)}));
        }
        LOGGER.debug("getMediaServerPage - Page Offset: " + offset + " Page Size: " + limit);
        // With 25 servers, offset 20 and page size 10, this takes subList(20, min(25, 30)), which
        // is five entries. The long addition keeps offset + limit from overflowing int, and the
        // copy detaches the page from the source list.
        final List<MediaServerDto> pageMediaServerList = new ArrayList<>(
                mediaServerList.subList(offset, (int) Math.min(mediaServerList.size(), (long) offset + limit)));
        // The total is the full list size, not the page length, so clients can work out how many
        // pages remain.
        return new PageImpl(pageMediaServerList, pageRequest, mediaServerList.size());
    }

    /**
     * Paging helper for fetchAll that filters, then sorts, then slices. A null, empty or blank
     * filter skips filtering and keeps the input list.
     */
    private Page<CpServerInfoDTO> getCpServerPage(final List<CpServerInfoDTO> cpServerList, final LimitOffsetPageRequest pageRequest, final String filter) throws InvalidInputException {
        LOGGER.debug("Entering getCpServerPage");

        List<CpServerInfoDTO> cpServerListCopy = cpServerList;
        if (filter != null && !filter.trim().isEmpty()) {
            NBExpression expression = null;
            // The filter is parsed against an entity data model built from both CpServerInfoDTO
            // and MediaServerDto.
            final DefaultEdmProvider edm = new CpServerEdmProvider(Collections.singletonList(CpServerInfoDTO.class), Collections.singletonList(MediaServerDto.class));

            FilterConverter filterConverter = new FilterConverter(edm);
            try {
                expression = filterConverter.convertFilterToExpression(filter, CpServerInfoDTO.class);
                cpServerListCopy = this.filterEvaluator.evaluateList(expression, cpServerList);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to convert/match the filter. Exception : " + e);
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
            }
        }

        // Sorting runs on the whole filtered list before slicing, so pages follow the requested
        // order across the full result.
        cpServerListCopy = getCpSortedList(cpServerListCopy, pageRequest);

        Integer offset;
        try {
            offset =  Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset", new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }

        int limit = pageRequest.getPageSize();
        // Same offset rule as the media server listing: 0 is always allowed, and any other offset
        // must be below the filtered count.
        if (offset != 0 && offset >= cpServerListCopy.size()) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset", new String[]{Integer.toString(offset)}));
        }
        LOGGER.debug("getCpServerPage - Page Offset: " + offset + " Page Size: " + limit);

        int nIndex = offset;
        List<CpServerInfoDTO> cpServerFinalList = new ArrayList<>();
        // Copies at most limit entries starting at offset. For example, 7 servers with offset 5
        // and limit 5 copy indices 5 and 6, and the page reports a total of 7.
        while (nIndex < cpServerListCopy.size() && nIndex < (limit + offset)) {
            CpServerInfoDTO idxDto = cpServerListCopy.get(nIndex);
            cpServerFinalList.add(idxDto);
            nIndex++;
        }

        return new PageImpl(cpServerFinalList, pageRequest, cpServerListCopy.size());
    }

    /**
     * Sorts the given list in place and returns that same list. Only id, status,
     * deploymentLocation and numberOfProviders are sortable, matched case-insensitively; other
     * properties are logged and skipped.
     */
    private List<CpServerInfoDTO> getCpSortedList(final List<CpServerInfoDTO> cpServerList, final LimitOffsetPageRequest pageRequest) {

        final Sort sort = pageRequest.getSort();
        if (sort != null && sort.iterator().hasNext()) {
            Iterator<Sort.Order> it = sort.iterator();
            // Orders are chained in request order, so the first recognised order is the primary
            // key and later ones break ties. For example, status descending then id gives statuses
            // high to low, with ascending ids within each status.
            Comparator<CpServerInfoDTO> combined = null;
            while (it.hasNext()) {
                Sort.Order order = it.next();
                Comparator<CpServerInfoDTO> compare = null;
                if ("id".equalsIgnoreCase(order.getProperty())) {
                    // Comparator.comparing throws NullPointerException on a null key, so each
                    // sorted property must be non-null on every server in the list.
                    compare = Comparator.comparing(CpServerInfoDTO::getId);
                } else if ("status".equalsIgnoreCase(order.getProperty())) {
                    compare = Comparator.comparing(CpServerInfoDTO::getCpServerStatus);
                } else if ("deploymentLocation".equalsIgnoreCase(order.getProperty())) {
                    compare = Comparator.comparing(CpServerInfoDTO::getDeploymentLocation);
                } else if ("numberOfProviders".equalsIgnoreCase(order.getProperty())) {
                    compare = Comparator.comparing(CpServerInfoDTO::getNumberOfProviders);
                } else {
                    LOGGER.debug("sorting criteria did not match: " + order.getProperty());
                    continue;
                }

                if (null != compare && order.getDirection().isDescending()) {
                    LOGGER.debug("sorting in descending order for: " + order.getProperty());
                    compare = compare.reversed();
                }
                LOGGER.debug("sorting by: " + order.getProperty());
                combined = (combined == null) ? compare : combined.thenComparing(compare);
            }
            // If no order was recognised, the list keeps its incoming order.
            if (combined != null) {
                Collections.sort(cpServerList, combined);
            }
        } else {
            LOGGER.debug("nothing to sort!");
        }

        return cpServerList;
    }

    /**
     * associate a Media Server to the snapshot-mgmt service.
     *
     * @param snapshotMgmtServer : Snapshot Management server details
     * @param mediaServerList    : Media Server details
     * @throws NBException if something went wrong
     */
    public void associateMediaServerToCpServer(final String snapshotMgmtServer, final List<MediaServerDto> mediaServerList) throws NBException, NoSuchAlgorithmException, IOException,
            InvalidKeySpecException {
        final String who = LOG_PREFIX + ":associateMediaServerToCpServer() - ";
        LOGGER.debug(who + "called");
        // Access is checked on a stub carrying only the hostname; the DAO then receives the media
        // server list as given.
        final  CpServerInfoDTO input = new CpServerInfoDTO();
        input.setHostname(snapshotMgmtServer);
        checkAccess(SmsConstants.UPDATE_ASSOC_MEDIA_SERVERS, input, "manage.snapshot-mgmt-server.assoc-media-assets.update.error");

        this.dao.associateMediaServerToCpServer(snapshotMgmtServer, mediaServerList);
    }

    /**
     * Update cloudpoint extensions status.
     *
     *
     * @param serverName : Cloudpoint server name .
     * @param cpExtensionDetail : extension name and enable state information .
     * @return - Cloudpoint Extensions DTO
     * @throws NBException if error occurred while updating cloudpoint extension status
     */
    public List<CpExtensionDTO> updateCPExtensionStatus(final String serverName, final List<CpExtensionDTO> cpExtensionDetail)  throws NBException {
        final String who = LOG_PREFIX + ":updateCPExtensionStatus() - ";
        LOGGER.debug(who + "called");
        // The DTO passed to the check carries no server name, so the permission decision does not
        // depend on serverName.
        final  CpServerInfoDTO input = new CpServerInfoDTO();
        checkAccess(SmsConstants.MANAGE_EXTENSIONS, input, "namespace.manage.sms.operation.manage.extensions.error");
        final List<CpExtension> updateExtensionResponse = this.dao.updateExtensionStatus(serverName, cpExtensionDetail);
        // The updated extension entities returned by the DAO are mapped to DTOs for the response.
        return cpExtensionMapper.map(updateExtensionResponse);
    }

    /**
     * update the given Cloud protection server.
     *  @param serverName cloud protection server
     * @param cpServer cloud protection server to update
     * @return the result of the DAO update
     * @throws NBException if something went wrong
     */
    public boolean update(final String serverName, final CpServerInfoDTO cpServer) throws NBException {
        final String who = LOG_PREFIX + ":update() - ";
        LOGGER.debug(who + "called");
        final String hostName = cpServer.getHostname();
        // The access check runs before the hostname comparison, so an unauthorised caller gets
        // UnauthorizedException even when the names differ.
        checkAccess(RootNamespaces.UPDATE, cpServer, "manage.snapshot-mgmt-server.update.error");
        // The server name from the request must equal the body's hostname, so the hostname cannot
        // be changed here. A null body hostname also fails this test, because equals(null) is
        // false.
        if (!serverName.equals(hostName)) {
            throw new UnmodifiableFieldException(new LocalizableMessage("config.error.UnmodifiableField", new String[]{serverName}));
        }
        // The DAO's boolean is returned to the caller unchanged.
        boolean skipDiscovery = this.dao.update(cpServer);

        // resetPassword runs after the DAO call, so the DAO sees the password as supplied; the
        // call is skipped when no password was given.
        if (cpServer.getPassword() != null) {
            cpServer.resetPassword();
        }

        return skipDiscovery;
    }

    /**
     * updateCPCapability.
     *
     * @param cpServerName cloud protection server
     * @return the response of the capability update
     * @throws NBException if something went wrong
     */
    public String updateCPCapability(final String cpServerName) throws NBException {
        final String who = LOG_PREFIX + ":updateCPCapability() - ";
        LOGGER.debug(who + "called");
        // Delegates straight to the DAO and returns its response string.
        return this.dao.updateCPCapability(cpServerName);
    }

    /**
     * getCACert.
     *
     * @param serverName cloud protection server name
     * @param cpPort cloud protection server port
     * @return CpServer CA Certificate
     * @throws NBException if the certificate cannot be fetched or converted
     */

    public CpServerCACertDTO getCACert(final String serverName, final int cpPort) throws NBException {
        final String who = ":getCPServerCACert() - ";
        LOGGER.debug(LOG_PREFIX + who + "called");

        // The certificate DTO is fetched before the access check, because the check reads the
        // namespace from the fetched object.
        final CpServerCACertDTO cacertDTO = this.dao.getCPCACert(serverName, cpPort);
        checkAccess(RootNamespaces.VIEW, cacertDTO, "manage.snapshot-mgmt-server.view.error");

        String strCert = cacertDTO.getCACert();

        // An empty certificate string leaves nothing to parse, so the method returns at once
        // without computing a fingerprint from certificate details.
        if (strCert.isEmpty()) {
            LOGGER.error(who + "Cloudpoint uses third party CA");
            //As the CA cert file is not returned by CP, BP will set the fingerprint to CA cert
            cacertDTO.setFingerprint(strCert);
            return cacertDTO;
        }

        //use jackson to extract the web root cert data
        CACertData caData = null;

        // The certificate string is JSON. It must contain a non-empty webRootCertificateData
        // array, and only that array's first element is converted to CACertData.
        try {
            ObjectMapper objMapper = new ObjectMapper();
            JsonNode jsonNodeRoot = null;
            JsonParser jParser = objMapper.getFactory().createParser(strCert);
            jsonNodeRoot = objMapper.readTree(jParser);

            ArrayNode valuesNode = (ArrayNode)jsonNodeRoot.get("webRootCertificateData");
            final Iterator<JsonNode> iterator = valuesNode.iterator();
            final JsonNode element = iterator.next();

            caData = objMapper.convertValue(element, CACertData.class);
        } catch (IOException e) {
            LOGGER.error(who + "cannot convert certificate for calculation of fingerprint");
            e.printStackTrace();
            throw new NBException(who + "cannot convert certificate for calculation of fingerprint");
        }

        //get CACert Details
        final RemoteServerCacertDao remoteDao = new RemoteServerCacertDao();
        // The stored fingerprint is the one RemoteServerCacertDao computes from that first
        // certificate entry.
        final CACertDetails caCertDetails = remoteDao.getCADetails(caData);
        cacertDTO.setFingerprint(caCertDetails.getFingerprint());
        return cacertDTO;
    }

    /**
     * Variant used where no localised key is given; the exception text names the operation and the
     * object's namespace.
     */
    private void checkAccess(final Namespace operationNamespace, final Authorizable object) throws UnauthorizedException {
        final AccessControlClient accessControlClient = accessControl.getAccessControlClient(object.getNamespace());
        if (!accessControlClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
            throw new UnauthorizedException("User does not have permission: " + operationNamespace + " on " + object.getNamespace() + " namespace");
        }
    }

    /**
     * Picks the access client for the object's own namespace, and throws UnauthorizedException
     * with errorNamespace as its message when the caller lacks operationNamespace on that object.
     */
    private void checkAccess(final Namespace operationNamespace, final Authorizable object, String errorNamespace) throws UnauthorizedException {
        final AccessControlClient accessControlClient = accessControl.getAccessControlClient(object.getNamespace());
        if (!accessControlClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
            throw new UnauthorizedException(errorNamespace);
        }
    }

    /**
     * Unlike checkAccess, this uses the client for the base SMS namespace and returns only the
     * permitted subset of the list; an empty permitted subset throws UnauthorizedException, which
     * fetchAll handles.
     */
    private List<Authorizable> filterCpServerListByAccess(final Namespace operationNamespace, final List<Authorizable> objects, String errorNamespace) throws UnauthorizedException {
        final AccessControlClient acClient = accessControl.getAccessControlClient(SmsConstants.SMS_BASE_NAMESPACE);
        final List<Authorizable> allowedObjects = acClient.filterAllowed(operationNamespace, objects, authorizationSubjectManager.getAuthorizationContext());
        if (allowedObjects.isEmpty()) {
            throw new UnauthorizedException(errorNamespace);
        }
        return allowedObjects;
    }

    /**
     * getConfiguredProvidersByTypePerCP.
     *
     * @param serverName cloud protection server name
     * @param pluginType type of the configured plugins
     * @param filter filter criteria for request
     * @param pageRequest page request for sorting and pagination
     * @return paged configured plugins
     * @throws Exception if something went wrong
     */

    public Page<ConfiguredPluginOutDTO> getConfiguredProvidersByTypePerCP(final String serverName, final String pluginType, final String filter,
            final LimitOffsetPageRequest pageRequest) throws Exception {
        final String who = LOG_PREFIX + ":getConfiguredProvidersByTypePerCP() - ";
        LOGGER.debug(who + "Start");
        // The check runs on a DTO that carries only the plugin type, so permission is decided per
        // plugin type, not per server.
        final ConfiguredPluginOutDTO input = new ConfiguredPluginOutDTO();
        input.setPluginType(pluginType);
        checkAccess(RootNamespaces.VIEW, input);

        final List<ConfiguredPluginResponse> cpOutput = this.dao.getConfiguredProvidersByTypePerCP(serverName, pluginType);

        // An empty DAO result returns an empty page at once, skipping filter parsing and offset
        // checks, so any offset and filter pass in that case.
        if (cpOutput.isEmpty()) {
            return new PageImpl(new ArrayList<>(), pageRequest, 0);
        }
        final List<ConfiguredPluginOutDTO> configuredPluginOutDTOList = new ArrayList<>();
        // Each response is mapped on its own, and the DTO list keeps the DAO's order.
        for (final ConfiguredPluginResponse cpPlugin : cpOutput) {
            configuredPluginOutDTOList.add(this.outputMapper.map(cpPlugin));
        }
        LOGGER.debug(who + "End");
        return getConfiguredPluginsPage(configuredPluginOutDTOList, pageRequest, filter);
    }

    /**
     * Same filter-then-slice flow as getCpServerPage, but with no sorting, so pages follow DAO
     * order; the filter is parsed against ConfiguredPluginOutDTO alone.
     */
    private Page<ConfiguredPluginOutDTO> getConfiguredPluginsPage(final List<ConfiguredPluginOutDTO> configuredPluginsList, final LimitOffsetPageRequest pageRequest,
            final String filter) throws InvalidInputException {
        LOGGER.debug("Entering getConfiguredPluginsPage");

        List<ConfiguredPluginOutDTO> configuredPluginsListCopy = configuredPluginsList;
        if (filter != null && !filter.trim().isEmpty()) {
            NBExpression expression = null;
            final DefaultEdmProvider edm = new DefaultEdmProvider(ConfiguredPluginOutDTO.class);

            FilterConverter filterConverter = new FilterConverter(edm);
            try {
                expression = filterConverter.convertFilterToExpression(filter, ConfiguredPluginOutDTO.class);
                configuredPluginsListCopy = this.filterEvaluator.evaluateList(expression, configuredPluginsList);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to convert/match the filter. Exception : " + e);
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
            }
        }


        Integer offset;
        try {
            offset =  Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset", new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }
        int limit = pageRequest.getPageSize();
        if (offset != 0 && offset >= configuredPluginsListCopy.size()) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset", new String[]{Integer.toString(offset)}));
        }
        LOGGER.debug("getConfiguredPluginsPage - Page Offset: " + offset + " Page Size: " + limit);

        int nIndex = offset;
        List<ConfiguredPluginOutDTO> configuredPluginsFinalList = new ArrayList<>();
        // Copies the entries that exist from offset up to offset + limit - 1; the reported total
        // is the filtered count.
        while (nIndex < configuredPluginsListCopy.size() && nIndex < (limit + offset)) {
            final ConfiguredPluginOutDTO idxDto = configuredPluginsListCopy.get(nIndex);
            configuredPluginsFinalList.add(idxDto);
            nIndex++;
        }

        return new PageImpl(configuredPluginsFinalList, pageRequest, configuredPluginsListCopy.size());
    }

    /**
     * Returns list of array heads configured for the array. If the array does not exist or array heads are not
     * discovered, an EmptyEntityListException is thrown.
     *
     * @param cloudPointServer CloudPoint server to query
     * @param arrayName        : name of the array
     * @return : array head details
     * @throws NBException if something inside wrong
     */
    public List<NasArrayHeadDTO> getNasArrayHeads(final String cloudPointServer, final String arrayName) throws NBException {
        final String who = LOG_PREFIX + ":getNasArrayHeads() - ";
        LOGGER.debug(who + "called");

        // The query selects assets of type nasHead in the named array, and only the name field is
        // requested.
        final String query = getQueryToFetchNasArrayHeads(arrayName);
        final String fields = "name";

        List<CPAssetInfo> cpAssetInfoList = dao.getAssetsByQuery(cloudPointServer, query, fields);
        // An empty result cannot tell a missing array from one with no discovered heads, so both
        // cases raise EmptyEntityListException; throwForNotExists builds the exception that is
        // thrown here.
        if (cpAssetInfoList.isEmpty()) {
            LOGGER.error(LOG_PREFIX + ":getNasArrayHeads() - "
                        + "Either the array with name " + arrayName + " does not exist" + " or no array heads for the given array are discovered.");

            throw EmptyEntityListException.throwForNotExists(NasArrayHeadDTO.class);
        }

        return this.nasArrayHeadMapper.map(cpAssetInfoList);

    }
    /**
     * Returns list of NFS volumes of the array head. If the array or array head does not exist or no volumes are
     * discovered, an EmptyEntityListException is thrown.
     *
     * @param cloudPointServer CloudPoint server to query
     * @param arrayName        : name of the array
     * @param arrayHeadId      : array head of the array
     * @return : volume details
     * @throws NBException if something inside wrong
     */
    public List<NasVolumeDTO> getNasVolumes(final String cloudPointServer, final String arrayName, final String arrayHeadId) throws NBException {
        final String who = LOG_PREFIX + ":getVolumes() - ";
        LOGGER.debug(who + "called");

        // Selects shares of the given array and head whose export protocol is nfs, requesting
        // name, exportProtocol, snapMethods, smbShareName and size.
        final String query = getQueryToFetchNasVolumes(arrayName, arrayHeadId);
        final String fields = "name,exportProtocol,snapMethods,smbShareName,size";

        List<CPAssetInfo> cpAssetInfoList = dao.getAssetsByQuery(cloudPointServer, query, fields);
        // As with array heads, an empty result covers a missing array, a missing head and a head
        // with no volumes, and all three throw.
        if (cpAssetInfoList.isEmpty()) {
            LOGGER.error(LOG_PREFIX + ":getVolumes() - "
                            + "Either the array or array head does not exist" + " or no volumes for the given array head are discovered.");
            throw EmptyEntityListException.throwForNotExists(NasVolumeDTO.class);
        }

        return this.nasVolumeMapper.map(cpAssetInfoList);

    }

    /**
     * arrayName is concatenated into the query string as is.
     */
    private String getQueryToFetchNasArrayHeads(final String arrayName) {
        return "type=nasHead&array=" + arrayName;
    }

    /**
     * The export protocol is fixed in the query, so only shares whose export protocol is nfs
     * match.
     */
    private String getQueryToFetchNasVolumes(final String arrayName, final String arrayHeadId) {
        return "type=share&array=" + arrayName + "&nasHeadName=" + arrayHeadId + "&exportProtocol=nfs";
    }

    /**
     * get Service Token to connect with CloudPoint server.
     * @param snapshotMgmtServer   Cloudpoint server alias
     * @param filterQuery filter query for fetching the token based on tokenType
     * @return CpServerTokenDTO List
     * @throws NBException         if something inside wrong
     */
    public List<CpServerTokenDTO> getCpServerToken(final String snapshotMgmtServer, final String filterQuery) throws NBException {
        final String who = LOG_PREFIX + ":getCpServerToken() - ";
        LOGGER.debug(who + "called");

        // StringUtils.isEmpty is true for null or "", so a missing filter defaults to the agent
        // token. A whitespace-only filter is not empty, so it falls through to the matching below
        // and fails.
        if (StringUtils.isEmpty(filterQuery)) {
            LOGGER.debug("Filter is empty. Extracting agent token form CloudPoint.");
            return getCpAgentTokenByType(snapshotMgmtServer, SmsConstants.CpTokenType.AGENT);
        }

        SmsConstants.CpTokenType tokenType = null;

        for (SmsConstants.CpTokenType type : SmsConstants.CpTokenType.values()) {
            // The whole filter must match tokenType eq '<name>', with optional outer whitespace
            // and at least one whitespace character between the words. The first type whose
            // getName fits wins, and the name is placed into the regex as is.
            if (filterQuery.matches(String.format("\\s*tokenType\\s+eq\\s+'%s'\\s*", type.getName()))) {
                tokenType = type;
                break;
            }
        }

        // A filter that matches no token type, including any other filter syntax, is rejected as a
        // bad request.
        if (null == tokenType) {
            throw new BadRequestException(8961, new LocalizableMessage("config.error.token.invalid.missing.param", new String[]{"filter"}));
        }

        return getCpAgentTokenByType(snapshotMgmtServer, tokenType);
    }

    private List<CpServerTokenDTO> getCpAgentTokenByType(final String snapshotMgmtServer, final SmsConstants.CpTokenType tokenType) throws CloudPointException {
        final String who = LOG_PREFIX + ":getCpAgentTokenByType() - ";
        LOGGER.debug(who + "tokenType:" + tokenType);

        // Agent tokens need VIEW and extension tokens need MANAGE_EXTENSIONS, both checked against
        // the base SMS namespace.
        if (SmsConstants.CpTokenType.AGENT == tokenType) {
            checkAccess(RootNamespaces.VIEW, SmsConstants.SMS_BASE_NAMESPACE, "manage.snapshot-mgmt-server.cptoken.create.onhost.error");
        } else if (SmsConstants.CpTokenType.EXTENSION == tokenType) {
            checkAccess(SmsConstants.MANAGE_EXTENSIONS, SmsConstants.SMS_BASE_NAMESPACE, "namespace.manage.sms.operation.manage.extensions.error");
        }

        // The DAO is queried by the type's name, and the returned token list is mapped to DTOs.
        return this.cpServerTokenMapper.map(this.dao.getCpServerToken(snapshotMgmtServer, tokenType.getName()));
    }

    /**
     * Lists one page of the server's extensions. It checks VIEW_EXTENSIONS on an empty extension
     * DTO, loads every extension from the DAO, applies the shared offset rules, then maps only the
     * sliced entities while reporting the full count as the total.
     */
    public Page<CpExtensionDTO> getCpExtensions(final String snapshotMgmtServer, LimitOffsetPageRequest pageRequest)
            throws CloudPointException, NBException, InvalidInputException {

        final String who = ":getCpExtensions() - ";
        LOGGER.debug(LOG_PREFIX + who + "called");

        checkAccess(SmsConstants.VIEW_EXTENSIONS, new CpExtensionDTO(), "namespace.manage.sms.operation.view.extensions.error");

        final List<CpExtension> extensionsList = this.dao.getCpExtensions(snapshotMgmtServer);

        Integer offset;
        try {
            offset =  Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset", new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }

        int limit = pageRequest.getPageSize();
        // Offset 0 is accepted even when there are no extensions, and yields an empty page.
        if (offset != 0 && offset >= extensionsList.size()) {
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset", new String[]{Integer.toString(offset)}));
        }
        LOGGER.debug(who + " - Page Offset: " + offset + " Page Size: " + limit);

        int nIndex = offset;
        List<CpExtension> pageExtensionsList = new ArrayList<>();
        while (nIndex < extensionsList.size() && nIndex < (limit + offset)) {
            pageExtensionsList.add(extensionsList.get(nIndex));
            nIndex++;
        }
        // Only the page slice is mapped, so mapping work grows with page size rather than with the
        // full list.
        List<CpExtensionDTO> cpExtensionsDto = cpExtensionMapper.map(pageExtensionsList);
        return new PageImpl(cpExtensionsDto, pageRequest, extensionsList.size());
    }
}
