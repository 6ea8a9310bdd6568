package com.cyvira.security.sso.service;

import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.dto.IdpConfigResponseDto;
import com.cyvira.security.sso.dto.IdpConfigUpdateRequestDto;

import java.util.List;

/**
 * 
 * Interface for IdP configuration related operations
 *
 */
public interface IIdpConfigService {

	/**
	 * Return true if atleast one idp is enabled
	 */
	boolean isIdpConfiguredAndActive();

	/**
	 * returns available Idp config.
	 */
	IdpConfigRequestDto getIdpConfiguredAndActive();

	/**
	 * This function is to add the IdP provider in the system.
	 * @param idpConfigRequest
	 * @param user
	 */
	public IdpConfigResponseDto addIdpConfig(IdpConfigRequestDto idpConfigRequest, String user);

	/**
	 * This function returns list of configured Idps in the system.
	 * @param page
	 */
	public List<IdpConfigRequestDto> getAllIdpConfig(LimitOffsetPageRequest page);

	/**
	 * Delete the idp configuration if exists, else return error
	 * @param idpId
	 * @param user
	 */
	public void deleteIdpConfig(String idpId, String user);

	/**
	 * Get the idp configuration based on the idp id. If not found, throw error.
	 * @param idpId
	 */
	public IdpConfigRequestDto getIdpConfigbyId(String idpId);

	/**
	 * Update the idp configuration based on the idp id. 
	 * @param idpId
	 * @param idpConfigUpdateRequest
	 * @param user
	 */
	public void updateIdpConfig(String idpId, IdpConfigUpdateRequestDto idpConfigUpdateRequest, String user);
}
