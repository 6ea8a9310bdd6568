package com.cyvira.config.hosts.service;

import com.cyvira.config.hosts.beans.AuditDataDetails;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.CreateHostDTO;
import com.cyvira.config.hosts.beans.HostCertificateMappingDto;
import com.cyvira.config.hosts.beans.HostCertificateReportDto;
import com.cyvira.config.hosts.beans.HostCommentDTO;
import com.cyvira.config.hosts.beans.HostPendingRenewalDTO;
import com.cyvira.config.hosts.beans.HostRenewalStatusDTO;
import com.cyvira.config.hosts.beans.HostStatus;
import com.cyvira.config.hosts.beans.PeerHostInfo;
import com.cyvira.config.hosts.beans.UpdateHostDTO;
import com.cyvira.config.hosts.constants.UserAndMachineTypes;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.HostCdpConfiguredException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostIdDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.InvalidRequestException;
import com.cyvira.config.hosts.exception.MissingRequiredFieldException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.List;
import java.util.Optional;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.data.domain.Page;

/**
 * Service interface for host operations.
 *
 */
public interface IHostsService {

	/**
	 * Service Method created with respect to Get operation.
	 *
	 */
	public String getHostByUuid(String uuid) throws HostDBUnknownErrorException;

	/**
	 * Service Method created with respect to Get operation.
	 *
	 */
	public EMMHostRecord getHostByHostid(String hostId) throws HostDBUnknownErrorException;

	/**
	 * Service Method created with respect to Get operation.
	 *
	 */
	public Iterable<EMMHostRecord> getHostByHostIds(List<String> hostIds) throws HostDBUnknownErrorException;

	/**
	 * Service Method created with respect to Get operation.
	 *
	 */
	public EMMHost getHostByHostName(String hostName)
			throws HostNameDoesNotExistServiceException, HostDBUnknownErrorException;

	/**
	 * Service Method created with respect to Getting all hosts information.
	 *
	 */
	public String getAllHosts() throws HostDBUnknownErrorException;

	/**
	 * Service Method created with respect to Create operation.
	 *
	 */
	public String createHost(CreateHostDTO hostVo, AuditHostInfo auditInfo, boolean cloudDeployment)
			throws HostAlreadyExistsServiceException, HostNameDoesNotExistServiceException,
			HostDBUnknownErrorException, MissingRequiredFieldException, InvalidInputParameterException;

	/**
	 * Service Method created with respect to Update operation.
	 * 
	 */
	public Long updateHost(UpdateHostDTO updateVo, String uuid, AuditHostInfo auditInfo)
			throws UUIDDoesNotExistServiceException, HostAlreadyExistsServiceException,
			HostNameDoesNotExistServiceException, HostDBUnknownErrorException, InvalidInputParameterException,
			DatabaseConflictException;

	/**
	 * Service Method created with respect to Delete operation.
	 * 
	 */
	public void deleteHost(String uuid) throws UUIDDoesNotExistServiceException, HostDBUnknownErrorException,
			HostCdpConfiguredException;

	/**
	 * Resets the host identified by uuid, recording the reason and who performed the reset in
	 * deletedBy.
	 */
	public void resetHost(final String uuid, final String reset_reason, List<AuditDataDetails> deletedBy)
			throws HostDBUnknownErrorException, UUIDDoesNotExistServiceException, InvalidRequestException;

	/**
	 * Declares the widest set of failures in this interface, spanning input validation, lookup by
	 * uuid or host ID, and database conflict.
	 */
	public HostStatus getHostStatus(PeerHostInfo peerhost, String hostid)
			throws InvalidInputParameterException, UUIDDoesNotExistServiceException,
			InvalidOperationRequestedException, InvalidRequestException, HostIdDoesNotExistServiceException,
			HostDBUnknownErrorException, DatabaseConflictException;

	/**
	 * Retrieve status of a host mapping.
	 */
	public Boolean isApprovedHostMapping(String hostId, String hostMappingName)
			throws HostDBUnknownErrorException, DatabaseConflictException;

	/**
	 * Returns a list, so an alias may match several hosts or none.
	 */
	public List<EMMHostRecord> findByAliasName(String aliasName) throws HostDBUnknownErrorException;
	
	/**
	 * Service Method created with respect to updating host comment.
	 * 
	 */
	public void updatehostproperties(HostCommentDTO hostCommentDTO, String uuid, String hostId)throws HostDBUnknownErrorException,HostIdDoesNotExistServiceException;
	

	/**
	 * Service Method created with respect to updating the host
	 * hostMappingName
	 * hostMappingId
	 * 
	 */
	public void updateHostMapping(List<String> hostIds, String hostMappingName,Long hostmappingId)throws HostDBUnknownErrorException,InvalidInputParameterException;
	
	/**
	 * Gets the hosts from database matching the passed hostName
	 * @param hostName
	 * @return list of hosts
	 * @throws HostNameDoesNotExistServiceException if no hosts match
	 */
	public List<EMMHost> getHostsByHostName(String hostName) throws HostNameDoesNotExistServiceException,HostDBUnknownErrorException, NBExpressionVisitException;

	/**
	 * Retrieves a paginated list of host certificate mappings based on the provided host name and pagination details.
	 *
	 * @param hostname        the name of the host
	 * @param pageRequest     the pagination details
	 * @return a Page of HostCertificateMappingDto objects representing the host certificate mappings
	 */
	public Page<HostCertificateMappingDto> getHostCertificateMappings(String hostname, LimitOffsetPageRequest pageRequest) throws ExpressionVisitException, DuplicatePropertyNamesException;

	/**
	 * Retrieves a host certificate mapping based on the provided host ID.
	 *
	 * @param hostId the ID of the host
	 * @return an Optional of HostCertificateMappingDto object containing the host certificate mapping
	 */
	public Optional<HostCertificateMappingDto> getHostCertMappingByHostId(String hostId);

	/**
	 * Takes no arguments and returns one report for all hosts.
	 */
	public HostCertificateReportDto getHostCertificateReport();

	/**
	 * The request DTO alone says which host and which status to record.
	 */
	public void updateHostRenewalStatus(HostRenewalStatusDTO requestDto);

	/**
	 * Returns the hosts that still await certificate renewal.
	 */
	public List<HostPendingRenewalDTO> getHostsPendingRenewal();

	/**
	 * Logic to determine if the current machine is master or not
	 * 
	 * @param respath
	 * @return master/media
	 */
	public UserAndMachineTypes determineType(String respath);
	

	/**
	 * Logic to determine if the current user is Admin or not
	 * 
	 * @return the determined type
	 */
	public UserAndMachineTypes determineType();
	
}
