/*
 * Contract for managing universal share mounts and the assets behind them. It covers creating and
 * deleting mounts, listing the mounts for an image and fetching one mount by id. It also resolves
 * asset details, either for one backup id or as a map of AssetInfo.
 */
package com.cyvira.recovery.instantaccess.dao;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.List;
import java.util.Map;

public interface UniversalShareDao {
	/**
	 * Returns the creation response; failures surface as MsdpxException or InvalidInputException.
	 */
	public SpwsCreateMountResponse createMount(SpwsCreateMountRequest spwsCreateMountRequest) throws MsdpxException, InvalidInputException;
	/**
	 * The time zone is passed separately from the mount filter so that deletion can interpret
	 * times in the CyviRa server's zone.
	 */
	public void deleteMount(SpwsMountDetails spwsMountListFilter, String cyviraTimeZone)
		throws MsdpxException, InvalidInputException, EntityNotFoundException;
	/**
	 * Lists the mounts for the given image id.
	 */
	public List<SpwsMountDetails> getMountList(String imageId) throws MsdpxException, InvalidInputException;
	/**
	 * Fetches one mount by id; EntityNotFoundException is declared for a mount that cannot be
	 * found.
	 */
	public SpwsMountDetails getMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException;
	/**
	 * Resolves the asset behind the given backup id.
	 */
	public AssetInfo getAssetInfo(String backupId) throws NBException, NotInRepositoryException;
	public Map<String, AssetInfo> getAssetListMap() throws IllegalStateException;
}
