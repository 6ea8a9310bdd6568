/*
 * Manages host records in a central database: creating, updating, resetting and deleting hosts
 * along with their server lists and host-name mappings, answering filtered and paged host and
 * certificate queries, and deciding whether a connection from a peer host may continue. Reads go
 * through the repositories and AliasService, and the returned hosts get certificate data from
 * CertificateService and ExternalCertService that is not stored with them. getHostStatus is the
 * main decision path. It validates the request against PropertyService settings, serialises work
 * per host name and host ID, and hands off to getSecureHostStatus or getInsecureHostStatus, which
 * may record new mappings through addAutoMapping. prepareHostStatusResponse then turns the
 * InternalConnectionDecision into a HostStatus, and drops are audited. determineType classifies
 * the current caller from its authorization context and role IDs.
 */
package com.cyvira.config.hosts.service;

import com.cyvira.bpconfig.util.NbuReleaseVersionComparator;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.audit.IHostWebServiceAudit;
import com.cyvira.config.hosts.beans.AliasDetails;
import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.CreateHostDTO;
import com.cyvira.config.hosts.beans.CreateHostMappingDTO;
import com.cyvira.config.hosts.beans.HostCertificateMappingDto;
import com.cyvira.config.hosts.beans.HostCertificateReportDto;
import com.cyvira.config.hosts.beans.HostCommentDTO;
import com.cyvira.config.hosts.beans.HostLock;
import com.cyvira.config.hosts.beans.HostMappingOriginator;
import com.cyvira.config.hosts.beans.HostPendingRenewal;
import com.cyvira.config.hosts.beans.HostPendingRenewalDTO;
import com.cyvira.config.hosts.beans.HostRenewalStatusDTO;
import com.cyvira.config.hosts.beans.HostStatus;
import com.cyvira.config.hosts.beans.MachineNbuTypeEnum;
import com.cyvira.config.hosts.beans.PeerHostInfo;
import com.cyvira.config.hosts.beans.RecreateHostDTO;
import com.cyvira.config.hosts.beans.UpdateHostDTO;
import com.cyvira.config.hosts.constants.ConfigConstant;
import com.cyvira.config.hosts.constants.ConnectionDecision;
import com.cyvira.config.hosts.constants.HostConstant;
import com.cyvira.config.hosts.constants.UserAndMachineTypes;
import com.cyvira.config.hosts.converter.HostCertificatesMappingConverter;
import com.cyvira.config.hosts.converter.HostPendingRenewalConverter;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.datatables.EMMHostServer;
import com.cyvira.config.hosts.datatables.HostCertificateMappingModel;
import com.cyvira.config.hosts.datatables.HostRenewalStatus;
import com.cyvira.config.hosts.datataccess.HostAliasRepository;
import com.cyvira.config.hosts.datataccess.HostRecordRepository;
import com.cyvira.config.hosts.datataccess.HostRenewalStatusRepository;
import com.cyvira.config.hosts.datataccess.HostServerRepository;
import com.cyvira.config.hosts.datataccess.HostsCertificatesRepository;
import com.cyvira.config.hosts.datataccess.HostsRepository;
import com.cyvira.config.hosts.exception.AliasAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.HostCdpConfiguredException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostIdDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostidHostnameMappingConflictException;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidRequestException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.report.IHostsCertificateReport;
import com.cyvira.config.hosts.util.ConfigHostConstants;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.configclient.cct.service.CctHostService;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.HypervisorTypeEnum;
import com.cyvira.nbenums.domain.enums.MachineTypeEnum;
import com.cyvira.nbenums.domain.enums.NbuHostTypeEnum;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.certificate.dao.table.ExternalCertInfo;
import com.cyvira.security.certificate.service.CertificateService;
import com.cyvira.security.certificate.service.ExternalCertService;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HostsService implements IHostsService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(HostsService.class);
	/**
	 * Fragments joined into the connection-decision log lines written by
	 * prepareHostStatusResponse, auditConnectionDecision and getSecureHostStatus, so every such
	 * line names the source host, the peer host and the test-connection flag in the same form.
	 */
	private static final String PEER_HOST_ID = ", PeerHostId : ";
	private static final String PEER_HOST_NAME = ", PeerHost Name : ";
	private static final String SOURCE_HOST_ID = " Source host ID: ";
	private static final String TEST_CONNECTION = " Test connection ";
	/**
	 * Serves twice: as the audit reason when a new mapping is refused because the peer sent
	 * autoUpdateMapping false, and, with a period added in getHostStatusWithUpdateMappingFlag, as
	 * the error message of the DROP status returned in that case.
	 */
	private static final String AUTOUPDATEMAPPING_FLAG_AUDIT_MSG = "The host ID-to-host name mapping cannot be added. Automatic mapping is disabled for NAT clients";

	@Autowired private HostsRepository hostRepository;
	/**
	 * certService reports whether an NBCA certificate exists for a UUID, and certSvc supplies
	 * external certificate subject names and records. Together they fill the two non-persisted
	 * fields on every host returned by the lookup methods, and certSvc also resolves host IDs from
	 * subject names during validation.
	 */
	@Autowired private CertificateService certService;
	@Autowired private HostAliasRepository hostAliasRepository;
	@Autowired private HostRecordRepository hostRecordRepository;
	@Autowired private HostServerRepository hostServerRepository;
	@Autowired private AliasService aliasService;
	@Autowired private IHostWebServiceAudit hostWebServiceAudit;
	@Autowired private ExternalCertService certSvc;
	@Autowired private PropertyService propertyService;
	@Autowired private HostsCertificatesRepository hostsCertificateRepo;
	@Autowired private IHostsCertificateReport hostsCertificateReport;
	@Autowired private HostCertificatesMappingConverter converter;
	@Autowired
	private HostRenewalStatusRepository hostRenewalStatusRepository;
	@Autowired
	private HostPendingRenewalConverter converterHostPendingRenewal;
	@Autowired private VxATPlugin vxATPlugin;
	@Autowired private NBSLUtil nbslUtil;
	@Autowired private HostTypeRoles hostTypeRoles;
	@Autowired private AuthorizationSubjectManager authorizationSubjectManager;
	@Autowired private CctHostService cctHostService;
	/**
	 * Used only by applyNonDBFilters, to evaluate the host-type and release-version clauses in
	 * memory against already loaded EMMHost objects rather than in SQL.
	 */
	@Autowired private FilterEvaluator filterEvaluator;

	/**
	 * enum for the connection decision
	 */
	private enum InternalConnectionDecision{
		UNKNOWN,                        //Unknown Decision
		CONTINUE_INSECURE,              //Continue connection as insecure communication
		DROP_PENDING_APPROVAL,          //Notify the caller to drop connection as the alias is pending approval
		CONTINUE_AUTO_APPROVE_ALIAS,    //Parameter auto alias approval is enable, also on this host
		DROP_INSECURE,                  //Notify caller to drop connection. as we dont permit back level host.
		DROP_STATUS_MISMATCH,           //Notify the caller to drop as the host status is known secure and hosts posing backlevel.
		DROP_CONFLICT,                  //Notify the caller if there is a conflict.
		CONTINUE_SECURE                 //Signal to continue with connection.

	}

	/**
	 * Only APPROVED, UNAPPROVED and UNAPPROVED_CONFLICT are accepted by addAutoMapping; UNKNOWN
	 * and APPROVED_SHARED reach its default branch and raise InvalidRequestException. Every caller
	 * in this class passes one of the three accepted values.
	 */
	private enum AliasStatus{
		UNKNOWN,
		APPROVED,
		APPROVED_SHARED,
		UNAPPROVED,
		UNAPPROVED_CONFLICT
	}

	/**
	 * Runs once after dependency injection, before the bean serves calls. ConfigConstant's
	 * continue, drop and auto-reissue TTL fields are read later by prepareHostStatusResponse,
	 * setFailureStatus and getAutoRiessueTime.
	 */
	@PostConstruct
	public void loadConfiguration() {
		ConfigConstant.setTimeToLiveValues();
	}

	/**
	 * Shared lookup behind getHostByUuid: returns null when no row has the UUID, otherwise the
	 * host with its external certificate subject and NBCA flag filled in. Any failure, including
	 * one from the two certificate services, is wrapped in HostDBUnknownErrorException, so callers
	 * see a single exception type.
	 */
	private EMMHost getHostByUuidObj(String uuid) throws HostDBUnknownErrorException{
		Logger.log("get for UUID : " + uuid );
		try {
			EMMHost searchedHost = hostRepository.findByUuid(uuid);
			if ( searchedHost != null ) {
				//These property are not persisted so get it from others services.
				searchedHost.setExternalCertificateSubject(certSvc.getExternalCertSubjectName(searchedHost.getUuid()));
				searchedHost.setNbcaCert(certService.isUUIDExisting(searchedHost.getUuid()));
			}
			return searchedHost;
		} catch (Exception e) {
			Logger.error(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the host as a JSON string, or null when the UUID is unknown; an unknown UUID is
	 * logged and does not raise an exception.
	 */
	@Override
	@Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED,rollbackFor=Exception.class)
	public String getHostByUuid(String uuid) throws HostDBUnknownErrorException {
		Logger.log("get for UUID : " + uuid );
		String hostDetails = null;
		EMMHost searchedHost = this.getHostByUuidObj(uuid);

		if ( searchedHost == null ) {
			Logger.log("no details found for UUID : " + uuid );
		}
		else {
			hostDetails = searchedHost.toJson().toString();
		}

		return hostDetails;
	}

	@Override
	public EMMHostRecord getHostByHostid(String hostid) throws HostDBUnknownErrorException {
		Logger.log("get for HostId : " + hostid );
		try {
			return hostRecordRepository.findByHostid(hostid);
		} catch (Exception e) {
			Logger.log(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
	}

	private Iterable<EMMHostRecord> getHostByHostMapping(String hostMapping) throws HostDBUnknownErrorException {
		Logger.log("get for HostMapping : " + hostMapping );
		try {
			// Mappings are stored in lower case (see createHostMappings), so the argument is
			// lowercased to match regardless of how the peer spelled its name.
			return hostRecordRepository.findByHostMapping(hostMapping.toLowerCase());
		} catch (Exception e) {
			Logger.log(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
	}

	public Iterable<EMMHostRecord> getHostByHostIds(List<String> hostIds) throws HostDBUnknownErrorException{
		Logger.log("get for Hosts : " + hostIds );
		try {
			return hostRecordRepository.findByHostids(hostIds);
		} catch (Exception e) {
			Logger.log(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
	}

	@Override
	@Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
	public EMMHost getHostByHostName(String hostName) throws HostNameDoesNotExistServiceException, HostDBUnknownErrorException {
		Logger.log("get for hostname : " + hostName );

		EMMHost host;
		try {
			host = hostRepository.findByHostNameIgnoreCase(hostName);

			//These property are not persisted so get it from others services.
			if ( host != null ) {
				host.setExternalCertificateSubject(certSvc.getExternalCertSubjectName(host.getUuid()));
				host.setNbcaCert(certService.isUUIDExisting(host.getUuid()));
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}

		if (host == null) {
			throw new HostNameDoesNotExistServiceException(hostName);
		}

		return host;
	}

	@Override
	@Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
	public List<EMMHost> getHostsByHostName(String filter) throws HostNameDoesNotExistServiceException, NBExpressionVisitException, HostDBUnknownErrorException {
		// fetchedFromDB records whether a DB query actually ran, so that applyNonDBFilters can
		// tell an empty DB result, which must stay empty, from having no DB clause at all, in
		// which case every host is loaded and filtered.
		List<EMMHost> emmHostList = new ArrayList<>();
		boolean fetchedFromDB = false;

		StringBuilder otherFilters = new StringBuilder();

		Set<String> mediaServers = new HashSet<>();

		Logger.log("get by hostname/turstversion using filter: "+ filter);
		// OTHER_FILTERS holds attributes that are not stored as columns; per the comment below,
		// these are host type and release version. When any of them appears, those clauses are cut
		// out into otherFilters and only the rest is turned into SQL.
		if (ConfigHostConstants.OTHER_FILTERS.stream().anyMatch(filter::contains)) {
			//if host_type or nbu_version attribute found in filter, parse and identify non-db filters.
			filter = parseAndIdentifyNonDBFilters(filter, otherFilters);
		}

		if (!(Objects.isNull(filter) || filter.trim().isEmpty())) {
			SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(EMMHost.class);
			SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
			Logger.log("Where clause param: " + sqlWhere.getParameters());
			String whereClause = sqlWhere.getWhereClause();
			Logger.log("Where clause: " + whereClause);

			List<Object> queryParams = sqlWhere.getParameters();

			//A hostName filter supports only the 'eq' operator
			if (whereClause.contains("hostName")) {
				// Only the rendering 'hostName = ?' is accepted. Any other operator applied to
				// hostName therefore ends in NBExpressionVisitException before any query runs.
				String validQueryOperator="hostName = ?";
				if (!whereClause.contains(validQueryOperator)) {
					Logger.error("This API supports only the 'eq' operator.");
					throw new NBExpressionVisitException(133, new LocalizableMessage(String.valueOf(9402)));
				}
				//Add this check if contains any other supported operater other than hostName then it will go through DSL query
				if(!ConfigHostConstants.DB_FILTERS.stream().anyMatch(whereClause::contains)){
					// With a hostName condition and no other DB attribute, the first query
					// parameter is taken as the name and looked up directly. An unknown name
					// throws HostNameDoesNotExistServiceException out of the whole call rather
					// than producing an empty list.
					String filterParam = sqlWhere.getParameters().get(0).toString();
					EMMHost emmHost = getHostByHostName(filterParam);
					emmHostList.add(emmHost);
					fetchedFromDB = true;
				}
			}

			// Check whether its DB attributes, eg. tv, hostName... otherwise its other attributes which needs to be filtered after JsonObject setup as part of return list.
			if( ConfigHostConstants.DB_FILTERS.stream().anyMatch(whereClause::contains)) {
				if (!ConfigHostConstants.SUPPORTED_FILTER_OPERATORS.stream().anyMatch(whereClause::contains)) {
					Logger.error("Invalid operators. Operators 'eq' and 'ne' are supported with filter");
					throw new NBExpressionVisitException(133, new LocalizableMessage(String.valueOf(9402)));
				}
				emmHostList = aliasService.getAllHostsFilteredByParams(whereClause, queryParams);
				fetchedFromDB = true;
			}

			// The media-server set is built once per call from every host-server row, and the loop
			// below uses it to classify each returned host.
			for (EMMHostServer server : aliasService.getAllHostServer()) {
				mediaServers.add(server.getServerName());
			}

			for(EMMHost emmHost : emmHostList) {
				// The list can hold null entries, which are skipped. For the others, certificate
				// data, the major.minor release version derived from nbuVersion and the host type
				// are set here because none of them is stored on the host row.
				if (emmHost == null) {
					continue;
				}
				//These property are not persisted so get it from others services.
				emmHost.setExternalCertificateSubject(certSvc.getExternalCertSubjectName(emmHost.getUuid()));
				emmHost.setNbcaCert(certService.isUUIDExisting(emmHost.getUuid()));
				emmHost.setNbuReleaseVersion(NbuReleaseVersionComparator.getCurrentVersionInMajorMinorAndBitFormat(emmHost.getNbuVersion()));

				// The type is picked in order: primary when masterServer equals the host name
				// ignoring case, media when the name is in the server set (an exact,
				// case-sensitive match), otherwise client. Example: host 'b' whose masterServer is
				// 'a' and which is listed as server 'b' becomes MEDIA_SERVER.
				if (emmHost.getMasterServer().equalsIgnoreCase(emmHost.getHostName())) {
					emmHost.setNbuHostType(NbuHostTypeEnum.PRIMARY_SERVER);
				} else if ( mediaServers.contains(emmHost.getHostName()) ) {
					emmHost.setNbuHostType(NbuHostTypeEnum.MEDIA_SERVER);
				} else {
					emmHost.setNbuHostType(NbuHostTypeEnum.CLIENT);
				}
			}
		}

		// Non-DB clauses run after enrichment because they test fields such as nbuReleaseVersion
		// and nbuHostType, which exist only on the in-memory objects set up above.
		if (!otherFilters.toString().trim().isEmpty()) {
			// to apply other filters hostType and nbuVersion
			emmHostList = applyNonDBFilters(emmHostList, fetchedFromDB, otherFilters);
		}

		return emmHostList;
	}

	private String parseAndIdentifyNonDBFilters(String filter, StringBuilder otherFilters) {
		Logger.log("Parsing filter [" + filter + "] to check non-db attrbutes.");
		String processedString = filter;

		// Patterns are tried in the order the clauses are expected to appear: the release-version
		// pattern runs first when the filter opens with that attribute, and host type runs first
		// otherwise. Each pattern's first match is appended to otherFilters, and every occurrence
		// of it is removed from the working string.
		List<Pattern> patternList = new ArrayList<>();
		// check for mulltiple filters identifed.
		if (filter.startsWith("nbuReleaseVersion") || filter.startsWith("(nbuReleaseVersion")) {
			patternList.add(ConfigHostConstants.NBU_VERSION);
			patternList.add(ConfigHostConstants.HOST_TYPE);
		} else {
			patternList.add(ConfigHostConstants.HOST_TYPE);
			patternList.add(ConfigHostConstants.NBU_VERSION);
		}

		for (Pattern pattern : patternList) {
			Matcher matcher = pattern.matcher(processedString);
			if (matcher.find()) {
				otherFilters.append(matcher.group().toString() + "");
				processedString = matcher.replaceAll("");
			}
		}
		// cleanup processedString and remove if and/or found as prefix after parsing
		processedString = processedString.toString().trim();
		// Removing a clause can leave a connector at the front. Only a leading 'and' is stripped,
		// and only once; for example, a remainder of 'and tv eq 1' becomes ' tv eq 1', and the
		// caller trims it before testing for emptiness.
		if (processedString.startsWith("and")) {
			processedString = processedString.replaceFirst("and", "");
		}
		Logger.log("Returning processedString [" + processedString + "] after parsing.");
		return processedString;
	}

	private List<EMMHost> applyNonDBFilters(List<EMMHost> emmHostList, boolean fetchedFromDB,
			StringBuilder otherFilters) throws NBExpressionVisitException {

		// An empty list with fetchedFromDB false means no DB clause existed, so every host is
		// loaded and filtered in memory. An empty list after a DB query stays empty, and the
		// in-memory filter then simply matches nothing.
		if (emmHostList.isEmpty() && !fetchedFromDB) {
			//emmHostList is empty and filters are not fetched from DB, get all hosts and filter.
			Logger.log("Get all host from DB, as the list is empty and not fetched from DB.");
			emmHostList = EMMHost.emmHostRecordToHostList(aliasService.getAllHosts());
		}

		String filter = otherFilters.toString().trim();
		// The captured clauses may themselves begin with the connector that joined them to the DB
		// part, so a leading 'and' is stripped before the string is parsed.
		if(filter.startsWith("and")){
			filter = filter.replaceFirst("and", "");
		}

		try {
			NBExpression expression = null;
			// The clause string is parsed against EMMHost's entity model into an expression, and
			// the evaluator returns the subset of the list that matches it.
			FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(EMMHost.class));
			expression = filterConverter.convertFilterToExpression(filter,EMMHost.class);
			emmHostList = filterEvaluator.evaluateList(expression, emmHostList);
		} catch (NBExpressionVisitException e) {
			LOGGER.error("Failed to convert/match the filter. Exception : "+ e);
			// otherFilters is emptied on failure here and on success below, so the caller's
			// builder never keeps clauses from this call. Any parse or match error is reported
			// with the same fixed code the other filter validations use.
			otherFilters.delete(0, otherFilters.length());
			throw new NBExpressionVisitException(133, new LocalizableMessage(String.valueOf(9402)));
		}

		otherFilters.delete(0, otherFilters.length()); // reset otherFilters

		return emmHostList;
	}

	/**
	 * Declared synchronized, so concurrent calls on this bean run one at a time. Every host record
	 * is converted to EMMHost and serialised into a single JSON array string; any repository
	 * failure becomes HostDBUnknownErrorException.
	 */
	@Override
	@Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
	synchronized public String getAllHosts() throws HostDBUnknownErrorException {
		Logger.log("get for all ");

		Iterable<EMMHostRecord> hostRecords;
		try {
			hostRecords = aliasService.getAllHosts();
		} catch (Exception e) {
			Logger.error(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
		List<EMMHost> hosts = EMMHost.emmHostRecordToHostList(hostRecords);
		return EMMHost.toJson(hosts).toString();
	}

	/**
	 * Used before a rename. It returns quietly when no mapping row has the name, throws
	 * HostNameDoesNotExistServiceException when rows exist but none resolves to a host, and
	 * otherwise throws HostAlreadyExistsServiceException for the first host that is not exempt.
	 */
	public void checkExistsInAliasList(String hostName, String uuid) throws HostAlreadyExistsServiceException, HostNameDoesNotExistServiceException, HostDBUnknownErrorException {
		Logger.log("get for hostname : " + hostName );

		Iterable<EMMHostAlias> alias;
		try {
			alias = hostAliasRepository.findByMappedHostNameIgnoreCase(hostName.toLowerCase());
			Logger.log("checkExistsInAliasList: Fetched hostMapping : ["+alias+"]");
		} catch (Exception e) {
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}

		// The '[]' comparison treats an iterable whose string form is that of an empty collection
		// as having no matches.
		if ( alias == null || "[]".equalsIgnoreCase(alias.toString()) ) {
			Logger.log("Hostname : " + hostName + " , not found in the case-insensitive search");
			return;
		}

		Set<EMMHost> host = new HashSet<EMMHost>();
		try {
			for( EMMHostAlias tempAlias : alias) {
				EMMHost result = hostRepository.findByHostKey(tempAlias.getHostKey());
				if ( result != null ) {
					host.add(result);
				}
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}

		if ( host == null || host.isEmpty() == true || "[null]".equalsIgnoreCase(host.toString()) ) {
			throw new HostNameDoesNotExistServiceException(hostName);
		}

		for( EMMHost tempHost : host)
			if (uuid != null && (tempHost.getHostName().equalsIgnoreCase(hostName) == false || tempHost.getUuid().equals(uuid)) ) {
				continue;
			}
			else {
				Logger.error("Existing host: ["+tempHost+"].");
				throw new HostAlreadyExistsServiceException(hostName, tempHost.getUuid()); // Note: We have found a conflicting record here.
			}
	}

	/**
	 * Duplicates are dropped while keeping first-seen order, and indexes are numbered from 1 in
	 * that order. Example: ["a", "b", "a"] gives a at index 1 and b at index 2. A null or empty
	 * list yields an empty result, so no server rows are written.
	 */
	private List<EMMHostServer> getUniqueServers(List<String> serverList, Long emmHostKey) {
		List<EMMHostServer> emmHostServers = new ArrayList<>();
		if (serverList != null && !serverList.isEmpty()){
			List<String> uniqueServers = serverList.stream()
				.distinct()
				.collect(Collectors.toList());
			long index = 1;
			for (String server : uniqueServers){
				EMMHostServer hostServer = new EMMHostServer();
				hostServer.setHostKey(emmHostKey);
				hostServer.setServerIndex(index++);
				hostServer.setServerName(server);
				emmHostServers.add(hostServer);
			}
			Logger.log("Unique Server list = "+ emmHostServers);
		}
		return emmHostServers;
	}

	/**
	 * create a new host which is a single entry in the central database
	 *
	 * @param  hostDetails
	 * @return String
	 * @throws HostAlreadyExistsServiceException
	 */
	@Override
	@Transactional
	public String createHost(CreateHostDTO hostDetails, AuditHostInfo auditInfo, boolean isUserRequest)
			throws HostAlreadyExistsServiceException,InvalidInputParameterException, HostDBUnknownErrorException {

		// For recreate, hostId is already available in CreateHostDTO.
		// For normal create operation HostId will be a uuid generated every
		// time.
		EMMHost emmHost = hostDetails.getEMMHost();
		// Must run before save: it rejects an existing name (or, for a recreate, an existing UUID)
		// and, on a plain create, assigns the new random UUID that becomes the returned host ID.
		validateAndSetHostIdInEMMHost(hostDetails, emmHost);

		// The host is saved first because the generated hostKey is needed to link both the server
		// rows and the alias rows written next.
		EMMHost persistedEmmHost = hostRepository.save(emmHost);
		for (EMMHostServer server : getUniqueServers(hostDetails.getServers(), persistedEmmHost.getHostKey())){
			Logger.log("Inserting HostKey="+ server.getHostKey() + ",ServerIndex="+ server.getServerIndex() + ",ServerName="+ server.getServerName());
			hostServerRepository.insertHostServer(server.getHostKey(), server.getServerIndex(), server.getServerName());
		}
		// Mappings come last, after the host and its servers exist. A failure here leaves this
		// method by exception, so the host ID is neither audited nor returned.
		createHostMappings(hostDetails, persistedEmmHost, isUserRequest, auditInfo);

		String hostId = persistedEmmHost.getUuid();
		// The audit runs only when the caller supplied audit info that asks for it; the new host
		// ID is stored into that info first so the audit record names the host.
		if (auditInfo != null && auditInfo.isAuditRequired()) {
			auditInfo.setHostId(hostId);
			hostWebServiceAudit.auditHostCreateSuccess(auditInfo, emmHost);
			Logger.log("Audit for host with hostId [ " + hostId + " ] is successful.");
		}

		return hostId;
	}

	/**
	 * A recreate keeps the supplied UUID and is rejected when either the name (ignoring case) or
	 * that UUID already exists. A plain create checks only the name and then assigns a fresh
	 * random UUID, overwriting any UUID already on emmHost.
	 */
	private void validateAndSetHostIdInEMMHost(final CreateHostDTO hostDetails, final EMMHost emmHost) {
		String hostName = hostDetails.getHostName();
		if (hostDetails instanceof RecreateHostDTO) {
			String hostId = emmHost.getUuid();

			Logger.log("Checking if mapping [" + hostName + "] or host id [ "
					+ hostId + "] exists.");
			EMMHost searchEmmHost = hostRepository.findByHostNameIgnoreCaseOrUuid(hostName, hostId);
			if (searchEmmHost != null) {
				Logger.error("HostId " + hostId + " already exists");
				throw new HostAlreadyExistsServiceException(hostName,hostId);
			}
		} else {
			Logger.log("Checking if mapping [" + hostName + "] exists.");
			EMMHost searchEmmHost = hostRepository.findByHostNameIgnoreCase(hostName);
			if (searchEmmHost != null) {
				Logger.error("Host Name " + hostName + " already exists");
				throw new HostAlreadyExistsServiceException(hostName, searchEmmHost.getUuid());
			} else {
				emmHost.setUuid(UUID.randomUUID().toString());
			}
		}
	}

	private void createHostMappings(final CreateHostDTO hostDetails, final EMMHost persistedEmmHost,
			final boolean isUserRequest, AuditHostInfo auditInfo) throws HostDBUnknownErrorException,
			InvalidInputParameterException {

		List<CreateHostMappingDTO> hostMappings = hostDetails.getHostMappings();
		// A null mapping list is treated as empty. The host's own name is then appended, so it is
		// always stored as one of the host's mappings.
		if(hostMappings == null) {
			hostMappings = new ArrayList<CreateHostMappingDTO>();
		}

		// hostName is also added as a mapping
		hostMappings.add(new CreateHostMappingDTO(hostDetails.getHostName()));

		/**
		 * As we are making the input nbpm_host mapping field as case-insensitive, we are changing the value
		 * 		to lower case before adding into nbpm_host_alias table
		 */
		for (CreateHostMappingDTO hostMapping : hostMappings) {
			// Lowercasing happens before distinct, so 'Web' and 'web' collapse into one mapping.
			// The de-duplication relies on CreateHostMappingDTO's equals and also removes a
			// duplicate of the host name itself.
			String lowercaseMapping = hostMapping.getMappedHostName().toLowerCase();
			hostMapping.setMappedHostName(lowercaseMapping);
		}

		// -- Compulsory check having unique hostMapping names for host
		hostMappings = hostMappings.stream().distinct().collect(Collectors.toList());

		for (CreateHostMappingDTO hostMapping : hostMappings) {

			EMMHostAlias hostAlias = new EMMHostAlias();
			hostAlias.setHostKey(persistedEmmHost.getHostKey());
			hostAlias.setMappedHostName(hostMapping.getMappedHostName());
			// Every mapping made here starts approved and not conflicting; its origin records
			// whether a user request or certificate deployment created the host. setIsShared then
			// decides the shared flag from other hosts' rows.
			hostAlias.setIsApproved(Constants.TRUE);
			hostAlias.setIsConflicting(Constants.FALSE);
			if (isUserRequest) {
				hostAlias.setOrigin(HostMappingOriginator.ADD_HOST);
			} else {
				hostAlias.setOrigin(HostMappingOriginator.CERTIFICATE_DEPLOYMENT);
			}

			setIsShared(hostAlias);

			// Input and mapping-conflict exceptions keep their own type so callers can report them
			// precisely; any other failure is wrapped as HostDBUnknownErrorException and stops the
			// remaining mappings.
			try {
				aliasService.addAlias(persistedEmmHost.getUuid(), hostAlias, auditInfo);
			} catch (InvalidInputParameterException e) {
				Logger.log("Host mapping could not be created. " + e);
				throw e;
			} catch (HostidHostnameMappingConflictException e) {
				Logger.log("Mapping " + hostAlias.getMappedHostName()
						+ "  has been added in mid of the operation. " + e);
				throw e;
			} catch (Exception e) {
				Logger.error("Exception occured while persisting mappings. " + e);
				throw new HostDBUnknownErrorException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The new alias is marked shared when an approved row with the same name already exists for
	 * any host. This runs before addAlias, so the row being added is never counted. Example: with
	 * 'db' approved for host A, adding 'db' to host B sets isShared true on B's row only.
	 */
	private void setIsShared(EMMHostAlias mappedHost) throws HostDBUnknownErrorException {
		boolean isApproved = true;
		List<EMMHostAlias> mappingList = null;

		try {
			mappingList = hostAliasRepository.findByMappedHostNameIgnoreCaseAndIsApproved(
					mappedHost.getMappedHostName(), isApproved);
		} catch (Exception e) {
			Logger.error("Failed to find host mapping for host name [" + mappedHost.getMappedHostName() + "], " + e);
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
		if ((null != mappingList) && (!mappingList.isEmpty())) {
			Logger.log("Host name [" + mappedHost.getMappedHostName() + "] is an APPROVED mapping.");
			mappedHost.setIsShared(Constants.TRUE);
		} else {
			Logger.log("Host name [" + mappedHost.getMappedHostName() + "] is not an APPROVED mapping.");
			mappedHost.setIsShared(Constants.FALSE);
		}
	}

	/**
	 * Update the host properties
	 *
	 * @param hostDetails
	 * @param hostId
	 * @return Long
	 * @throws UUIDDoesNotExistServiceException
	 */
	@Override
	@Transactional
	public Long updateHost(UpdateHostDTO hostDetails, String hostId,	AuditHostInfo auditInfo) throws UUIDDoesNotExistServiceException,
			HostAlreadyExistsServiceException,HostNameDoesNotExistServiceException,
			HostDBUnknownErrorException {
		Logger.log("Update host properties for host Id [" + hostId + "]. Host details are :" + hostDetails);

		// The host must already exist; this method never creates one, and a missing UUID raises
		// UUIDDoesNotExistServiceException.
		EMMHost existingHost = hostRepository.findByUuid(hostId);
		if (existingHost == null) {
			Logger.error("No host exists with host Id: " + hostId + ". Use POST to create it. Update request: " + hostDetails);
			throw new UUIDDoesNotExistServiceException(hostId);
		}

		// MSDP_CONTAINER and NB_OPENSTACK_VM are accepted only when the registry holds an entry
		// for the host's current stored name; otherwise the request fails with
		// InvalidInputParameterException before anything is changed.
		if ( hostDetails.getMachineNbuType() == MachineNbuTypeEnum.MSDP_CONTAINER ) {
			Logger.log("Checking if msdp server entry exists in registry...");
			if ( !nbslUtil.isMsdpContainerEntryPresentInRegistry(existingHost.getHostName())) {
				Logger.error("Value for parameter machineNbuType is invalid. Input value: ["+hostDetails.getMachineNbuType()+"]");
				throw new InvalidInputParameterException(223); //Value for parameter is invalid.
			}
		}

		// check if it is app proxy instance
		if (hostDetails.getMachineNbuType() == MachineNbuTypeEnum.NB_OPENSTACK_VM) {
			Logger.log("Checking if app proxy server entry exists in registry...");
			if (!nbslUtil.isAppProxyServerEntryPresentInRegistry(existingHost
					.getHostName())) {
				Logger.error("Value for parameter machineNbuType is invalid. Input value: ["
						+ hostDetails.getMachineNbuType() + "]");
				throw new InvalidInputParameterException(223); // Value for
																// parameter is
																// invalid.
			}
		}

		Logger.log("Updating existing host: " + existingHost + " to: " + hostDetails);

		EMMHost oldHostRecord = null;
		// A copy of the host is taken before any change, and only when auditing is requested. The
		// audit further down compares it with the updated object.
		if (auditInfo != null && auditInfo.isAuditRequired()) {
			oldHostRecord = new EMMHost(existingHost);
		}

		// A rename must pass two checks: the new name may not be a conflicting name of another
		// host, and it must already be an approved mapping of this host. Example: renaming U1 to
		// 'app2' needs an approved 'app2' alias on U1. The comparison is case-sensitive, so a
		// change of case alone also triggers both checks.
		if(null != hostDetails.getHostName() && !hostDetails.getHostName().isEmpty()) {
			if(!existingHost.getHostName().equals(hostDetails.getHostName())) {
				this.checkExistsInAliasList(hostDetails.getHostName(),hostId);

				if( isApprovedHostMapping(hostId, hostDetails.getHostName()) == false ) {
					throw (new HostNameDoesNotExistServiceException(hostDetails.getHostName()));
				}
			}
		}

		//overwrite with given values in HostDetails
		updateEmmHostProperties(hostDetails, existingHost);

		// Servers are replaced as a whole, deleted and then reinserted with fresh indexes, only
		// when a non-empty list is sent. A null or empty list leaves the existing server rows
		// untouched.
		if(null != hostDetails.getServers() && !hostDetails.getServers().isEmpty()) {
			try {
				Logger.log("Deleting Host-Servers for HostID: "+existingHost.getHostKey());
				hostServerRepository.deleteByHostKey(existingHost.getHostKey());
				for (EMMHostServer server : getUniqueServers(hostDetails.getServers(), existingHost.getHostKey())){
					Logger.log("Inserting HostKey="+ server.getHostKey() + ",ServerIndex="+ server.getServerIndex() + ",ServerName="+ server.getServerName());
					hostServerRepository.insertHostServer(server.getHostKey(), server.getServerIndex(), server.getServerName());
				}
			}
			catch(Exception e) {
				Logger.error("Caught exception: "+ e);
				throw new HostDBUnknownErrorException(e.getMessage(), e);
			}
		}

		Logger.log("Host properties for host Id [" + hostId + "] updated successfully.");

		// The update is audited only when the copy and the updated host differ by equals, so an
		// update that changes nothing writes no audit record.
		if (auditInfo != null && auditInfo.isAuditRequired() && oldHostRecord != null && !oldHostRecord.equals(
				existingHost))
		{
			hostWebServiceAudit.auditHostupdateSuccess(auditInfo, oldHostRecord, existingHost);
			Logger.log("Audit for host [" + hostId + "] is successful.");
		}

		return existingHost.getHostKey();
	}

	/**
	 * set hostmapping for shared names.
	 *
	 * @param clusterNames is an array of shared names need to add.
	 * @param uuid identifier for host which are using shared name.
	 * @param hostKey key of the host which gets the mappings.
	 * @throws HostDBUnknownErrorException is an exception
	 */
	@Override
	public void updateHostMapping(List<String> clusterNames, String uuid, Long hostKey)
			throws HostDBUnknownErrorException, InvalidInputParameterException {
		Logger.log("updating hostmappings for host with host Id [" + uuid + "]");
		// Each name is added as an unapproved, unshared, host-discovery mapping. An empty name
		// throws at once, and names processed before it stay added.
		for (String sharedName : clusterNames) {
			if (sharedName.isEmpty()) {
				throw new InvalidInputParameterException(8716); // Host Name is invalid".
			}
			Logger.log("attempting to call AddAlias for sharedName: " + sharedName);
			EMMHostAlias newAlias = new EMMHostAlias();
			newAlias.setHostKey(hostKey);
			newAlias.setMappedHostName(sharedName.toLowerCase());
			newAlias.setOrigin(HostMappingOriginator.HOST_DISCOVERY);
			newAlias.setIsApproved(Constants.FALSE);
			newAlias.setIsShared(Constants.FALSE);
			newAlias.setIsConflicting(Constants.FALSE);

			try {
				aliasService.addAlias(uuid, newAlias, new AuditHostInfo(uuid, "Cluster discovery: hostmapping added", uuid, null));
			}
			catch (HostidHostnameMappingConflictException e) {
				Logger.log("cluster shared name " + sharedName + " already mapped with other node. "
						+ "This is cluster expected scenario.");
			}
			catch (Exception e) {
				Logger.error(e.getMessage());
				throw new HostDBUnknownErrorException(e.getMessage(), e);
			}
			Logger.log("successfully updated hostmappings for host with host Id [" + uuid + "]");
		}
	}

	/**
	 * A null field leaves the stored value unchanged, and an empty host name does too.
	 * machineNbuType NOT_DEFINED is likewise ignored. autoReissue is stored as an expiry timestamp
	 * from getAutoRiessueTime, so false writes 0.
	 */
	private void updateEmmHostProperties(UpdateHostDTO hostDetails, EMMHost existingHost) {
		if(null != hostDetails.getHostName() && !hostDetails.getHostName().isEmpty()) {
			existingHost.setHostName(hostDetails.getHostName());
		}
		if(null != hostDetails.getMasterServer()) {
			existingHost.setMasterServer(hostDetails.getMasterServer());
		}
		if(null != hostDetails.getOsType()) {
			existingHost.setOsType(hostDetails.getOsType());
		}
		if(null != hostDetails.getCpuArchitecture()) {
			existingHost.setCpuArchitecture(hostDetails.getCpuArchitecture());
		}
		if(null != hostDetails.getInstalledEEBs()) {
			existingHost.setEebsInstalled(hostDetails.getInstalledEEBs());
		}
		if(null != hostDetails.getInstalledPackages()) {
			existingHost.setInstalledPackages(hostDetails.getInstalledPackages());
		}
		if(null != hostDetails.getHwDescription()) {
			existingHost.setHwDescription(hostDetails.getHwDescription());
		}
		if(null != hostDetails.getVxUpdatePlatform()) {
			existingHost.setVxUpdatePlatform(hostDetails.getVxUpdatePlatform());
		}
		if(null != hostDetails.getOsVersion()) {
			existingHost.setOsVersion(hostDetails.getOsVersion());
		}
		if(null != hostDetails.getOsReleaseVersion()) {
			existingHost.setOsReleaseVersion(hostDetails.getOsReleaseVersion());
		}
		if(null != hostDetails.getNbuVersion()) {
			existingHost.setNbuVersion(hostDetails.getNbuVersion());
		}
		if(null != hostDetails.getIsSecureEnabled()) {
			existingHost.setIsSecureEnabled(hostDetails.getIsSecureEnabled());
		}
		if(null != hostDetails.getTrustVersion()) {
			existingHost.setTrustVersion(hostDetails.getTrustVersion());
		}
		if(MachineNbuTypeEnum.NOT_DEFINED != hostDetails.getMachineNbuType() && null != hostDetails.getMachineNbuType() ) {
			existingHost.setMachineNbuType(hostDetails.getMachineNbuType());
		}
		if(null != hostDetails.getAutoReissue() ) {
			existingHost.setAutoReissueDuration(getAutoRiessueTime(hostDetails.getAutoReissue()));
		}
		//UNKNOWN or null machineType leaves the stored value unchanged
		if(MachineTypeEnum.UNKNOWN != hostDetails.getMachineType() && null != hostDetails.getMachineType() ) {
			existingHost.setMachineType(hostDetails.getMachineType());
		}
		//NONE or null hypervisorType leaves the stored value unchanged
		if(HypervisorTypeEnum.NONE != hostDetails.getHypervisorType() && null != hostDetails.getHypervisorType() ) {
			existingHost.setHypervisorType(hostDetails.getHypervisorType());
		}
	}

	/**
	 *
	 * Delete the host together with its mappings
	 *
	 * @param uuid
	 * @throws UUIDDoesNotExistServiceException
	 */
	@Override
	@Transactional
	public void deleteHost(String uuid) throws UUIDDoesNotExistServiceException, HostCdpConfiguredException {

		Logger.log("delete for key: " + uuid );

		EMMHost existingHost = hostRepository.findByUuid(uuid);

		if ( existingHost == null )
		{
			Logger.error("Host does not exist : " + uuid );
			throw new UUIDDoesNotExistServiceException(uuid);
		}

		//verify host has no CDP configuration before deleting the host.
		try {
			// A normal return from the CDP lookup is taken as existing CDP configuration, and
			// deletion is refused. Only the NotInRepositoryException path lets deletion go ahead.
			cctHostService.getCctInfo(uuid);
			Logger.error("Host with uuid " + uuid + " has CDP configuration.");
			throw new HostCdpConfiguredException(uuid);
		}
		catch (NotInRepositoryException e) {
			Logger.log( "Host with uuid " + uuid + " does not have CDP configuration. Proceeding to delete the host.");
		}

		// The host is deleted through the repository; per the method comment, its mappings are
		// deleted together with it.
		hostRepository.delete(existingHost);

		return;
	}

	/**
	 * Runs with SERIALIZABLE isolation. The host and its aliases are locked before the host is
	 * read, so the rows read are the ones this transaction holds.
	 */
	@Override
	@Transactional(readOnly=false, isolation = Isolation.SERIALIZABLE,rollbackFor = Exception.class)
	public void resetHost(String uuid, String userId, List<AuditDataDetails> auditDetailsList) throws UUIDDoesNotExistServiceException {
		Logger.log("Resetting the host with uuid " + uuid); 
		hostRepository.lockHostAndAliasesForResetHost(uuid);
		EMMHost existingHost = hostRepository.findByUuid(uuid);
		if (existingHost == null) {
			Logger.error("No host exists with uuid " + uuid);
			throw new UUIDDoesNotExistServiceException(uuid);
		}
		
		//we will collect all the mappedHostName because we are going to delete the hostMappings from this host
		Logger.log("resetHost: Clearing object: "+existingHost);
		// The mapped names are copied out before clearHost because, per the comment above, the
		// host's mappings are deleted; the names are still needed afterwards to update the other
		// hosts that use them.
		Set<EMMHostAlias> emmAliasList = existingHost.getAliasNames();

		Set<String> aliasNames = new HashSet<String>();
		for ( EMMHostAlias emmHostexisting : emmAliasList ) {
			aliasNames.add(emmHostexisting.getMappedHostName());

		}
		Logger.log("aliasList size is :" + aliasNames.size());

		//do the cleaning
		existingHost.clearHost();
		
		Logger.log("resetHost: Saving object: "+existingHost);
		hostRepository.save(existingHost);

		String existingHostAlias = null;

		try {
			for (String existingHostTemp : aliasNames) {
				existingHostAlias = existingHostTemp;

				Logger.log("Updating remaining hostMappings with the mappedHostName" + existingHostAlias);

				// For each name this host used to map, aliasService updates the remaining mappings
				// with that name on other hosts. The shared auditDetailsList collects the
				// resulting audit entries for the caller.
				aliasService.updateHostMappingsWithSameMappedHostName(existingHostAlias, auditDetailsList);
			}
		} catch (Exception e) {
			Logger.log("Failed to update other occurances of the mappedHostName: " + existingHostAlias);
		}
	}

	private HostStatus prepareHostStatusResponse( final PeerHostInfo peerHostInfo,
			final InternalConnectionDecision internalConnDecision, final String conflictHostIds, final String  principleName) throws AliasAlreadyExistsServiceException, InvalidRequestException, HostidHostnameMappingConflictException {

		Logger.log("Entering - prepareHostStatusResponse.");

		HostStatus hostStatus = new HostStatus();
		// Each decision maps to a connection verdict, an error code and a message, for example
		// DROP_CONFLICT gives DROP with 8622. UNKNOWN has no case and reaches the default branch,
		// which throws InvalidRequestException.
		switch (internalConnDecision) {
		case CONTINUE_INSECURE:
			Logger.log("Allowed insecure connection. Source host ID: " + principleName
					+ PEER_HOST_NAME + peerHostInfo.getHostName() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostStatus.setConnection(ConnectionDecision.CONTINUE);
			hostStatus.setErrorCode(8617);
			hostStatus.setErrorMessage("Connection continues as insecure communication with hosts is allowed.");
			break;
		case DROP_PENDING_APPROVAL:
			Logger.warn("prepareHostStatusResponse: Instructed to drop connection."
					+ "Reason - HostID-to-Hostname mapping is pending approval. Source host ID: " + principleName
					+ PEER_HOST_NAME + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostStatus.setConnection(ConnectionDecision.DROP);
			hostStatus.setErrorCode(8618);
			hostStatus.setErrorMessage("Connection is dropped, because the host ID-to-hostname mapping is not yet approved.");
			// Only this case attaches audit data to the status; auditConnectionDecision reads that
			// data for code 8618 and needs it to be present.
			AuditHostInfo auditData = new AuditHostInfo(principleName, "", peerHostInfo.getHostId(), peerHostInfo.getHostClientName());
			hostStatus.setAuditData(auditData);
			break;
		case CONTINUE_AUTO_APPROVE_ALIAS:
			Logger.log("Allowed secure connection as alias auto approved. Source host ID: " + principleName
					+ PEER_HOST_NAME + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostStatus.setConnection(ConnectionDecision.CONTINUE);
			hostStatus.setErrorCode(8619);
			hostStatus.setErrorMessage("Connection continues as the host ID-to-hostname mapping is automatically approved.");
			break;
		case DROP_INSECURE:
			Logger.warn("prepareHostStatusResponse: Instructed to drop connection. "
					+ "Reason - Insecure communication with hosts"+ SOURCE_HOST_ID + principleName
					+ PEER_HOST_NAME + peerHostInfo.getHostName() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostStatus.setConnection(ConnectionDecision.DROP);
			hostStatus.setErrorCode(8620);
			hostStatus.setErrorMessage("Connection is dropped, because insecure communication with hosts is not allowed.");
			break;
		case DROP_STATUS_MISMATCH:
			Logger.warn("prepareHostStatusResponse: Instructed to drop connection."
					+ " Reason - Known secure host posing insecure. "
					+ SOURCE_HOST_ID + principleName + PEER_HOST_NAME + peerHostInfo.getHostName()
					+ TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostStatus.setConnection(ConnectionDecision.DROP);
			hostStatus.setErrorCode(8621);
			hostStatus.setErrorMessage("Connection is dropped, because the host now appears to be CyviRa 8.0 or earlier.");
			break;
		case DROP_CONFLICT:
			Logger.warn("prepareHostStatusResponse: Instructed to drop connection. "
					+ "Reason - HostID-to-Hostname mapping conflict."
					+ SOURCE_HOST_ID + principleName + PEER_HOST_NAME + peerHostInfo.getHostName()
					+ PEER_HOST_ID + peerHostInfo.getHostId()
					+ TEST_CONNECTION + peerHostInfo.getIsTestConnection()
					+ ", Conflicted with HostID(s) : " + conflictHostIds);
			hostStatus.setConnection(ConnectionDecision.DROP);
			hostStatus.setErrorCode(8622);
			hostStatus.setErrorMessage("Connection is dropped, because a conflict in host ID-to-hostname mapping is detected.");
			break;
		case CONTINUE_SECURE:
			Logger.log("Instructed to continue connection. Reason - Secure connection.)."
					+ " Source host ID: " + principleName
					+ PEER_HOST_NAME + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostStatus.setConnection(ConnectionDecision.CONTINUE);
			hostStatus.setErrorCode(0);
			hostStatus.setErrorMessage("the requested operation was successfully completed");
			break;
		default:
			Logger.log("Failed to determine connection type "
					+ " for.)."
					+ " Source host ID: " + principleName
					+ PEER_HOST_NAME + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId() + TEST_CONNECTION + peerHostInfo.getIsTestConnection()
					+ ", connectionDecision : " + internalConnDecision);
			throw new InvalidRequestException("host.error.connectiontype.Invalid");
		}

		// The time to live depends only on the verdict: continue TTL for CONTINUE and drop TTL for
		// DROP, both taken from ConfigConstant.
		if (hostStatus.getConnectionDecision().equals(ConnectionDecision.CONTINUE)){
			hostStatus.setTimeToLiveInMin(ConfigConstant.continueTTLValue);
			Logger.log("prepareHostStatusResponse: " + hostStatus);
		}else{
			hostStatus.setTimeToLiveInMin(ConfigConstant.dropTTLValue);
			Logger.warn("prepareHostStatusResponse: " + hostStatus);
		}

		return hostStatus;
	}

	private void auditConnectionDecision(final PeerHostInfo peerHostInfo, final String conflictHostIds,
			final String  principleName, final HostStatus status)
	{
		// Only the four drop codes produced by prepareHostStatusResponse for pending approval,
		// insecure, status mismatch and conflict are audited here. Other drop codes, such as 8739
		// from the mapping-flag check, fall through to default; that case was already audited
		// inside getSecureHostStatus.
		switch(status.getErrorCode())
		{
		case 8618:
			Logger.log("auditConnectionDecision - Instructed to drop connection as pending approval."
					+SOURCE_HOST_ID + principleName + PEER_HOST_NAME + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			// Test connections are labelled in the audit reason, so an audit entry is written even
			// though no mapping was stored for the test.
			if (peerHostInfo.getIsTestConnection()) {
				status.getAuditData().setAuditReason("Test Connection");
			}
			hostWebServiceAudit.auditDropPendingApproval(status.getAuditData(), 1501,
					peerHostInfo.getHostName());
			break;
		case 8620:
			Logger.log("auditConnectionDecision - Instructed to drop connection."
					+ SOURCE_HOST_ID + principleName + PEER_HOST_NAME + peerHostInfo.getHostName() + TEST_CONNECTION + peerHostInfo.getIsTestConnection());
			hostWebServiceAudit.auditDropInsecureOrStatusMismatch(principleName, 1502,
					peerHostInfo.getHostName(), peerHostInfo.getIsTestConnection());
			break;
		case 8621:
			Logger.log("auditConnectionDecision - Instructed to drop connection."
					+ " Reason - Known secure host posing insecure. "
					+ SOURCE_HOST_ID + principleName + PEER_HOST_NAME + peerHostInfo.getHostName() + TEST_CONNECTION  + peerHostInfo.getIsTestConnection());
			hostWebServiceAudit.auditDropInsecureOrStatusMismatch(principleName, 1503,
					peerHostInfo.getHostName(), peerHostInfo.getIsTestConnection());
			break;
		case 8622:
			hostWebServiceAudit.auditDropConflict(principleName, 1504,peerHostInfo.getHostName(),
					conflictHostIds, peerHostInfo.getIsTestConnection());
			break;
		default:
			break;
		}

	}
	/**
	 * get the hostStatus
	 *
	 * @param peerHostInfo PeerHostInfo contains the peer hostname or the peer hostID, IsSecureEnabled flag, its a json attribute
	 * @param  principleName is the source host ID
	 * @return HostStatus
	 * @throws InvalidRequestException
	 */
	@Override
	public HostStatus getHostStatus(final PeerHostInfo peerHostInfo, final String  principleName)
			throws InvalidInputParameterException, HostDBUnknownErrorException, InvalidRequestException, HostIdDoesNotExistServiceException, DatabaseConflictException {
		Logger.log("getHostStatus: determine hostStatus for " + peerHostInfo);

		PropertyData propertyData = propertyService.getProperties();

		// Validation can end the request early with a DROP status, which is returned without any
		// further audit. For external-CA requests it also fills peerHostInfo's host ID from the
		// certificate record, which sends the request down the secure path below.
		HostStatus status = validatePostValidateHostInputs(peerHostInfo, propertyData);
		if (status.getConnectionDecision() != null
				&& status.getConnectionDecision() == ConnectionDecision.DROP) {
			Logger.error("Validation of input failed. error: " + status.getErrorMessage());
			return status;
		}

		boolean bAutoAliasUpd = propertyData.isAliasAutoAddEnable();
		// Insecure back-level hosts are allowed when the property is enabled; the name
		// bSecureConnectionsOnly is the negation of that property.
		boolean bSecureConnectionsOnly = !(propertyData.isAllowInsecureBackLevelHostEnable()) ;

		// Collects the host IDs that conflict with the peer host name.
		StringBuilder conflictHostIds = new StringBuilder();

		// A request with a host ID always takes the secure path. Without one, it proceeds only
		// when insecure hosts are allowed and is otherwise dropped as DROP_INSECURE. Example: no
		// host ID with insecure allowed goes to getInsecureHostStatus.
		if ( ((peerHostInfo.getHostId() != null) && !(peerHostInfo.getHostId().isEmpty()))
				|| (bSecureConnectionsOnly == false)) {

			try {

				String nameLock = HostLock.getLockName(peerHostInfo.getHostName());
				// Interned strings give one monitor per distinct value, so requests for the same
				// peer name run one after another. The host ID is lowercased before interning so
				// that case variants share a lock, and it is always taken inside the name lock,
				// which keeps the lock order the same for every request.
				synchronized (nameLock.intern()) {

					if ((peerHostInfo.getHostId() != null) && !(peerHostInfo.getHostId().isEmpty())) {
						String hostIDLock = peerHostInfo.getHostId().toLowerCase().intern();
						synchronized (hostIDLock) {
							status = getSecureHostStatus(peerHostInfo, principleName, bAutoAliasUpd, conflictHostIds);
						}
					} else {
						status = getInsecureHostStatus(peerHostInfo, principleName, conflictHostIds);
					}
				}

				// Mapping audit entries gathered during the decision are written here, after both
				// locks are released.
				if ( (status.getAuditDetailslist() != null) && (!status.getAuditDetailslist().isEmpty()) ) {
					hostWebServiceAudit.auditMultipleHostUpdate(status.getAuditDetailslist());
				}

			} catch (InvalidRequestException e) {
				/* Audit that the connection has failed. */
				AuditHostInfo auditData = new AuditHostInfo(principleName, "",
						peerHostInfo.getHostId(),peerHostInfo.getHostClientName());
				if (peerHostInfo.getIsTestConnection()) {
					auditData.setAuditReason("Test Connection");
				}
				hostWebServiceAudit.auditFailConnection(auditData, 1505, peerHostInfo.getHostName());
				throw e;
			} catch (HostIdDoesNotExistServiceException e) {
				throw e;
			}
		} else {
			InternalConnectionDecision connectionDecision=InternalConnectionDecision.DROP_INSECURE;
			Logger.log("getHostStatus: insecure communication is not allowed fail communication for host:"+peerHostInfo.getHostName());
			status = prepareHostStatusResponse(peerHostInfo, connectionDecision, conflictHostIds.toString(), principleName);
		}

		/*Audit */
		if (status.getConnectionDecision() == ConnectionDecision.DROP)
		{
			auditConnectionDecision (peerHostInfo, conflictHostIds.toString(), principleName, status);
		}

		Logger.log("getHostStatus: returning status as : " + status.getConnectionDecision());

		return status;
	}

	/**
	 * Looks up every host that has the peer name as a mapping. If any of them is marked secure,
	 * the result is DROP_STATUS_MISMATCH, because a known secure host is presenting as insecure.
	 * If none is secure, or no host has the name, the connection continues as insecure.
	 */
	@Transactional(readOnly=false, isolation = Isolation.SERIALIZABLE,rollbackFor = Exception.class)
	HostStatus getInsecureHostStatus(PeerHostInfo peerHostInfo, String  principleName, StringBuilder conflictHostIds)
			throws InvalidRequestException, HostDBUnknownErrorException {

		Logger.log("getInsecureHostStatus: communication - validating insecure communication for host:"+peerHostInfo.getHostName());

		InternalConnectionDecision connectionDecision = InternalConnectionDecision.UNKNOWN;
		Iterable<EMMHostRecord> hostList = getHostByHostMapping(peerHostInfo.getHostName());
		if(null != hostList && hostList.iterator().hasNext()) {
			Logger.log("getInsecureHostStatus: communication - host list is not empty for host:"+peerHostInfo.getHostName());
			for (EMMHostRecord hostData :  hostList) {
				if( hostData.getIsSecureEnabled() == true) {
					Logger.log("getInsecureHostStatus: communication - host found to be secure dropping connection for host:"+peerHostInfo.getHostName());
					connectionDecision = InternalConnectionDecision.DROP_STATUS_MISMATCH;
				}
			}
			if (connectionDecision == InternalConnectionDecision.UNKNOWN) {
				Logger.log("getInsecureHostStatus: communication - Host found is not secure so allow insecure communication for host:"+peerHostInfo.getHostName());
				connectionDecision = InternalConnectionDecision.CONTINUE_INSECURE;
			}
		}
		else {
			Logger.log("getInsecureHostStatus: communication - hostlist is empty, continue insecure communication for host:"+peerHostInfo.getHostName());
			connectionDecision = InternalConnectionDecision.CONTINUE_INSECURE;
		}

		HostStatus status = prepareHostStatusResponse(peerHostInfo, connectionDecision, conflictHostIds.toString(), principleName);
		Logger.log("getInsecureHostStatus: returning status as : " + status.getConnectionDecision() + " for host:"+peerHostInfo.getHostName());
		return status;
	}

	/**
	 * Decides by whether the peer name is already mapped: to the peer's own host ID (approved,
	 * pending approval, or a new mapping), only to other hosts (a conflict), or not at all (a
	 * first use). The peer host record is marked secure on each path that reaches it. Unless the
	 * request is a test connection, new mappings are written through addAutoMapping.
	 */
	@Transactional(readOnly=false, isolation = Isolation.SERIALIZABLE,rollbackFor = Exception.class)
	HostStatus getSecureHostStatus(PeerHostInfo peerHostInfo, String  principleName, boolean bAutoAliasUpd, StringBuilder conflictHostIds)
			throws HostDBUnknownErrorException, InvalidInputParameterException, HostIdDoesNotExistServiceException, InvalidRequestException, DatabaseConflictException {

		Logger.log("getSecureHostStatus: communication - validating secure communication for host:"+peerHostInfo.getHostName() + " and hostID:"+peerHostInfo.getHostId());
		List<AuditDataDetails> auditDetailsList = new ArrayList<AuditDataDetails>();
		InternalConnectionDecision connectionDecision = InternalConnectionDecision.UNKNOWN;
		Iterable<EMMHostRecord> hostList = findByAliasName(peerHostInfo.getHostName());

		// The autoUpdateMapping check runs up front but is consulted only where a new mapping
		// would be added; an existing approved or pending mapping is decided without it.
		HostStatus autoUpdateFlagHostStatus = getHostStatusWithUpdateMappingFlag(peerHostInfo);
		if(null != hostList && hostList.iterator().hasNext()) {
			Logger.log("getSecureHostStatus: communication - found entries for given hostname for host:"+peerHostInfo.getHostName());
			for (EMMHostRecord hostData : hostList) {
				// The UUID comparison ignores case. On a match, the peer's client name is taken
				// from the stored primary host name for later audit records.
				if (hostData.getUuid().equalsIgnoreCase(peerHostInfo.getHostId()) == true) {
					Logger.log("getSecureHostStatus: communication - found matching hostID for host:"+peerHostInfo.getHostName());
					peerHostInfo.setHostClientName(hostData.getHostName());
					markHostRecordSecure(hostData);
					Set<EMMHostAlias> hostAliases = hostData.getHostMappings();
					for (EMMHostAlias hostAlias : hostAliases) {
						// Mapping names are compared ignoring case. An approved mapping gives
						// CONTINUE_SECURE and an unapproved one gives DROP_PENDING_APPROVAL; no
						// match leaves UNKNOWN, which marks a new mapping.
						if (peerHostInfo.getHostName().equalsIgnoreCase(hostAlias.getMappedHostName()) ) {
							if (hostAlias.getIsApproved() == false ) {
								Logger.log("getSecureHostStatus: communication - found host entry which is not approved for host auto mapping is not enabled dropping communication for host:"+peerHostInfo.getHostName());
								connectionDecision = InternalConnectionDecision.DROP_PENDING_APPROVAL;
							}
							else {
								Logger.log("getSecureHostStatus: communication - found approved mapping continuing communication for host:"+peerHostInfo.getHostName());
								connectionDecision = InternalConnectionDecision.CONTINUE_SECURE;
							}
						}
					}
					if (connectionDecision == InternalConnectionDecision.UNKNOWN) {
						Logger.log("getSecureHostStatus: communication - a new host mapping  is detected for host:"+peerHostInfo.getHostName());
						// A peer that disallows automatic mapping gets the 8739 DROP status at
						// once. The refusal is audited here and no mapping is written.
						if(autoUpdateFlagHostStatus.getErrorCode() != 0) {
							AuditHostInfo auditData = new AuditHostInfo(principleName, "",
									peerHostInfo.getHostId(),peerHostInfo.getHostClientName());
							auditData.setAuditReason(AUTOUPDATEMAPPING_FLAG_AUDIT_MSG);
							hostWebServiceAudit.auditFailConnection(auditData, 1505, peerHostInfo.getHostName());
							return autoUpdateFlagHostStatus;
						}
						// A test connection reports the same decision as a real one but writes no
						// mapping. Auto-approval yields an approved alias and a continued
						// connection; without it, the alias is stored unapproved and the
						// connection is dropped until the alias is approved.
						if (bAutoAliasUpd == true) {
							if (peerHostInfo.getIsTestConnection() == false) {
								Logger.log("getSecureHostStatus: communication - adding new alias as   approved  for host:"+peerHostInfo.getHostName());
								addAutoMapping(hostData.getHostKey(), peerHostInfo.getHostName(), AliasStatus.APPROVED, principleName,
										peerHostInfo.getHostId(), hostData.getHostName(), auditDetailsList);
							}
							connectionDecision = InternalConnectionDecision.CONTINUE_AUTO_APPROVE_ALIAS;
						}
						else {
							if (peerHostInfo.getIsTestConnection() == false) {
								Logger.log("getSecureHostStatus: communication - adding new alias as   pending approval  for host:"+peerHostInfo.getHostName());
								addAutoMapping(hostData.getHostKey(), peerHostInfo.getHostName(), AliasStatus.UNAPPROVED, principleName,
										peerHostInfo.getHostId(), hostData.getHostName(), auditDetailsList);
							}
							connectionDecision = InternalConnectionDecision.DROP_PENDING_APPROVAL;
						}
					}
				}
				else {
					Logger.log("getSecureHostStatus: communication - adding hostId ["+hostData.getUuid()+"] to possible conflicting hostID  for host:"+peerHostInfo.getHostName());
					// Each other host holding the name is recorded as 'uuid@hostName'; for
					// example, host U2 named 'srv2' adds 'U2@srv2'. The text goes into the
					// DROP_CONFLICT log and audit.
					conflictHostIds.append(hostData.getUuid()+"@"+hostData.getHostName());
				}
			}
			// Still UNKNOWN after the loop means the name belongs only to other hosts. The peer ID
			// must exist, otherwise HostIdDoesNotExistServiceException is thrown, and the name is
			// recorded for it as an unapproved conflicting mapping.
			if (connectionDecision == InternalConnectionDecision.UNKNOWN) {
				Logger.log("getSecureHostStatus: communication - found a new mapping which also exists for other hosts for host:"+peerHostInfo.getHostName());
				EMMHostRecord hostDetails ;
				try {
					hostDetails = this.getHostByHostid(peerHostInfo.getHostId());
				}
				catch(Exception e) {
					Logger.log("getSecureHostStatus: Encountered database exception:" + e.toString());
					throw new HostDBUnknownErrorException(e.getMessage(), e);
				}
				if (hostDetails == null ) {
					Logger.error("Peer HostID specified does not exists.");
					throw new HostIdDoesNotExistServiceException(peerHostInfo.getHostId());
				}
				peerHostInfo.setHostClientName(hostDetails.getHostName());
				markHostRecordSecure(hostDetails);
				Logger.log("Set IsSecureEnabledFlag to 1 for, PeerHost Name : " + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId());
				if(autoUpdateFlagHostStatus.getErrorCode() != 0) {
					AuditHostInfo auditData = new AuditHostInfo(principleName, "",
							peerHostInfo.getHostId(),peerHostInfo.getHostClientName());
					auditData.setAuditReason(AUTOUPDATEMAPPING_FLAG_AUDIT_MSG);
					hostWebServiceAudit.auditFailConnection(auditData, 1505, peerHostInfo.getHostName());
					return autoUpdateFlagHostStatus;
				}
				Logger.log("getSecureHostStatus: communication - adding conflicting mapping");
				if (peerHostInfo.getIsTestConnection() == false ) {
					addAutoMapping(hostDetails.getHostKey(), peerHostInfo.getHostName(), AliasStatus.UNAPPROVED_CONFLICT,
							principleName,peerHostInfo.getHostId(), hostDetails.getHostName(), auditDetailsList);
				}
				connectionDecision = InternalConnectionDecision.DROP_CONFLICT;
			}
		}
		else {
			// The name is not mapped anywhere yet. It is handled like a new mapping on a matching
			// host, except that the peer's record must first be fetched by host ID and must exist.
			Logger.log("getSecureHostStatus: communication - hostname is used for first time for host:"+peerHostInfo.getHostName());
			EMMHostRecord hostDetails;
			try {
				hostDetails = this.getHostByHostid(peerHostInfo.getHostId());
			}
			catch(Exception e) {
				Logger.log("getSecureHostStatus: Encountered database exception:" + e.toString());
				throw new HostDBUnknownErrorException(e.getMessage(), e);
			}
			if (hostDetails == null ) {
				Logger.error("Peer HostID specified does not exists.");
				throw new HostIdDoesNotExistServiceException(peerHostInfo.getHostId());
			}
			peerHostInfo.setHostClientName(hostDetails.getHostName());
			markHostRecordSecure(hostDetails);
			Logger.log("Set IsSecureEnabledFlag to 1 for, PeerHost Name : " + peerHostInfo.getHostName() + PEER_HOST_ID + peerHostInfo.getHostId());
			if(autoUpdateFlagHostStatus.getErrorCode() != 0) {
				AuditHostInfo auditData = new AuditHostInfo(principleName, "",
						peerHostInfo.getHostId(),peerHostInfo.getHostClientName());
				auditData.setAuditReason(AUTOUPDATEMAPPING_FLAG_AUDIT_MSG);
				hostWebServiceAudit.auditFailConnection(auditData, 1505, peerHostInfo.getHostName());
				return autoUpdateFlagHostStatus;
			}
			if (bAutoAliasUpd == true) {
				if (peerHostInfo.getIsTestConnection() == false ) {
					Logger.log("getSecureHostStatus: communication - adding approved mapping for host:"+peerHostInfo.getHostName());
					addAutoMapping(hostDetails.getHostKey(), peerHostInfo.getHostName(), AliasStatus.APPROVED, principleName,
							peerHostInfo.getHostId(), hostDetails.getHostName(), auditDetailsList);
				}
				connectionDecision = InternalConnectionDecision.CONTINUE_AUTO_APPROVE_ALIAS;
			}
			else {
				if (peerHostInfo.getIsTestConnection() == false ) {
					Logger.log("getSecureHostStatus: communication - adding mapping pending for approval for host:"+peerHostInfo.getHostName());
					addAutoMapping(hostDetails.getHostKey(), peerHostInfo.getHostName(), AliasStatus.UNAPPROVED, principleName,
							peerHostInfo.getHostId(),hostDetails.getHostName(), auditDetailsList);
				}
				connectionDecision = InternalConnectionDecision.DROP_PENDING_APPROVAL;
			}
		}

		// After deciding, every unapproved mapping of this name held by a different host ID is
		// collected, together with a map from host key to its record. aliasService then marks
		// those mappings as conflicting.
		List<EMMHostAlias> differentHostidRecord = new ArrayList<>();
		HashMap<Long, EMMHostRecord> keyToHostIdMap = new HashMap<Long, EMMHostRecord>();
		if( hostList != null ) {
			for( EMMHostRecord hostData : hostList ) {
				Set<EMMHostAlias> hostAliases = hostData.getHostMappings();
				for (EMMHostAlias hostAlias : hostAliases) {
					if (hostData.getUuid().equals(peerHostInfo.getHostId()) == false
							&& peerHostInfo.getHostName().equalsIgnoreCase(hostAlias.getMappedHostName())
							&& hostAlias.getIsApproved() == false ) {
						differentHostidRecord.add(hostAlias);
						keyToHostIdMap.put(hostData.getHostKey(), hostData);
					}
				}
			}
		}
		HostStatus status = prepareHostStatusResponse(peerHostInfo, connectionDecision, conflictHostIds.toString(), principleName);
		Logger.log("getSecureHostStatus: returning status as : " + status.getConnectionDecision() + " for host:"+peerHostInfo.getHostName());
		aliasService.markUnapprovedMappingsAsConflict(differentHostidRecord, keyToHostIdMap, auditDetailsList);
		// The audit entries from addAutoMapping and the conflict marking travel on the status;
		// getHostStatus audits them after releasing its locks.
		status.setAuditDetailslist(auditDetailsList);
		return status;
	}

	@Override
	public List<EMMHostRecord> findByAliasName(final String hostName) throws HostDBUnknownErrorException {
		List<EMMHostRecord> hostInfo;
		try {
			// The name is lowercased to match the stored mappings; all other alias criteria are
			// left null, so the lookup is by name alone.
			AliasDetails alias = new AliasDetails(hostName.toLowerCase(), null, null, null, null);
			hostInfo = aliasService.getHostAliasListUsingParams(alias, false);
		}
		catch(Exception e) {
			Logger.log("findByAliasName: Encountered database exception: " + e.toString());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
		return hostInfo;
	}

	private void addAutoMapping(final Long hostKey, final String hostName, AliasStatus state, final String principleName,
			String hostId, String clientName, List<AuditDataDetails> auditDetailsList)
					throws DatabaseConflictException, HostDBUnknownErrorException, InvalidRequestException {

		EMMHostAlias emmHostAlias = new EMMHostAlias(hostKey, hostName.toLowerCase());
		// Flags per state: APPROVED is approved and not conflicting; UNAPPROVED is neither
		// approved nor conflicting; UNAPPROVED_CONFLICT is unapproved and conflicting. Auto
		// mappings are never shared, unlike those made by createHostMappings.
		switch (state) {

		case APPROVED:
			emmHostAlias.setIsApproved(Constants.TRUE);
			emmHostAlias.setIsShared(Constants.FALSE);
			emmHostAlias.setIsConflicting(Constants.FALSE);
			break;

		case UNAPPROVED:
			emmHostAlias.setIsApproved(Constants.FALSE);
			emmHostAlias.setIsShared(Constants.FALSE);
			emmHostAlias.setIsConflicting(Constants.FALSE);
			break;

		case UNAPPROVED_CONFLICT:
			emmHostAlias.setIsApproved(Constants.FALSE);
			emmHostAlias.setIsShared(Constants.FALSE);
			emmHostAlias.setIsConflicting(Constants.TRUE);
			break;
		default:
			Logger.log("Unknown alias state found" + state.toString());
			throw new InvalidRequestException("host.error.host.alias.state.Invalid");
		}

		emmHostAlias.setOrigin(HostMappingOriginator.COMMUNICATION_DISCOVERY);
		Logger.log("valid alias entry" + emmHostAlias + "audit info" );
		// The audit entry is queued before the save, so it is already in the list if saveNewAlias
		// throws. It uses a null old value, which marks the mapping as newly added.
		auditDetailsList.add(new AuditDataDetails(null, emmHostAlias,
				new AuditHostInfo(principleName, null, hostId,clientName)));

		aliasService.saveNewAlias(emmHostAlias, hostId);
	}

	private void markHostRecordSecure(EMMHostRecord hostData) throws HostDBUnknownErrorException {
		// The update runs only when the flag is null or false, so already secure hosts cost no
		// write. A timeout is rethrown as a timeout rather than wrapped, so callers can tell it
		// apart from other database errors.
		if( ((hostData.getIsSecureEnabled() == null) ?true:false ) || (hostData.getIsSecureEnabled() == false )) {
			try {
				hostRepository.updateAsSecure(Constants.TRUE, hostData.getHostKey());
			}
			catch(TransactionTimedOutException e){
				throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
			}
			catch (Exception e) {
				Logger.log("markHostRecordSecure: Database exception occured:::" + e.toString());
				throw new HostDBUnknownErrorException(e.getMessage(), e);
			}
		}
	}

	/**
	 * check for alias name is approved for host id.
	 *
	 * @param uuid is an identifier for host
	 * @param hostAlias  is an host alias
	 * @return Boolean
	 * @throws HostDBUnknownErrorException is a exception.
	 */
	public Boolean isApprovedHostMapping(String uuid, final String hostAlias) throws HostDBUnknownErrorException {

		int isApproved = 1;
		List<EMMHostAlias> aliasLst;

		try {
			// Queries approved rows, where 1 means approved. No row gives false, exactly one gives
			// true, and more than one throws HostidHostnameMappingConflictException, because a
			// host ID and name pair must map uniquely.
			aliasLst = hostAliasRepository.findByHostIdAndAliasNameAndIsApproved
					(uuid, hostAlias.toLowerCase(),isApproved );
		} catch (Exception e) {
			Logger.error("Failed to find host aliases for uuid [" + uuid + "], "+ e.getMessage());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}

		Boolean approvedHostAliasFound = false;

		if ( null == aliasLst || aliasLst.isEmpty()) {
			Logger.error("Hostname [" + hostAlias + "] is NOT APPROVED "
					+ "host mapping for UUID = [" + uuid + "].");
		} else if (aliasLst.size() != 1) {
			Logger.error("Found multiple hostname aliases records, HostName-HostID mapping must be unique.");
			throw new HostidHostnameMappingConflictException();
		} else {
			EMMHostAlias emmHostAlias  = aliasLst.get(0);
			Logger.log("Hostname [" + emmHostAlias.getMappedHostName() + "] is an APPROVED "
					+ "host mapping for UUID = [" + uuid + "].");
			approvedHostAliasFound = true;
		}
		return approvedHostAliasFound;

	}

	@Override
	public void updatehostproperties(HostCommentDTO commentDetails, String originatorId, String hostId)
			throws HostDBUnknownErrorException, HostIdDoesNotExistServiceException {

		// Only the comment column is written, by host key. The host must exist first, and the
		// audit runs only after the update succeeds.
		EMMHostRecord existingHost = getHostByHostid(hostId);
		if (existingHost == null ) {
			Logger.error("HostID specified does not exists.");
			throw new HostIdDoesNotExistServiceException(hostId);
		}
		try {
			hostRepository.updateComment(commentDetails.getComment(), existingHost.getHostKey());
		}
		catch(DataIntegrityViolationException e) {
			// Constraint violations and timeouts keep their Spring exception types, with a message
			// prefix added; every other failure becomes HostDBUnknownErrorException.
			throw new DataIntegrityViolationException("constraint violation exception occurred in database."+e.getMessage());
		}
		catch(TransactionTimedOutException e){
			throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
		}
		catch (Exception e) {
			Logger.log("updatehostproperties: Database exception occured:::" + e.toString());
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}

		Logger.log("Comment update for a Host with HostId [" + hostId + "] is successful.");

		/* Audit for updating the property 'comment' of a host. */
		hostWebServiceAudit.auditHostupdateSuccessful(originatorId, existingHost, commentDetails);
	}

	/**
	 * @param autoReissue true or false for auto_reissue flag.
	 * @return put time to live parameter in the case of true.
	 */
	private long getAutoRiessueTime(boolean autoReissue) {

		// The TTL is treated as minutes and added to the current epoch milliseconds. Example: a
		// TTL of 1440 with now at 1,000,000 gives 1,000,000 + 1440 × 60 × 1000 = 87,400,000. A
		// false flag returns 0.
		long autoReissueDuration = 0;

		if (autoReissue == true) {
			Date now = new Date();
			//add time to live param.
			autoReissueDuration = now.getTime() + (ConfigConstant.autoReissuedTTLValue * 60 * 1000L);
		}
		return autoReissueDuration;
	}

	private HostStatus getHostStatusWithUpdateMappingFlag(PeerHostInfo peerHostInfo) {

		// A false flag yields the 8739 DROP status. Otherwise a status with error code 0 is
		// returned, and callers test getErrorCode() != 0 to decide whether to refuse.
		if(peerHostInfo.getAutoUpdateMapping()== false ) {
			Logger.log("getHostStatusWithUpdateMappingFlag: communication - skipping add mapping as the autoUpdateMapping flag is "
					+peerHostInfo.getAutoUpdateMapping());
			return setFailureStatus(8739,
					AUTOUPDATEMAPPING_FLAG_AUDIT_MSG+".");
		}
		return new HostStatus(null, 0, 0, null);
	}

	private HostStatus validatePostValidateHostInputs(PeerHostInfo peerHostInfo, PropertyData propertyData) throws HostDBUnknownErrorException, InvalidInputParameterException {

		Logger.log("Entering validatePostValidateHostInputs");

		HostStatus status;

		// A subject name marks an external-CA request. In that case a host ID must not also be
		// sent, external CA use must be enabled, and the certificate must be enrolled; each
		// failure ends as an exception or a DROP status.
		if (null != peerHostInfo.getSubjectName() && !peerHostInfo.getSubjectName().isEmpty()) {
			Logger.log("Validatehost request is for third party CA signed certificate.");

			if (null != peerHostInfo.getHostId() && !peerHostInfo.getHostId().isEmpty()) {
				Logger.error("The host ID should not be provided in the request along with the subject name.");
				throw new InvalidInputParameterException(8725);
			}

			if (!propertyData.isExternalCaUsageEnable()) {
				Logger.error("External CA-signed certificates cannot be used for host communication.");
				return setFailureStatus(8727, "External CA-signed certificates cannot be used for host communication.");
			}

			List<ExternalCertInfo> tpcaCertRecords;
			try {
				tpcaCertRecords = certSvc.getExternalCertInfo(new CertDto(peerHostInfo.getSubjectName(), null));
			}
			catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("invalid request");
			}
			catch (Exception e) {
				Logger.error("Exception occured:"+ e.getMessage());
				throw new HostDBUnknownErrorException(e.getMessage(), e);
			}

			if (tpcaCertRecords == null || tpcaCertRecords.isEmpty()) {
				Logger.error("The certificate is not enrolled with this master server.");
				return setFailureStatus(5998, "The certificate is not enrolled with this master server.");
			}

			Logger.log("HostId fetched from external cert DB ["+ tpcaCertRecords.get(0).getHostId() +"]");
			// The first matching certificate record supplies the host ID. Writing it into
			// peerHostInfo lets getHostStatus treat the request like an NBCA request that came
			// with a host ID.
			peerHostInfo.setHostId(tpcaCertRecords.get(0).getHostId());
		}
		else if ((peerHostInfo.getHostId() != null && !peerHostInfo.getHostId().isEmpty()) && propertyData.isNBCAEnabled() == false) {
			Logger.error("The certificate operation failed, because the CyviRa CA certificates "
					+ "cannot be used for host communication in the domain.");
			return setFailureStatus(8728, "The certificate operation failed, because the CyviRa CA certificates cannot be used for host communication in the domain.");
		}

		// An empty status has a null connection decision, which getHostStatus reads as a pass to
		// continue.
		status = new HostStatus();
		return status;
	}

	/**
	 * Every early refusal uses the drop TTL, the same value prepareHostStatusResponse gives its
	 * DROP outcomes.
	 */
	private HostStatus setFailureStatus(int errorCode, String errorMessage) {
		return new HostStatus(ConnectionDecision.DROP, ConfigConstant.dropTTLValue, errorCode, errorMessage);
	}

	@Override
	public Page<HostCertificateMappingDto> getHostCertificateMappings(String filter, LimitOffsetPageRequest pageRequest) throws ExpressionVisitException {
		String who = ":getHostCertificateMappings -  ";
		Logger.log(who +filter);
		Logger.log(who + pageRequest);

		Page<HostCertificateMappingModel> result;

		// A non-blank filter becomes a SQL where clause with bound parameters; a null or blank
		// filter queries with no where clause. Both paths use the validated page request, and each
		// model is converted to its DTO.
		if (!(Objects.isNull(filter) || filter.trim().isEmpty())) {
			SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(HostCertificateMappingModel.class);
			SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
			result = hostsCertificateRepo.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
					getValidatedPageRequest(pageRequest));
		} else {
			result = hostsCertificateRepo.findAllWhere(null, null, getValidatedPageRequest(pageRequest));
		}

		return result.map(this::convertToCertMappingDto);
	}

	@Override
	public Optional<HostCertificateMappingDto> getHostCertMappingByHostId(String hostId) {
		String who = ":getHostCertMappingByHostId";

		// Missing records yield an empty Optional rather than an exception, so the caller decides
		// how to report absence.
		Optional<HostCertificateMappingModel> hostCertMappingRecord = hostsCertificateRepo.findById(hostId);

		if (!hostCertMappingRecord.isPresent()) {
			Logger.log(who + "No host certificate record found, sending empty result");
			return Optional.empty();
		}

		HostCertificateMappingDto hostCertMappingDto = convertToCertMappingDto(hostCertMappingRecord.get());

		return Optional.of(hostCertMappingDto);
	}

	@Override
	public HostCertificateReportDto getHostCertificateReport() {
		String who = ":getHostCertificateReport";
		Logger.log(who + " fetching report data...");
		return hostsCertificateReport.getHostCertificateReport();
	}

	/**
	 * A null request gets the default page size, offset and sort, newest hostCreatedDateTime first
	 * per the '-' prefix. An unsorted request keeps its size and offset but gains the same default
	 * sort; a sorted request is returned as is.
	 */
	private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
		if (Objects.isNull(pageRequest)) {
			return new LimitOffsetPageRequest(HostConstant.NB_DEFAULT_PAGE_SIZE, HostConstant.NB_DEFAULT_PAGE_OFFSET,
					Sort.by(new Sort.Order(HostConstant.DEFAULT_SORT_ORDER, "-hostCreatedDateTime")));
		}
		if (pageRequest.getSort().isUnsorted())
			return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
					Sort.by(new Sort.Order(HostConstant.DEFAULT_SORT_ORDER, "-hostCreatedDateTime")));
		return pageRequest;
	}

	private HostCertificateMappingDto convertToCertMappingDto(final HostCertificateMappingModel hostCertMappingRecord) {
		return (HostCertificateMappingDto) converter.convert(hostCertMappingRecord, HostCertificateMappingDto.class);
	}

	@Override
	@Transactional
	public void updateHostRenewalStatus(final HostRenewalStatusDTO hostObject) {

		// The record is keyed by the host ID and saved with a second value of 0, so a save for the
		// same host ID overwrites that host's status.
		HostRenewalStatus hostIDObject = new HostRenewalStatus(hostObject.getHostID(), 0L);
		Logger.log("Attempting to update host renewal status");
		hostRenewalStatusRepository.save(hostIDObject);
	}

	@Override
	@Transactional
	public List<HostPendingRenewalDTO> getHostsPendingRenewal() throws HostDBUnknownErrorException {

		final String who = ":getHostsPendingRenewal ";

		List<HostPendingRenewalDTO> responseList = new ArrayList<>();

		try {
			// The host list is read only when setupTrust returns more than one element. With one
			// element or fewer the empty list is returned, and the log describes this as the
			// master server not being in migration mode.
			String[] caCertString = vxATPlugin.setupTrust("localhost!1556!nbatd", String.valueOf(1556));

			if (caCertString.length > 1) {
				Logger.log(who + "Attempting to fetch list of hosts pending renewal");
				List<HostPendingRenewal> result = hostRepository.listHostsPendingRenewal();
				Logger.log(who + "hostRepo: " + result);
				for (HostPendingRenewal hostPendingRenewal : result) {
					HostPendingRenewalDTO host = convertToHostPendingRenewal(hostPendingRenewal);
					responseList.add(host);
				}
				Logger.log(who + "HostPendingRenewalDTOList: " + responseList);
			} else {
				Logger.log(who + "Master server not in migration mode. Returning empty list.");
			}
		} catch (HostDBUnknownErrorException ex ) {
				Logger.log("Encountered Exception " + ex.getMessage());
				throw new HostDBUnknownErrorException(ex.getMessage(), ex);
		} catch (Exception e) {
			Logger.log("Encountered Exception " + e.getMessage());
		}
		return responseList;
	}

	private HostPendingRenewalDTO convertToHostPendingRenewal(
			final HostPendingRenewal host) {
		return (HostPendingRenewalDTO) converterHostPendingRenewal.convert(host,HostPendingRenewalDTO.class);
	}

	/**
	 * Same as determineType(originatorId) with no originator, so the debug log shows 'UNKNOWN' as
	 * the host ID.
	 */
	@Override
    public UserAndMachineTypes determineType() {
		return determineType(null);
	}

	@Override
	public UserAndMachineTypes determineType(String originatorId) {
		final String who = "determineType - ";

		UserAndMachineTypes userAndMachineTypes;
		NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();
		List<Integer> roleIds  = authorizationContext.getRoleIds();

		// Checks run in a fixed order and the first match wins: a machine with administrator
		// privilege, then the server, trusted-master, MSDP, OpenStack VM and machine roles (each
		// only when that role is configured), then the web-application principal with
		// administrator privilege, and finally USER. originatorId affects only the log line.
		if (authorizationContext.isMachine() && authorizationContext.hasAdministratorPrivilege()) {
			userAndMachineTypes = UserAndMachineTypes.MASTER_SERVER;
		} else if(hostTypeRoles.getServerRole().isPresent() && roleIds.contains(hostTypeRoles.getServerRole().get().getId())) {
			userAndMachineTypes = UserAndMachineTypes.SERVER;
		} else if (hostTypeRoles.getTrustedMasterRole().isPresent() && roleIds.contains(hostTypeRoles.getTrustedMasterRole().get().getId())) {
			userAndMachineTypes = UserAndMachineTypes.TRUSTED_MASTER_SERVER;
		} else if (hostTypeRoles.getMsdpRole().isPresent() && roleIds.contains(hostTypeRoles.getMsdpRole().get().getId())) {
			userAndMachineTypes = UserAndMachineTypes.MSDP_CONTAINER;
		} else if (hostTypeRoles.getNbosVmRole().isPresent() && roleIds.contains(hostTypeRoles.getNbosVmRole().get().getId())) {
			userAndMachineTypes = UserAndMachineTypes.NB_OPENSTACK_VM;
		} else if (hostTypeRoles.getMachineRole().isPresent() && roleIds.contains(hostTypeRoles.getMachineRole().get().getId())) {
			userAndMachineTypes = UserAndMachineTypes.MACHINE;
		} else if (authorizationContext.hasAdministratorPrivilege() && authorizationSubjectManager.getPrincipal().equals("NBU_HOSTS:nbwebsvc:vx")) {
			userAndMachineTypes = UserAndMachineTypes.INTRA_WEBAPP;
		} else {
			userAndMachineTypes = UserAndMachineTypes.USER;
		}
		LOGGER.debug(who  + " Host Id: " + (StringUtils.isBlank(originatorId) ? "UNKNOWN" : originatorId) + " Type: "+ userAndMachineTypes.toString());
		return userAndMachineTypes;
	}

}
