/*
 * Spring component that turns a VIP filter string of the form "vmware:/?filter=..." into OData
 * filter strings. It strips the prefix, then tokenizes and parses the rest into an expression
 * tree, rejecting input that has leftover tokens. It then builds either one combined filter for a
 * complex expression or the expression's own filter list for a simple one, and returns that list
 * together with the complexity flag.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.olingo.client.api.uri.URIFilter;
import org.springframework.stereotype.Component;

@Component
public class VipToOdataConverter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VipToOdataConverter.class);

    static final String VMWARE_FILTER_PREFIX = "vmware:/?filter=";

    public OdataFilterResult convert(String vipString) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("converting vip filter to odata: '" + vipString + "'");
        }
        // Null or blank input fails first. Otherwise "  vmware:/?filter=a Equal 1 " is trimmed and
        // then loses its prefix, leaving "a Equal 1".
        if (vipString == null || vipString.trim().isEmpty()) {
            throw new IllegalArgumentException("vip string is empty");
        }
        String localNcfString = vipString.trim();
        // The prefix must match exactly and case-sensitively; anything else throws an
        // IllegalArgumentException without a message.
        if (localNcfString.startsWith(VMWARE_FILTER_PREFIX)) {
            localNcfString = localNcfString.substring(VMWARE_FILTER_PREFIX.length());
        } else {
            throw new IllegalArgumentException();
        }
        // Rejects a bare prefix with nothing after it.
        if (localNcfString == null || localNcfString.isEmpty()) {
            throw new IllegalArgumentException("ncf string is null or empty");
        }
        OdataFilterResult result = convertToUriFilter(localNcfString);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("converted odata filters: " + result.getFilters());
        }
        return result;
    }

    OdataFilterResult convertToUriFilter(String vipFilter) {
        Expression expression = parseExpression(vipFilter);
        Boolean isComplex = expression.isComplex();
        List<String> odataFilters;
        // A complex expression is built directly into one URIFilter. A simple one uses
        // buildFilterList, and an UnsupportedOperationException from it is rethrown as
        // IllegalArgumentException, matching the other failures here.
        if (isComplex) {
            URIFilter odataFilter = expression.buildOdataFilter();
            odataFilters = Arrays.asList(odataFilter.build());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("converted complex filter: " + vipFilter + " -> " + odataFilters);
            }
        } else {
            try {
                odataFilters = expression.buildFilterList();
            } catch (UnsupportedOperationException e) {
                LOGGER.warn("Unable to convert VIP filter to OData filter", e);
                throw new IllegalArgumentException();
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("converted simple filter: " + vipFilter + " -> " + odataFilters);
            }
        }
        return new OdataFilterResult(isComplex, odataFilters);
    }

    private Expression parseExpression(String vipFilter) {
        VipFilterLexer vipFilterLexer = new VipFilterLexer(vipFilter);
        List<Token> tokens = vipFilterLexer.getTokens();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("tokenized vip filter: " + vipFilter + " -> " + tokens);
        }
        VipFilterParser parser = new VipFilterParser(tokens);
        Expression expression = parser.parseExpression();
        // A full expression followed by leftover tokens, such as "a Equal 1 )", is rejected rather
        // than having its tail ignored.
        if (!parser.isComplete()) {
            LOGGER.error("unsupported/invalid VIP filter: " + vipFilter);
            throw new IllegalArgumentException();
        }
        return expression;
    }
}
