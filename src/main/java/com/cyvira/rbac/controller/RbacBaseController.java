package com.cyvira.rbac.controller;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;

import org.apache.commons.lang3.StringUtils;

/**
 * RbacBaseController class.
 */
@AuthorizationNamespace(objectNamespace = { "SECURITY", "ACCESS-CONTROL", "LEGACY" })
public class RbacBaseController {

    public static final String INCLUDE = "include";
    public static final String META = "meta";

    private static final ILogger LOGGER = LoggerFactory.getLogger(RbacBaseController.class);

    /**
     * Convert id string to Integer.
     *
     * @param idStr
     *            the id in string format
     * @return id in integer format
     * @throws NoEntityFoundException
     *             throw when no object found for given id
     */
    protected Integer idToInteger(String idStr) throws NoEntityFoundException {
        // The -1 is never returned: either the parse succeeds or the method throws.
        Integer id = Integer.valueOf(-1);
        try {
            // Integer.valueOf accepts a leading sign, so "-5" and "+5" parse, while a null idStr,
            // a blank string, or a value beyond the int range throws NumberFormatException and
            // ends in NoEntityFoundException.
            id = Integer.valueOf(idStr);
        } catch (NumberFormatException ex) {
            LOGGER.error("failed to convert \"" + idStr + "\" to integer");
            // if can't convert id to number then no object exists for given id
            throw new NoEntityFoundException();
        }
        return id;
    }

    /**
     * Validates the meta parameter.
     *
     * @param metaType
     *            the meta
     * @throws BadRequestException
     *             invalid value specified for meta parameter
     */
    protected void validateMetaParameter(String metaType) throws BadRequestException {
        // Null, empty and whitespace-only values mean no meta was asked for. The only other
        // accepted value is "messages", in any letter case.
        if (!StringUtils.isBlank(metaType) && !"messages".equalsIgnoreCase(metaType)) {
            throw new BadRequestException("common.error.meta.InvalidType");
        }
    }
}
