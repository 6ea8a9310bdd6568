package com.cyvira.nbfilter.queryfilter;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.olingo.commons.api.edm.Edm;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.queryoption.FilterOption;
import org.apache.olingo.server.core.uri.parser.Parser;
import org.apache.olingo.server.core.uri.parser.UriParserException;
import org.apache.olingo.server.core.uri.validator.UriValidationException;
import org.springframework.web.util.UriUtils;

/**
 * Base filter conversion class to convert oData filter from request to
 * {@link NBExpression}. Subclasses should first initialise the edmprovider by
 * using one of the axillary constructor or calling relative init method, then
 * these provider will parse and tokenize oData into NBExpression
 *
 * @see DefaultEdmProvider
 */
public class FilterConverter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(FilterConverter.class);
    /**
     * Prepended after encoding so that its '=' stays a query delimiter.
     */
    protected static final String FILTER_PREFIX = "$filter=";
    protected NBEdmProvider edmProvider;
    protected Parser parser;

    /**
     * Leaves edmProvider and parser null. init must be called before any conversion.
     */
    public FilterConverter() {
    }

    public FilterConverter(NBEdmProvider edmProvider) {
        init(edmProvider);
    }

    /**
     * Builds a metadata model from the provider with no references and binds a fresh parser to it.
     * Calling init again replaces both.
     */
    public void init(NBEdmProvider edmProvider) {
        this.edmProvider = edmProvider;
        OData odata = OData.newInstance();
        // Stub Edm
        Edm edm = odata.createServiceMetadata(edmProvider, Collections.emptyList()).getEdm();
        parser = new Parser(edm, odata);
    }

    /**
     * Creates an {@link DefaultEdmProvider} Olingo Edmprovider with provided {@link Class}
     *
     * @param clazz
     */
    public FilterConverter(Class clazz) {
        this(new DefaultEdmProvider(clazz));
    }

    /**
     * Converts the filter into an {@link NBExpression}
     *
     * @param filter
     * @param clazz
     * @return
     * @throws NBExpressionVisitException
     */
    public NBExpression convertFilterToExpression(String filter, Class<?> clazz) throws NBExpressionVisitException {
        // The entity set name is derived from the class through the provider's name provider.
        return convertFilterToExpression(filter, edmProvider.getNameProvider().getEntitySetName(clazz));
    }

    /**
     * Gets a CyviRa entity name for a CyviRa entity that has been added to the configuration
     *
     * @param entityTypeName
     * @return
     */
    public String getEntitySetName(String entityTypeName) {
        return edmProvider.getNameProvider().getEntitySetName(entityTypeName);
    }

    /**
     * Converts the filter into an {@link NBExpression}
     *
     * @param filter
     * @param entitySetName
     * @return
     * @throws NBExpressionVisitException
     */
    public NBExpression convertFilterToExpression(String filter, String entitySetName) throws NBExpressionVisitException {
        LOGGER.debug("Parsing [" + filter + "]");
        // Encoding the filter text keeps characters like '&' or '=' inside it from splitting the
        // query string.
        filter = UriUtils.encode(filter, StandardCharsets.UTF_8.name());
        filter = FILTER_PREFIX + filter;

        // Manually construct a request uri. depends on services that are set up
        // in the constructor
        UriInfo uriInfo;
        try {
            // The entity set name acts as the resource path, so the filter is checked against that
            // set's properties.
            uriInfo = parser.parseUri(entitySetName, filter, "", "");
        } catch (UriParserException | UriValidationException e) {
            // Only parse and validation errors are wrapped as an invalid filter. Other runtime
            // errors propagate unchanged.
            LOGGER.error("Invalid OData filter criteria: " + e.getLocalizedMessage(), e);
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"), e);
        }

        // Retrieve the filters expression from the result
        FilterOption filterOption = uriInfo.getFilterOption();

        return new NBExpression(filterOption.getExpression());
    }
}
