/*
 * Declares the operations for creating, fetching, listing and deleting Universal Share
 * instant-access mounts. Requests and results are passed as UniversalShareMount objects, and each
 * mount is addressed by its string mount id.
 */
package com.cyvira.recovery.instantaccess.service.universalshare;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.UniversalShareMount;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

public interface UniversalShareIaMountService {
    UniversalShareMount createMount(UniversalShareMount request) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException;
    UniversalShareMount getMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NotInRepositoryException, NBException;
    /**
     * The filter is an optional query-filter expression; the implementation treats null, empty or
     * whitespace-only text as no filter and returns every accessible mount.
     */
    List<UniversalShareMount> getMountList(String filter) throws MsdpxException, InvalidInputException, IllegalStateException;
    void deleteMount(String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NotInRepositoryException, NBException;
}
