/*
 * Holds request-parsing helpers shared by the access-control controllers: turning path strings
 * into namespaces or integer ids, checking meta parameters, and building pagination requests. Each
 * helper reports bad input by throwing a service exception with a localizable message rather than
 * returning a sentinel value.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.serialization.AccessControlResourceAssembler;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.MaxLimitOffsetPageRequest;
import com.cyvira.nbpagination.NoLimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbserialize.resource.ResourceAssembler;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseController {
    // Define statics
    public static final String INCLUDE = "include";
    public static final String META = "meta";
    public static final String FILTER = "filter";

    protected static final ILogger LOGGER = LoggerFactory.getLogger(BaseController.class);
    protected static final String PAGE_DISABLE_FALSE = "false";
    /**
     * The decimal text of Integer.MAX_VALUE, the same ceiling that getLimitOffsetPageRequest
     * passes to validateLimitValue.
     */
    protected static final String PAGE_LIMIT_MAX = "2147483647";


    /**
     * Resource Assembler for serializing/deserializing DTOs.
     */
    @Autowired
    ResourceAssembler resourceAssembler;

    @Autowired
    protected AccessControlResourceAssembler accessControlResourceAssembler;

    @Autowired
    private PaginationUtils paginationUtils;

    /**
     * utility method to convert an ID string in a path to an integer ID
     * suitable for querying the database.
     *
     * @return the int value of idStr.
     */
    protected int idToInt(final String idStr)
            throws NotInRepositoryException {
        // The -1 is never returned, because parsing either succeeds or throws.
        int id = -1;

        try {
            // For example, "12" gives 12, while "abc", "", null and "2147483648" (past
            // Integer.MAX_VALUE) all throw NumberFormatException, which becomes
            // NotInRepositoryException.
            id = Integer.parseInt(idStr);
        } catch (NumberFormatException nfe) {
            LOGGER.error("failed to convert \"" + idStr + "\" to integer");
            throw (new NotInRepositoryException());
        }
        return id;
    }

    protected void validateMetaParameter(final String metaValue)
            throws InvalidInputException {
        // Null, empty or whitespace-only values pass, as does "messages" in any case, such as
        // "MESSAGES"; anything else, e.g. "foo", throws error code 20.
        if (!StringUtils.isBlank(metaValue)
                && !("messages".equalsIgnoreCase(metaValue))) {
            throw new InvalidInputException(20,
                    new LocalizableMessage("common.error.meta.InvalidType"));
        }
    }

    protected Set<String> parseMeta(final String meta, final Set<String> validValues)
            throws InvalidInputException {
        // Splitting the raw string is left to the resource assembler.
        Set<String> metaValues = resourceAssembler.parseMeta(meta);
        for (String value : metaValues) {
            // Matching is exact and case-sensitive, and the first value not in validValues ends
            // the loop with error code 20; an empty parsed set passes.
            if (!validValues.contains(value)) {
                throw new InvalidInputException(20,
                    new LocalizableMessage("common.error.meta.InvalidType"));
            }
        }
        return metaValues;
    }

    protected Namespace convertStrToNamespace(String namespaceStr) throws InvalidInputException {
        try {
            return Namespace.fromString(namespaceStr);
        } catch (IllegalArgumentException e) {
            LOGGER.error("Namespace malformed [" + namespaceStr + "].", e);
            throw new InvalidInputException(new LocalizableMessage("accesscontrol.error.managedobject.namespace.Malformed",
                    new String[]{namespaceStr}), e);
        }
    }

    /**
     * Convert pagination parameters into paging request object
     * @param limit the page size limit
     * @param pageOffset the page offset
     * @param paginationDisabled whether pagination is turned off
     * @return the page request
     * @throws InvalidParameterException if the limit or offset is invalid
     */
    @NotNull
    protected LimitOffsetPageRequest getLimitOffsetPageRequest(final Integer limit, final Integer pageOffset, final boolean paginationDisabled)
            throws InvalidParameterException {
        // Limit and offset are validated even when pagination is disabled, so bad values fail in
        // both modes.
        paginationUtils.validateLimitValue(limit,Integer.MAX_VALUE);
        paginationUtils.validateOffsetNotNegative(pageOffset);

        // When pagination is disabled, limit and offset are ignored and a NoLimitOffsetPageRequest
        // is returned.
        return paginationDisabled ? new NoLimitOffsetPageRequest() : new MaxLimitOffsetPageRequest(limit, pageOffset);
    }

}
