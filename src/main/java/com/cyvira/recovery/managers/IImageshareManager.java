/*
 * Single-method contract for image-share scenario handlers; ImageshareManagerFactory returns this
 * type for every scenario string it recognizes.
 */
package com.cyvira.recovery.managers;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.spws.exception.MsdpxException;

public interface IImageshareManager {
    /**
     * Request and result are plain JSON trees, so the interface fixes no payload layout.
     */
    JsonNode execute(JsonNode imageshareRequest)
            throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException,
                    MsdpxException, ImageshareException;
}
