/*
 * Declares the data-access operations on snapshot management server records: listing all of them
 * or fetching one by id, saving and updating a record, linking media servers to a server, and
 * reading or updating a server's extensions, capability, CA certificate, configured providers,
 * assets and tokens. Server records travel as CpServerInfoDTO. Each method declares its own set of
 * checked exceptions, so what a caller must handle differs from call to call.
 */
package com.cyvira.config.servers.cpserver.dao;

import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.servers.cpserver.dto.CpExtension;
import com.cyvira.config.servers.cpserver.dto.CpExtensionDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerCACertDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.restclient.dto.CpServerToken;
import com.cyvira.config.snapshotprovider.domain.CPAssetInfo;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

public interface CpServerDAO {

	
	List<CpServerInfoDTO> fetchAll() throws NBException;

	CpServerInfoDTO fetchCPServer(String id) throws NBException;

	/**
	 * Of all the methods here, save declares the most checked exceptions, including credential,
	 * host-validation and connection failures. Callers get back a record or one of these
	 * exceptions.
	 */
	CpServerInfoDTO save(CpServerInfoDTO inputServer) throws NBException, NBDaoException,
			InvalidCredentialException, HostValidationException, NBConnectionException;

	List<MediaServerDto> getAssociatedMediaServers(String smsId) throws NBException, NoSuchAlgorithmException,
			InvalidKeySpecException, IOException;

	int associateMediaServerToCpServer(String smsId, List<MediaServerDto> mediaServers)
			throws NBException, NoSuchAlgorithmException, IOException, InvalidKeySpecException;

	boolean update(CpServerInfoDTO cpServer) throws NBException;

	/**
	 * Takes extensions in the JSON:API form CpExtensionDTO and returns them in the plain
	 * CpExtension form. Both classes map their fields to the same JSON keys.
	 */
	List<CpExtension> updateExtensionStatus(String smsId, List<CpExtensionDTO> extensions) throws NBException;
	
	String updateCPCapability(String cpServerId) throws NBException;

	CpServerCACertDTO getCPCACert(String cpserverid, int serverRetries) throws NBException;

	/**
	 * This method declares plain Exception, so callers must catch or rethrow the general type
	 * rather than a specific one.
	 */
	List<ConfiguredPluginResponse> getConfiguredProvidersByTypePerCP(String smsId,
			String pluginType) throws Exception;

	List<CPAssetInfo> getAssetsByQuery(String compositeKey, String assetCloudVolumeType, String query)
			throws NBException;

	List<CpServerToken> getCpServerToken(String id,
			String type) throws CloudPointException;

	List<CpExtension> getCpExtensions(String cpServerId) throws CloudPointException, NBException;

}
