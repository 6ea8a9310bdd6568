package com.cyvira.spws.universalshare.client;

import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.universalshare.dto.SpwsCreateUshareRequest;
import com.cyvira.spws.universalshare.dto.SpwsCreateUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsListUshareResponse;
import com.cyvira.spws.universalshare.dto.SpwsUpdateUshareRequest;
import com.cyvira.spws.universalshare.dto.SpwsUshareDetails;

/**
 * Universal Share operations against an SPWS host, each failing with MsdpxException when the
 * request does not succeed.
 */
public interface SpwsUniversalShareClient {

	/**
	 * Function to request for the creation of a Universal Share
	 * 
	 * @param hostName  the hostname of the SPWS
	 * @param request   the create request
	 * @return SpwsCreateUshareResponse returned from the SPWS
	 * @throws MsdpxException
	 */
	public SpwsCreateUshareResponse createUniversalShare(String hostName, SpwsCreateUshareRequest request)
			throws MsdpxException;

	/**
	 * Function to request for all the Universal Shares managed from the SPWS
	 * @param hostName  the hostname of the SPWS
	 * @return SpwsListUshareResponse
	 * @throws MsdpxException
	 */
	public SpwsListUshareResponse getAllUniversalShares(String hostName) throws MsdpxException;

	/**
	 * Function to request for the details of the Universal Share
	 * 
	 * @param hostName the hostname of the SPWS
	 * @param shareId  the id to uniquely identify the universal share
	 * @return SpwsUshareDetails
	 * @throws MsdpxException
	 */
	public SpwsUshareDetails getUniversalShare(String hostName, String shareId) throws MsdpxException;

	/**
	 * Function to request for deleting a universal share
	 * 
	 * @param hostName the hostname of the SPWS
	 * @param shareId  the id to uniquely identify the universal share
	 * @throws MsdpxException
	 */
	public void deleteUniversalShare(String hostName, String shareId) throws MsdpxException;

	/**
	 * Function to request for updating/modifying the properties of a Universal
	 * Share.
	 * 
	 * @param hostName the hostname of the SPWS
	 * @param shareId  the id to uniquely identify the universal share
	 * @param request  the update request
	 * @throws MsdpxException
	 */
	public void updateUniversalShare(String hostName, String shareId, SpwsUpdateUshareRequest request)
			throws MsdpxException;
}
