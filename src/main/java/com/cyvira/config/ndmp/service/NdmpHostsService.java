/*
 * Exposes create, read, update and delete operations for NDMP hosts and their stored credentials,
 * plus listing of a host's volumes. Every public entry point first calls validateNdmpLicense.
 * Reads turn the DAO's per-credential rows into one NdmpHostDto per host, then filter them with an
 * OData expression, sort them by the requested orders and cut out a page. Writes go through the
 * DAO and are confirmed by an NBSL verify call against the media server. When a write fails, the
 * code undoes the steps it has already done, in reverse, before rethrowing.
 */
package com.cyvira.config.ndmp.service;

import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;

import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.Pair;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.ndmp.dao.NdmpHostsDao;
import com.cyvira.config.ndmp.dto.NdmpHostCredential;
import com.cyvira.config.ndmp.dto.NdmpHostDto;
import com.cyvira.config.ndmp.dto.NdmpVolumeDto;
import com.cyvira.config.servers.domain.NdmpHostInfo;
import com.cyvira.config.util.DateUtils;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbsl.NBSLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class NdmpHostsService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(NdmpHostsService.class);
    /**
     * Values that setHostOS writes into each host's os field, chosen by the DAO's cDOT check.
     */
    private static final String NDMP = "NDMP";
    private static final String CDOT = "cDOT";
    
    /**
     * Source of host rows and volumes, and the target of every credential add, update and remove
     * in this class.
     */
    @Autowired
    private NdmpHostsDao dao;
    
    /**
     * Used only to check that a requested offset is acceptable before a page is cut out.
     */
    @Autowired
    private PaginationUtils paginationUtils;
    
    /**
     * Evaluates a parsed filter expression against one DTO at a time; see evaluate.
     */
    @Autowired
    private FilterEvaluator filterEvaluator;
    
    /**
     * Supplies license information and performs the host verification that confirms each stored
     * credential works.
     */
    @Autowired
    private NBSLUtil nbslUtil;
    
    /**
     * Loads all hosts, merges them, filters and sorts them, then takes the sublist from offset to
     * min(offset + limit, filtered size). For example, offset 20, limit 10 and 25 filtered hosts
     * give toIndex 25, so the page holds 5 hosts and reports a total of 25.
     */
    public Page<NdmpHostDto> getHosts(String filter, LimitOffsetPageRequest pageRequest) throws NBException, InvalidInputException {
        validateNdmpLicense();
        List<NdmpHostInfo> hosts = dao.listHosts();
        List<NdmpHostDto> hostDtos = convertAndCombineHostInfosToDtos(hosts);
        List<NdmpHostDto> filteredDtos = filterDtos(hostDtos, filter, NdmpHostDto.class);
        
        sortNdmpHostList(filteredDtos, pageRequest.getSort());
        int offset = (int)pageRequest.getOffset();
        int limit = pageRequest.getPageSize();
        paginationUtils.validateOffsetValue(offset, hosts.size());
        int toIndex = offset + limit > filteredDtos.size() ? filteredDtos.size() : offset + limit;
        // The OS lookup runs for every filtered host, not only for the hosts on the returned page.
        // It runs after filtering, so filter expressions see the os field before it is set.
        setHostOS(filteredDtos);
        return new PageImpl<>(filteredDtos.subList(offset, toIndex), pageRequest, filteredDtos.size());
    }
    
    /**
     * Looks up one host by a case-insensitive match on id by reusing getHosts with a 10-row page
     * at offset 0 and no sort. It returns the first match, or empty when nothing matches.
     */
    public Optional<NdmpHostDto> getHostById(String id) throws InvalidInputException, NBException {
        validateNdmpLicense();
        String sort = "";
        // quotes are doubled so the id stays a single OData string literal
        String filter = "tolower(id) eq tolower('" + String.valueOf(id).replace("'", "''") + "')";
        // An empty sort string parses to an unsorted Sort, so sortNdmpHostList leaves the order
        // unchanged.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(10,0,JSONAPIParameterParser.parseSort(sort));
        Page<NdmpHostDto> ndmpHosts = getHosts(filter, pageRequest);
        if(ndmpHosts.hasContent()) {
            return Optional.of(ndmpHosts.getContent().get(0));
        } else {
            return Optional.empty();
        }
    }
    
    /**
     * Removes the host by delegating to the DAO; no existence check is made here.
     */
    public void deleteHost(NdmpHostDto ndmpHost) throws NBException {
        validateNdmpLicense();
        dao.deleteHost(ndmpHost);
    }
    
    /**
     * Adds the machine record, then its credentials, then its aliases, in that order. Aliases are
     * added only after credentials are stored and verified.
     */
    public void createHost(NdmpHostDto ndmpHost) throws ConflictingRequestException, NBException, InvalidInputException {
        String who = "createHost() ";
        validateNdmpLicense();
        try {
            dao.addNdmpMachineRecord(ndmpHost);
        } catch (EntityAlreadyExistsException ex) {
            // An existing machine record alone is tolerated. The request conflicts only when the
            // host already shows up through getHostById, meaning it already has credential rows.
            Optional<NdmpHostDto> existingHostOpt = getHostById(ndmpHost.getId());
            if(existingHostOpt.isPresent()) {
                LOGGER.warn(who + "credentials already exists for: " + ndmpHost);
                throw new ConflictingRequestException(new LocalizableMessage("config.error.workloads.ndmp.credentials.exists"));
            } else {
                LOGGER.warn(who + "machine already exists for: " + ndmpHost + ". Will attempt to add credentials for existing machine.");
            }
        }
        // Credential creation rolls back its own rows on verification failure. Any exception here
        // also removes the machine record by id before the exception is rethrown.
        try {
            createAndVerifyCredentialsForHost(ndmpHost, true);
        } catch(Exception ex) {
            dao.removeNdmpMachineRecord(ndmpHost.getId());
            throw ex;
        }

        dao.addNdmpHostAliases(ndmpHost.getId());
    }
    
    /**
     * Confirms that the host exists, then asks the DAO which media server serves it and lists the
     * volume names through that server. The volumes are filtered, sorted by name and paged with
     * the same arithmetic as getHosts.
     */
    public Page<NdmpVolumeDto> getVolumesForHost(String ndmpHostName, String filter, LimitOffsetPageRequest pageRequest) throws NBException, JwtException, NBDaoException, InvalidInputException, NotInRepositoryException {
        validateNdmpLicense();
        // getHostById calls validateNdmpLicense again, so the license is checked twice on this
        // path.
        Optional<NdmpHostDto> existingHostOpt = getHostById(ndmpHostName);

        if(!existingHostOpt.isPresent()) {
            throw new NotInRepositoryException(new LocalizableMessage("common.error.IdNotFound", new String[]{ndmpHostName}));
        }
        
        String mediaServer = dao.getMediaServerForNdmpHost(ndmpHostName);
        List<String> volumes = dao.getVolumesForNdmpHost(ndmpHostName, mediaServer);
        List<NdmpVolumeDto> volumeDtos = convertVolumesToDtoList(volumes);
        List<NdmpVolumeDto> filteredVolumeDtos = filterDtos(volumeDtos, filter, NdmpVolumeDto.class);

        sortNdmpVolumeList(filteredVolumeDtos, pageRequest.getSort());
        int offset = (int)pageRequest.getOffset();
        int limit = pageRequest.getPageSize();
        paginationUtils.validateOffsetValue(offset, volumes.size());
        int toIndex = offset + limit > filteredVolumeDtos.size() ? filteredVolumeDtos.size() : offset + limit;
        return new PageImpl<>(filteredVolumeDtos.subList(offset, toIndex), pageRequest, filteredVolumeDtos.size());
    }

    /**
     * The URL id must identify an existing host and must equal the body id. The update path is
     * then chosen by credential type: a type change replaces all credentials, a filer host updates
     * its single credential, and a media-server host updates its per-server credentials.
     */
    public void updateHost(String id, NdmpHostDto ndmpHost) throws InvalidInputException, NBException, NotInRepositoryException {
        String who = "updateHost() - ";

        validateNdmpLicense();
        Optional<NdmpHostDto> existingHostOpt = getHostById(id);
        if(!existingHostOpt.isPresent()) {
            throw new NotInRepositoryException(new LocalizableMessage("common.error.IdNotFound", new String[]{id}));
        }

        NdmpHostDto existingNdmpHost = existingHostOpt.get();
        if(!id.equals(ndmpHost.getId())) {
            LOGGER.error(who + "host id in URL and request body are different");
            throw new InvalidInputException(new LocalizableMessage("common.error.IdMismatchUrlBody"));
        }

        LOGGER.debug(who + "updating ndmp host: " + id);

        // credential type 2: filer credentials, 3: media server specific credentials
        int newCredentialType = ndmpHost.getCredentials() != null ? 2 : 3;
        // The type is inferred only from whether the filer credential is non-null; a host with
        // neither kind of credential counts as type 3.
        int existingCredentialType = existingNdmpHost.getCredentials() != null ? 2 : 3;

        if(newCredentialType != existingCredentialType) {
            LOGGER.debug(who + "changing credential type - replacing all credentials: ");
            try {
                // All old rows go first so the new-type rows can be added. On an NBException the
                // old credentials are re-added without rollback-on-failure, and the original error
                // is rethrown.
                dao.removeAllCredentialsForHost(existingNdmpHost);
                createAndVerifyCredentialsForHost(ndmpHost, true);
                return;
            } catch(NBException ex) {
                LOGGER.error(who + "changing credential type - failed to replace credentials: " + ex.getLocalizedMessage());
                createAndVerifyCredentialsForHost(existingNdmpHost, false);
                throw ex;
            }
        } else if(existingCredentialType == 2) {
            if(areCredentialsDifferent(existingNdmpHost.getCredentials(), ndmpHost.getCredentials())) {
                LOGGER.debug(who + "updating filer credentials");
                // Filer credentials are keyed to the local server's FQDN as their media server,
                // which matches how createAndVerifyCredentialsForHost stores them.
                updateAndVerifyCredentialsForHost(existingNdmpHost.getCredentials(), ndmpHost.getCredentials(), Utilities.getLocalServerFqdn(), ndmpHost.getId(), 2);
            }
        } else {
            LOGGER.debug(who + "updating ndmp media server specific credentials");
            processModifiedMediaServerCredentials(existingNdmpHost, ndmpHost);
        }
    }
    
    /**
     * Usernames are always compared, and passwords only when the new one is supplied. For example,
     * existing ("admin", "x") against new ("admin", null) is not different, while against ("root",
     * null) it is.
     */
    private boolean areCredentialsDifferent(NdmpHostCredential existingCredential, NdmpHostCredential newCredential) {
        if(!existingCredential.getUsername().equals(newCredential.getUsername())) {
            return true;
        }
        // if we are not changing the password, password will be null, in which case we need to skip the equals check
        if(newCredential.getPassword() != null && !newCredential.getPassword().equals(existingCredential.getPassword())) {
            return true;
        }
        return false;
    }
    
    /**
     * Works out a three-way diff of media-server names. For example, existing {m1, m2} and new
     * {m2, m3} add m3, remove m1 and compare m2. Each completed step is recorded so that a later
     * NBException can undo it.
     */
    private void processModifiedMediaServerCredentials(NdmpHostDto existingNdmpHost, NdmpHostDto newNdmpHost) throws NBException {
        String who = "processModifiedMediaServerCredentials() - ";
        Set<String> existingMediaServers = existingNdmpHost.getMediaServerCredentials().keySet();
        Set<String> newMediaServers = newNdmpHost.getMediaServerCredentials().keySet();
        Collection<String> credsToAdd = CollectionUtils.subtract(newMediaServers, existingMediaServers);
        Collection<String> credsToRemove = CollectionUtils.subtract(existingMediaServers, newMediaServers);
        Collection<String> unchangedMediaServers = CollectionUtils.intersection(existingMediaServers, newMediaServers);
        List<String> addedCreds = new ArrayList<>();
        // Removed and modified entries keep the old credential so rollback can write back the
        // prior username and password.
        List<Pair<String,NdmpHostCredential>> removedCreds = new ArrayList<>();
        List<Pair<String,NdmpHostCredential>> modifiedCreds = new ArrayList<>();
        try {
            for(String mediaServer : credsToAdd) {
                addAndVerifyCredentialForHost(newNdmpHost.getMediaServerCredentials().get(mediaServer), mediaServer, newNdmpHost.getId());
                addedCreds.add(mediaServer);
            }
            for(String mediaServer : credsToRemove) {
                removeCredentials(newNdmpHost.getId(), mediaServer, 3);
                removedCreds.add(new Pair<>(mediaServer, existingNdmpHost.getMediaServerCredentials().get(mediaServer)));
            }
            for(String mediaServer : unchangedMediaServers) {
                if(areCredentialsDifferent(existingNdmpHost.getMediaServerCredentials().get(mediaServer), newNdmpHost.getMediaServerCredentials().get(mediaServer))) {
                    updateAndVerifyCredentialsForHost(existingNdmpHost.getMediaServerCredentials().get(mediaServer), 
                                                        newNdmpHost.getMediaServerCredentials().get(mediaServer),
                                                        mediaServer, 
                                                        newNdmpHost.getId(), 
                                                        3);
                    // Recorded only after the update succeeds, because
                    // updateAndVerifyCredentialsForHost already restores the old credential when
                    // it fails.
                    modifiedCreds.add(new Pair<>(mediaServer, existingNdmpHost.getMediaServerCredentials().get(mediaServer)));
                }
            }
        } catch(NBException ex) {
            LOGGER.error(who + "failed while updating ndmp media server specific credentials: " + ex.getLocalizedMessage());
            /*
             * To avoid making this function overly complex we are allowing failures during rollback. There is not much we can do
             * about these and the error logs should be enough to act on.
             */
            for(String added : addedCreds) {
                try {
                    removeCredentials(newNdmpHost.getId(), added, 3);
                } catch(NBException e) {
                    LOGGER.error(who + "failed while rolling back added credential for host: " + newNdmpHost.getId() + " ex: " + e.getLocalizedMessage());
                }
            }
            for(Pair<String,NdmpHostCredential> removed : removedCreds) {
                NdmpHostCredential removedCredential = removed.getValue();
                try {
                    dao.addNdmpUserId(newNdmpHost.getId(), 
                                        removedCredential.getUsername(), 
                                        removedCredential.getPassword(), 
                                        removed.getName(), 
                                        3);
                } catch(NBException e) {
                    LOGGER.error(who + "failed while rolling back removed credential for host: " + newNdmpHost.getId() + " ex: " + e.getLocalizedMessage());
                }
            }
            for(Pair<String,NdmpHostCredential> modified : modifiedCreds) {
                NdmpHostCredential modifiedCredential = modified.getValue();
                try {
                    dao.updateNdmpUserId(newNdmpHost.getId(), 
                                            modifiedCredential.getUsername(), 
                                            modifiedCredential.getPassword(), 
                                            modified.getName(), 
                                            3);
                } catch(NBException e) {
                    LOGGER.error(who + "failed while rolling back modified credential for host: " + newNdmpHost.getId() + " ex: " + e.getLocalizedMessage());
                }
            }
            throw ex;
        }
    }

    /**
     * @param hostList - list to be sorted.
     * @param sort     - strict sort order.
     */
    private void sortNdmpHostList(List<NdmpHostDto> hostList, Sort sort) throws InvalidInputException {
        // Builds one comparator by chaining each requested order with thenComparing, so the first
        // order has the highest precedence. An unknown property throws before the list is touched.
        // An unsorted Sort leaves the list as it is.
        if(sort.isSorted()) {
            Comparator<NdmpHostDto> finalComparator = null;
            for(Sort.Order order :  sort.toList()) {
                Comparator<NdmpHostDto> nextComparator = null;
                if("id".equals(order.getProperty())) {
                    if(order.isDescending()) {
                        nextComparator = Comparator.comparing(NdmpHostDto::getId, Comparator.reverseOrder());
                    } else {
                        nextComparator = Comparator.comparing(NdmpHostDto::getId);
                    }
                } else if("lastModifiedDateTime".equals(order.getProperty())) {
                    if(order.isDescending()) {
                        nextComparator = Comparator.comparing(NdmpHostDto::getLastModifiedDateTime, Comparator.reverseOrder());
                    } else {
                        nextComparator = Comparator.comparing(NdmpHostDto::getLastModifiedDateTime);
                    }
                } else if("credentials.username".equals(order.getProperty())) {
                    if(order.isDescending()) {
                        // Hosts without filer credentials yield a null username. The nulls come
                        // first when descending and last when ascending, so descending is the
                        // exact reverse of ascending. For example, usernames a, null, b sort
                        // ascending as a, b, null and descending as null, b, a.
                        nextComparator = Comparator.comparing(h -> Optional.ofNullable(h.getCredentials()).map(NdmpHostCredential::getUsername).orElse(null), Comparator.nullsFirst(Comparator.reverseOrder()));
                    } else {
                        nextComparator = Comparator.comparing(h -> Optional.ofNullable(h.getCredentials()).map(NdmpHostCredential::getUsername).orElse(null), Comparator.nullsLast(Comparator.naturalOrder()));
                    }
                } else {
                    throw new InvalidInputException(new LocalizableMessage("common.error.status.invalid.sort.field"));
                }
                if(finalComparator == null) {
                    finalComparator = nextComparator;
                } else {
                    finalComparator = finalComparator.thenComparing(nextComparator);
                }
            }

            hostList.sort(finalComparator);
        }
    }
    
    /**
     * Rows are grouped by NDMP host name in a HashMap, so the output order is unspecified until it
     * is sorted. The first row seen for a host fixes its id, its credential kind and its
     * last-modified time.
     */
    private List<NdmpHostDto> convertAndCombineHostInfosToDtos(List<NdmpHostInfo> hostInfoList) {
        
        Map<String, NdmpHostDto> hostMap = new HashMap<>();
        
        for(NdmpHostInfo hostInfo : hostInfoList) {
            // since both NDMP hosts and media servers can contain NDMP hosts, we need to consolidate down each host to a single entity
            NdmpHostCredential credential = new NdmpHostCredential();
            credential.setUsername(hostInfo.getUserId());
            credential.setPassword(hostInfo.getPassword());
            // For a host already seen, only later type-3 rows add a media-server credential; later
            // type-2 rows are ignored.
            if(hostMap.containsKey(hostInfo.getNdmpHostName())) {
                if(hostInfo.getCredentialType() == 3) {
                    Map<String, NdmpHostCredential> credentialMap = hostMap.get(hostInfo.getNdmpHostName()).getMediaServerCredentials();
                    credentialMap.put(hostInfo.getMediaServer(), credential);
                }
            } else {
                NdmpHostDto hostDto = new NdmpHostDto();
                hostDto.setId(hostInfo.getNdmpHostName());
                if(hostInfo.getCredentialType() == 2) {
                    hostDto.setCredentials(credential);
                } else if(hostInfo.getCredentialType() == 3) {
                    Map<String, NdmpHostCredential> credentials = new HashMap<>();
                    credentials.put(hostInfo.getMediaServer(), credential);
                    hostDto.setMediaServerCredentials(credentials);
                }
                hostDto.setLastModifiedDateTime(DateUtils.longToDate(hostInfo.getLastModifiedDateTime()));
                
                hostMap.put(hostInfo.getNdmpHostName(), hostDto);
            }   
        }
        return new ArrayList<>(hostMap.values());
    }
    
    /**
     * With no filter, the input list itself is returned rather than a copy, so callers that sort
     * the result also reorder the input list.
     */
    private <T> List<T> filterDtos(List<T> objects, String filter, Class<T> filterClass) throws InvalidInputException, NBException {
        List<T> filtered = new ArrayList<>();
        if(filterExists(filter)) {
            NBExpression expression = getNBExpression(filter, filterClass);
            ReflectionMemberValueResolver resolver = new ReflectionMemberValueResolver(filterClass);

            for(T s : objects) {
                if(evaluate(resolver, expression, s)) {
                    filtered.add(s);
                }
            }
        } else {
            filtered = objects;
        }

        return filtered;
    }
    /**
     * A null, empty or whitespace-only filter means that every object matches.
     */
    private boolean filterExists(String filter) {
        return !Objects.isNull(filter) && !filter.trim().isEmpty();
    }
    
    /**
     * Any parse failure becomes an InvalidInputException that carries the parser's message.
     */
    private NBExpression getNBExpression(String odataFilter, Class filterClass) throws InvalidInputException {
        FilterConverter filterConverter =  new FilterConverter(new DefaultEdmProvider(filterClass));
        try {
            return filterConverter.convertFilterToExpression(odataFilter, filterClass);
        } catch (Exception e) {
            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
            throw new InvalidInputException(9401, new LocalizableMessage(e.getLocalizedMessage()));
        }
    }

    /**
     * Any evaluation failure is logged and replaced by an NBException, which stops the whole
     * filter pass.
     */
    private <T> Boolean evaluate(MemberValueResolver<T> resolver, NBExpression expression, T dto) throws NBException {
        try {
            return filterEvaluator.matchesExpression(expression, resolver, dto);
        } catch (Exception e) {
            LOGGER.error("Failed to evaluate the given expression. Exception : " + e);
            throw new NBException(130);
        }
    }

	/**
	 * Each host costs one DAO call. Hosts that are not cDOT are labelled with the plain NDMP
	 * value.
	 */
	private void setHostOS(List<NdmpHostDto> hosts) throws NBException {
		for(NdmpHostDto host: hosts) {
			if(dao.isCDOT(host.getId()))
				host.setOs(CDOT);
			else
				host.setOs(NDMP);
		}		
	}
    
    /**
     * Stores a type-3 credential for a single media server and verifies it. If verification fails,
     * the row just added is removed, and any error from that removal is ignored before
     * BadRequestException is thrown. If the add itself fails, the exception propagates and no
     * verification is attempted.
     */
    public void addAndVerifyCredentialForHost(NdmpHostCredential credential, String mediaServer, String ndmpHostName) throws NBException {
        String who = "addAndVerifyCredentialForHost() - ";
        dao.addNdmpUserId(ndmpHostName, 
                          credential.getUsername(), 
                          credential.getPassword(), 
                          mediaServer, 
                          3);
        try {
            nbslUtil.verifyNdmpHost(mediaServer, ndmpHostName);
        } catch(Exception ex) {
            LOGGER.error(who + "verification failed for host: " + ndmpHostName + " with error: " + ex.getLocalizedMessage());
            removeCredentialsIgnoreError(ndmpHostName, mediaServer, 3);
            throw new BadRequestException(8962,
                                          new LocalizableMessage("config.error.workloads.ndmp.verification_failed"));
        }
    }
    
    /**
     * A non-null filer credential takes the single type-2 path keyed to the local FQDN. Otherwise
     * one type-3 row is added and verified per media server. rollbackOnFailure is false only when
     * updateHost restores old credentials.
     */
    private void createAndVerifyCredentialsForHost(NdmpHostDto ndmpHost, boolean rollbackOnFailure) throws NBException {
        String who = "createAndVerifyCredentialsForHost() - ";
        // create credentials and verify via NBSL
        String userId = "";
        String password = "";
        if(ndmpHost.getCredentials() != null) {
            userId = ndmpHost.getCredentials().getUsername();
            password = ndmpHost.getCredentials().getPassword();
            dao.addNdmpUserId(ndmpHost.getId(), 
                              userId, 
                              password,
                              Utilities.getLocalServerFqdn(), 
                              2);
            try {
                nbslUtil.verifyNdmpHost(Utilities.getLocalServerFqdn(), ndmpHost.getId());
            } catch(Exception ex) {
                LOGGER.error(who + "verification failed for host: " + ndmpHost.getId() + " with error: " + ex.getLocalizedMessage());
                if(rollbackOnFailure) {
                    removeCredentialsIgnoreError(ndmpHost.getId(), Utilities.getLocalServerFqdn(), 2);
                }
                throw new BadRequestException(8962,
                                              new LocalizableMessage("config.error.workloads.ndmp.verification_failed"));
            }
        } else {
            List<Pair<String, String>> createdCredentials = new ArrayList<>();
            for(String mediaServer : ndmpHost.getMediaServerCredentials().keySet()) {
                userId = ndmpHost.getMediaServerCredentials().get(mediaServer).getUsername();
                password = ndmpHost.getMediaServerCredentials().get(mediaServer).getPassword();
                dao.addNdmpUserId(ndmpHost.getId(), 
                                  userId, 
                                  password, 
                                  mediaServer, 
                                  3);
                // if we fail while adding to a subsequent media server, we have to know which ones were already added
                // so we know what credentials to remove for rollback
                createdCredentials.add(new Pair<>(ndmpHost.getId(), mediaServer));
                try {
                    nbslUtil.verifyNdmpHost(mediaServer, ndmpHost.getId());
                } catch(Exception ex) {
                    LOGGER.error(who + "verification failed for host: " + ndmpHost.getId() + " with error: " + ex.getLocalizedMessage());
                    if(rollbackOnFailure) {
                        for(Pair<String,String> createdCredential : createdCredentials) {
                            removeCredentialsIgnoreError(createdCredential.getName(), createdCredential.getValue(), 3);
                        }
                    }
                    throw new BadRequestException(8962,
                                                  new LocalizableMessage("config.error.workloads.ndmp.verification_failed"));
                }
            }
        }
    }
    
    /**
     * Swallows and logs any removal error so that the caller's verification error is the one
     * reported.
     */
    private void removeCredentialsIgnoreError(String ndmpHostName, String mediaServer, int credentialType) {
        String who = "removeCredentialsIgnoreError() - ";
        try {
            removeCredentials(ndmpHostName, mediaServer, credentialType);
        } catch(Exception ex) {
            // we are going to throw a verification failed exception here, so we can ignore any failure to remove ndmp credentials
            LOGGER.error(who + "failed to remove ndmp credentials: " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * One DTO is built per volume name, in the DAO's order.
     */
    private List<NdmpVolumeDto> convertVolumesToDtoList(List<String> volumes) {
        List<NdmpVolumeDto> volumeDtos = new ArrayList<>();
        for(String volume : volumes) {
            volumeDtos.add(new NdmpVolumeDto(volume));
        }
        return volumeDtos;
    }
    
    /**
     * Only the name property is accepted. Multiple orders are chained as in sortNdmpHostList.
     */
    private void sortNdmpVolumeList(List<NdmpVolumeDto> volumeList, Sort sort) throws InvalidInputException {
        if(sort.isSorted()) {
            Comparator<NdmpVolumeDto> finalComparator = null;
            for(Sort.Order order :  sort.toList()) {
                Comparator<NdmpVolumeDto> nextComparator = null;
                if("name".equals(order.getProperty())) {
                    if(order.isDescending()) {
                        nextComparator = Comparator.comparing(NdmpVolumeDto::getName, Comparator.reverseOrder());
                    } else {
                        nextComparator = Comparator.comparing(NdmpVolumeDto::getName);
                    }
                } else {
                    throw new InvalidInputException(new LocalizableMessage("common.error.status.invalid.sort.field"));
                }
                if(finalComparator == null) {
                    finalComparator = nextComparator;
                } else {
                    finalComparator = finalComparator.thenComparing(nextComparator);
                }
            }

            volumeList.sort(finalComparator);
        }
    }
    
    /**
     * The credential type selects which row is removed, either the type-2 filer row or a type-3
     * media-server row.
     */
    private void removeCredentials(String ndmpHostName, String mediaServer, int credentialType) throws NBException {
        dao.removeNdmpUserId(ndmpHostName, mediaServer, credentialType);
    }
    
    /**
     * The update and the verification share one try block, so a failure in either writes the
     * existing credential back. If that restoring update throws, its exception propagates instead
     * of BadRequestException.
     */
    private void updateAndVerifyCredentialsForHost(NdmpHostCredential existingCredential,
                                                    NdmpHostCredential credential, 
                                                    String mediaServer,
                                                    String ndmpHostName,
                                                    int credentialType) throws NBException {
        String who = "updateAndVerifyCredentialsForHost() - ";
        try {
            dao.updateNdmpUserId(ndmpHostName, 
                                 credential.getUsername(), 
                                 credential.getPassword(), 
                                 mediaServer, 
                                 credentialType);
            nbslUtil.verifyNdmpHost(mediaServer, ndmpHostName);
        } catch(Exception ex) {
            LOGGER.error(who + "verification failed for host: " + ndmpHostName + " with error: " + ex.getLocalizedMessage());
            // rollback to existing creds.
            dao.updateNdmpUserId(ndmpHostName, 
                                 existingCredential.getUsername(), 
                                 existingCredential.getPassword(), 
                                 mediaServer, 
                                 credentialType);
            throw new BadRequestException(8962,
                                          new LocalizableMessage("config.error.workloads.ndmp.verification_failed"));
        }
    }
    
    /**
     * Scans every license entry and returns at the first valid one that matches. When no entry
     * matches, including when the array is empty, it throws.
     */
    private void validateNdmpLicense() throws BadRequestException {
        LicKeyWithTypeInfo[] infos = nbslUtil.getAllLicenseWithTypeInfo();
        boolean flag = false;
        // a valid license for product 6 carrying feature 27 is required
        for (LicKeyWithTypeInfo info : infos) {
            if (6 == info.productID && info.isValid) {
                flag = checkFeatureInLicenseInfo(info, 27);
                if (flag)
                    return;
            }
        }
        throw new BadRequestException(8962,
                new LocalizableMessage("config.error.workloads.ndmp.license_not_found"));
    }
    
    /**
     * Linear scan of the license's features; returns true at the first feature whose ID matches.
     */
    private boolean checkFeatureInLicenseInfo(LicKeyWithTypeInfo info, int featureId) {
        for (LicFeatureInfo feature : info.features) {
            if (feature.featureID == featureId)
                return true;
        }
        return false;
    }
}
