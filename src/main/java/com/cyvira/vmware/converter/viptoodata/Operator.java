/*
 * Maps each VIP comparison keyword, such as Equal or LessEqual, to the filter-factory method that
 * builds the matching OData comparison. The lexer uses the keyword table to recognise operation
 * tokens, and comparison expressions use it to build their filters.
 */
package com.cyvira.vmware.converter.viptoodata;

import java.util.function.BiFunction;

import org.apache.olingo.client.api.uri.FilterArg;
import org.apache.olingo.client.api.uri.URIFilter;

enum Operator {

    EQUAL("Equal", OdataUtils.ODATA_FILTER_FACTORY::eq),
    NOT_EQUAL("NotEqual", OdataUtils.ODATA_FILTER_FACTORY::ne),
    GREATER("Greater", OdataUtils.ODATA_FILTER_FACTORY::gt),
    GREATER_EQUAL("GreaterEqual", OdataUtils.ODATA_FILTER_FACTORY::ge),
    LESS("Less", OdataUtils.ODATA_FILTER_FACTORY::lt),
    LESS_EQUAL("LessEqual", OdataUtils.ODATA_FILTER_FACTORY::le);

    private final String vipValue;
    private final BiFunction<FilterArg, FilterArg, URIFilter> odataOperator;

    Operator(String inputVipValue, BiFunction<FilterArg, FilterArg, URIFilter> inputFunction) {
        this.vipValue = inputVipValue;
        this.odataOperator = inputFunction;
    }

    /**
     * Turns both tokens into filter arguments through OdataUtils, then delegates to the argument
     * overload below.
     */
    URIFilter createFilter(Token leftExpr, Token rightExpr) {
        FilterArg leftArg = OdataUtils.createFilterArg(leftExpr);
        FilterArg rightArg = OdataUtils.createFilterArg(rightExpr);
        return createFilter(leftArg, rightArg);
    }

    URIFilter createFilter(FilterArg leftArg, FilterArg rightArg) {
        return odataOperator.apply(leftArg, rightArg);
    }

    /**
     * Scans the constants in declaration order using an exact, case-sensitive match, so "equal"
     * finds nothing. Unknown text returns null, which the lexer relies on to decide that a word is
     * not an OPERATION token.
     */
    static Operator getOperator(String operation) {
        Operator result = null;
        for (Operator anOperator : values()) {
            if (anOperator.vipValue.equals(operation)) {
                result = anOperator;
                break;
            }
        }
        return result;
    }
}
