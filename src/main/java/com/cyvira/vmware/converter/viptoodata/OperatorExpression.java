/*
 * Represents one binary comparison in the parsed tree as the keyword text plus left and right
 * operand expressions. It builds an OData URIFilter by looking up the matching Operator and
 * passing it both operands' OData arguments. It also reports whether its operands are plain enough
 * for the converter's filter-list path.
 */
package com.cyvira.vmware.converter.viptoodata;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.List;

import org.apache.olingo.client.api.uri.URIFilter;

class OperatorExpression implements Expression {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OperatorExpression.class);

    private final Expression left;
    private final String name;
    private final Expression right;

    OperatorExpression(String inputName, Expression inputLeft, Expression inputRight) {
        this.name = inputName;
        this.left = inputLeft;
        this.right = inputRight;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("created operator expression: " + this.toString());
        }
    }

    @Override
    public String toString() {
        return left + " " + name + " " + right;
    }

    @Override
    public URIFilter buildOdataFilter() {
        Operator operator = Operator.getOperator(name);
        // A comparison whose operand is itself a comparison cannot become a single OData
        // comparison, so it is logged and rejected here.
        if ((left instanceof OperatorExpression) || (right instanceof OperatorExpression)) {
            LOGGER.error("illegal argument(s) for operator expression: " + this.toString());
            throw new IllegalArgumentException();
        }
        URIFilter filter = operator.createFilter(left.buildOdataArg(), right.buildOdataArg());
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("building odata filter: " + this.toString() + " -> " + filter.build());
        }
        return filter;
    }

    @Override
    public List<String> buildFilterList() {
        // Wraps the single built filter string in a fixed-size one-element list.
        List<String> filterList = Arrays.asList(buildOdataFilter().build());
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("building filter list: " + this.toString() + " -> " + filterList);
        }
        return filterList;
    }

    /**
     * True when either operand is anything other than a literal or member. For example, "name
     * Equal 'x'" with a member and a literal is not complex, so the converter takes the
     * buildFilterList path.
     */
    @Override
    public boolean isComplex() {
        return !(left instanceof LiteralExpression || left instanceof MemberExpression)
                || !(right instanceof LiteralExpression || right instanceof MemberExpression);
    }
}
