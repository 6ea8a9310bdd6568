/*
 * Manages trusted master server records: it lists, looks up, creates, updates and deletes them
 * through the DAO, and checks each call against access control for the current subject. Listing
 * loads every record, sorts by name if asked, applies an optional query filter, then keeps only
 * the entries the caller may view. Each mutation writes one audit event on success and a different
 * one on failure. A denied single-item check also writes its own audit event. Auditing reads the
 * principal string from the subject manager and logs its own errors instead of throwing them.
 */
package com.cyvira.config.servers.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.InvalidFilterException;
import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.config.servers.accesscontrol.TrustedMasterServerConstants;
import com.cyvira.config.servers.dao.TrustedMasterServersDao;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.exception.NBEncryptionException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class TrustedMasterServerService implements ITrustedMasterServerService {

	@Autowired
	private TrustedMasterServersDao dao;
	
	@Autowired
	private FilterEvaluator filterEvaluator;
	
	@Autowired
    private IAuditService auditService;
	
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    
    @Autowired
    private AccessControl accessControl;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(TrustedMasterServerService.class);
	/**
	 * The only sort property accepted by getSortedList, matched case-insensitively, so
	 * "TrustedMasterServerName" is also accepted.
	 */
	private static final String TRUSTED_MASTER_SERVER_NAME = "trustedMasterServerName";
	

	@Override
	public List<TrustedMasterServerDto> fetchList( String filter, String sort ) throws BadRequestException {
		
		List<TrustedMasterServerDto> masterList =  dao.fetchList();
		// Sorting runs on the full DAO list before filtering, and an unknown sort property fails
		// the call with BadRequestException before any filter is parsed.
		List<TrustedMasterServerDto> filteredList = getFilteredList( getSortedList( masterList, JSONAPIParameterParser.parseSort(sort) ), filter );
		// Access is applied last and as a list filter, so entries the caller may not view are
		// silently dropped rather than causing an error.
		return checkAccessForTrustedMasterServerList(RootNamespaces.VIEW, filteredList);
	}
	
	
	@Override
	public TrustedMasterServerDto fetchByName(String name)
			throws EntityNotFoundException {
		
		TrustedMasterServerDto requestedDto = null;
		
		// Get the list of master servers
		List<TrustedMasterServerDto> masterList = dao.fetchList();
		
		for (TrustedMasterServerDto dto : masterList) {
			// Matching is exact and case-sensitive; a null name never matches here and falls
			// through to the not-found branch.
			if (dto.getTrustedMasterServerName().equals(name)) {
				requestedDto = dto;
				break;
			}
		}
		
		// When no record exists, access is still checked against a placeholder DTO carrying only
		// the name, so a caller without view rights gets UnauthorizedException instead of learning
		// whether the name exists.
		if (requestedDto == null) {
			TrustedMasterServerDto trustcheckDto = new TrustedMasterServerDto();
			trustcheckDto.setTrustedMasterServerName(name);
			if (!checkAccessForTrustedMasterServer(RootNamespaces.VIEW, trustcheckDto)) {
				LOGGER.error("Authoriztion failed for fetchByName");
				throw new UnauthorizedException("config.error.AuthorizationFailed");
			}
			throw EntityNotFoundException.throwForNotExists(TrustedMasterServerDto.class, name);
		}

		if (!checkAccessForTrustedMasterServer(RootNamespaces.VIEW, requestedDto)) {
			LOGGER.error("Authoriztion failed for fetchByName");
			throw new UnauthorizedException("config.error.AuthorizationFailed");
		}
		
		return requestedDto;
	}

	@Override
	public TrustedMasterServerDto establishTrust(TrustedMasterServerDto trustedMaster)
			throws EntityNotFoundException, TrustMasterServerException, ConflictingRequestException {
		
		try {
			// A denial here is thrown inside the try, so the generic catch below also records 730
			// in addition to the 755 written by the access check.
			if (!checkAccessForTrustedMasterServer(RootNamespaces.ADD, trustedMaster)) {
				LOGGER.error("Authoriztion failed for trust establishment");
				throw new UnauthorizedException("config.error.AuthorizationFailed");
			}
			
			List<TrustedMasterServerDto> masterList = dao.fetchList();
			// Duplicate detection compares names exactly against every stored record; a match is
			// rethrown by the generic catch after auditing 730.
			for (TrustedMasterServerDto dto : masterList) {
				if (dto.getTrustedMasterServerName().equals(trustedMaster.getTrustedMasterServerName())) {
					throw new ConflictingRequestException();
				}
			}
			
			dao.createTrust(trustedMaster);
			// The server name on the returned DTO is set from the trusted name only after the DAO
			// call succeeds.
			trustedMaster.setServerName(trustedMaster.getTrustedMasterServerName());
		} catch (NBEncryptionException e) {
			// Encryption failures are translated to error 8822 with a localized message; every
			// other exception, including authorization and conflict, is rethrown unchanged after
			// the same failure audit.
			auditOperationForMasterServer(730, trustedMaster.getTrustedMasterServerName());
			throw new TrustMasterServerException(8822,
				new LocalizableMessage("config.error.trusted-master.FailedEncryption"));
		} catch (Exception e) {
			auditOperationForMasterServer(730, trustedMaster.getTrustedMasterServerName());
			throw e;
		}
		// Reached only when the try block completed, so 727 is the success event for creation.
		auditOperationForMasterServer(727, trustedMaster.getTrustedMasterServerName());
		return trustedMaster;
	}


	@Override
	public TrustedMasterServerDto updateTrust(TrustedMasterServerDto trustedMaster)
			throws EntityNotFoundException, TrustMasterServerException {
		
		try {
			if (!checkAccessForTrustedMasterServer(RootNamespaces.UPDATE, trustedMaster)) {
				LOGGER.error("Authoriztion failed for trust establishment");
				throw new UnauthorizedException("config.error.AuthorizationFailed");
			}

			// No existence check is done here, so how a missing record is handled is left entirely
			// to the DAO's updateTrust.
			dao.updateTrust(trustedMaster);
			trustedMaster.setServerName(trustedMaster.getTrustedMasterServerName());
		} catch (NBEncryptionException e) {
			// Same pattern as creation: 731 on any failure, encryption failures wrapped as 8823,
			// and 728 on success.
			auditOperationForMasterServer(731, trustedMaster.getTrustedMasterServerName());
			throw new TrustMasterServerException(8823,
					new LocalizableMessage("config.error.trusted-master.FailedEncryption"));
		} catch (Exception e) {
			auditOperationForMasterServer(731, trustedMaster.getTrustedMasterServerName());
			throw e;
		}
		auditOperationForMasterServer(728, trustedMaster.getTrustedMasterServerName());
		return trustedMaster;
	}

	@Override
	public void deleteTrust(String trustedMasterServerName, String jwToken)
			throws EntityNotFoundException, UnknownHostException {
		
		try {
			// A DTO holding only the name is built so the access check has an object to evaluate,
			// since deletion receives just the name.
			TrustedMasterServerDto trustedMaster = new TrustedMasterServerDto();
			trustedMaster.setTrustedMasterServerName(trustedMasterServerName);
			if (!checkAccessForTrustedMasterServer(RootNamespaces.DELETE, trustedMaster)) {
				LOGGER.error("Authoriztion failed for trust establishment");
				throw new UnauthorizedException("config.error.AuthorizationFailed");
			}
			
			dao.deleteTrust(trustedMasterServerName, jwToken);
		} catch (TrustMasterServerException e) {
			// 8832 is not audited as a failure
			if (e.getErrorCode() != 8832) {
				auditOperationForMasterServer(732, trustedMasterServerName);
			}
			throw e;
		} catch (Exception e) {
			// Any other failure, including an authorization denial, is audited as 732 and
			// rethrown; success is audited as 729.
			auditOperationForMasterServer(732, trustedMasterServerName);
			throw e;
		}
		auditOperationForMasterServer(729, trustedMasterServerName);
	}

	/**
     * Audits the specified operation corresponding to present logged in user on master server/trusted master server.
     *
     * @param trustedMasterServerName
     *            name of trusted master server.
     * @param adtrUmiConstant
     *            audit umi constant.
     */
    private void auditOperationForMasterServer(int adtrUmiConstant, String trustedMasterServerName) {
        try {
            // The limit of 3 keeps any further colons in the last token, e.g. "a:b:c:d" gives
            // ["a","b","c:d"] and the first placeholder becomes "b@a"; a principal with fewer than
            // two colons skips auditing.
            String[] tokens = authorizationSubjectManager.getPrincipal().split(":", 3);
            if (tokens != null && tokens.length == 3) {
                // A null server name skips the audit record without logging anything.
                if (trustedMasterServerName != null) {
                    IAuditInfo auditInfo = auditService.getAuditInfo(tokens[1], tokens[0], tokens[2], adtrUmiConstant);
                    auditInfo.addPlaceHolder(tokens[1] + '@' + tokens[0]);
                    auditInfo.addPlaceHolder(trustedMasterServerName);
                    auditService.createAuditRecord(auditInfo);
                }
            } else {
                LOGGER.error("Unable to fetch the principal info from authorizationSubjectManager. "
                        + "Skipping auditing of " + adtrUmiConstant + " operation. ");
            }
        } catch (Exception e) {
            // Any exception thrown while auditing is logged and swallowed, so audit trouble cannot
            // change the outcome or exception of the calling operation.
            LOGGER.error("Ignoring exception occured while creating audit record for operation " + adtrUmiConstant + " .", e);
        }
    }
    
    /**
	 * @param masterList
	 * @param filterstr
	 * @return filtered list
	 */
	private List<TrustedMasterServerDto> getFilteredList(List<TrustedMasterServerDto> masterList, String filterstr) {
		// A null or blank filter returns the input list unchanged.
		if (!Objects.isNull(filterstr) && !filterstr.trim().isEmpty()) {
			NBExpression expression = null;
			// A new converter bound to the DTO's entity model is built on each call.
			FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(TrustedMasterServerDto.class));
			try {
				expression = filterConverter.convertFilterToExpression(filterstr, TrustedMasterServerDto.class);
				masterList = filterEvaluator.evaluateList(expression, masterList);
			} catch (NBExpressionVisitException e) {
				LOGGER.error("Failed to convert/match the filter. Exception : " + e);
				// Filter parse or match errors are rethrown as InvalidFilterException with the
				// original error code and details.
				throw new InvalidFilterException(e.getErrorCode(), e.getErrorDetails());
			}
		}
		return masterList;
	}

	/**
	 * @param masterList
	 * @param sort
	 * @return sorted list
	 * @throws BadRequestException
	 */
	private List<TrustedMasterServerDto> getSortedList(List<TrustedMasterServerDto> masterList, Sort sort)
			throws BadRequestException {
		// An empty list, a null sort or a sort with no orders returns the list as given without
		// sorting.
		if (!masterList.isEmpty() && sort != null && sort.iterator().hasNext()) {
			Iterator<Sort.Order> it = sort.iterator();
			Comparator<TrustedMasterServerDto> combined = null;
			while (it.hasNext()) {
				Sort.Order order = it.next();
				Comparator<TrustedMasterServerDto> compare = null;
				
				if (TRUSTED_MASTER_SERVER_NAME.equalsIgnoreCase(order.getProperty())) {
					compare = Comparator.comparing(TrustedMasterServerDto::getTrustedMasterServerName);
				} else {
					LOGGER.error("sorting criteria did not match: " + order.getProperty());
					throw new BadRequestException(8961,
							new LocalizableMessage("config.error.trusted-master.SortInvalid"));
				}
				
				/**
				 * Handle sort order.
				 * Default is ascending.
				 */
				if (null != compare && order.getDirection().isDescending()) {
					LOGGER.debug("sorting in descending order for: " + order.getProperty());
					// Descending orders reverse only their own comparator, so for a single name
					// order with descending direction the list runs from the highest name to the
					// lowest.
					compare = compare.reversed();
				}
				
				LOGGER.debug("sorting by: " + order.getProperty());
				// Orders are chained into one comparator, so the first order is the primary key. Only
				// the name property is accepted; any other property fails the whole request with 8961.
				combined = (combined == null) ? compare : combined.thenComparing(compare);
			}
			// The list is sorted in place and the same list object is returned.
			Collections.sort(masterList, combined);
			return masterList;
		} else {
			LOGGER.debug("nothing to sort!");
			return masterList;
		}
	}
	
	private void auditUnauthorizedAccessTrustedMaster(Namespace operation, TrustedMasterServerDto dto) {
		// Namespaces are compared by reference; ADD, VIEW, UPDATE and DELETE map to 755 through
		// 758, and any other namespace writes no audit record.
		if (operation == RootNamespaces.ADD) {
			auditOperationForMasterServer(755, dto.getTrustedMasterServerName());
		} else if (operation == RootNamespaces.VIEW) {
			auditOperationForMasterServer(756, dto.getTrustedMasterServerName());
		} else if (operation == RootNamespaces.UPDATE) {
			auditOperationForMasterServer(757, dto.getTrustedMasterServerName());
		} else if (operation == RootNamespaces.DELETE) {
			auditOperationForMasterServer(758, dto.getTrustedMasterServerName());
		}
	}
	
	private boolean checkAccessForTrustedMasterServer(Namespace operationNamespace, Authorizable object) {
		
		// Single-object checks use the trusted master server namespace client, while the list
		// check below uses the base namespace client.
		AccessControlClient acClient =
				accessControl.getAccessControlClient(TrustedMasterServerConstants.TRUSTED_MASTER_SERVER_NAMESPACE);
		if (!acClient.checkAccess(operationNamespace, object,
				authorizationSubjectManager.getAuthorizationContext())) {
			// Only DTO objects are audited on denial, since the audit needs the server name.
			if (object instanceof TrustedMasterServerDto) {
				auditUnauthorizedAccessTrustedMaster(operationNamespace, (TrustedMasterServerDto) object);
			}
			return false;
		}
		return true;
	}
	
	private List<TrustedMasterServerDto> checkAccessForTrustedMasterServerList(
			Namespace operationNamespace, List<TrustedMasterServerDto> trustedMasters) {
		AccessControlClient acClient =
				accessControl.getAccessControlClient(TrustedMasterServerConstants.BASE_NAMESPACE);
		// Denied entries are removed here without writing any audit record, unlike the
		// single-object check.
		return acClient.filterAllowed(operationNamespace, trustedMasters,
				authorizationSubjectManager.getAuthorizationContext());
	}
}
