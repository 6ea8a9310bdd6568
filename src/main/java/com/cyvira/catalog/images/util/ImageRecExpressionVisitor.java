/*
 * Walks a parsed OData filter for recovery images and flattens it into a List of QueryFilterPair
 * name and value entries. Each comparison gives a one-element list, and AND joins the lists of
 * both sides in order. contains(fileName,...) gives a nameContains pair. backupTime ge and le
 * become startDate and endDate, and scheduleType values are normalized through the ScheduleType
 * enum. Unary operators, other methods and unsupported operators throw.
 */
package com.cyvira.catalog.images.util;

import com.cyvira.common.util.DateConversion;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;
import com.cyvira.queryfilter.QueryFilterPair;

import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

public class ImageRecExpressionVisitor extends BaseExpressionVisitor<Object> {
    /**
     * Turns ISO date literals into epoch numbers.
     */
    private DateConversion dateConversion = new DateConversion();

    @Override
    public Object visitBinaryOperator(final BinaryOperatorKind operator, Object left, final Object right)
            throws InvalidODataOperandException, UnsupportedODataOperatorException, InvalidODataFilterException {
        // Lets only AND, EQ, LE and GE through.
        validateBinaryOperator(operator);
        final List<Object> queryFilterPairList = new ArrayList<>();

        if (BinaryOperatorKind.AND.equals(operator)) {
            if (!(left instanceof List) || !(right instanceof List)) {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }
            // Lists are joined with repeats kept, so clientName eq 'a' and clientName eq 'b' gives
            // two pairs in that order.
            queryFilterPairList.addAll((List<?>) left);
            queryFilterPairList.addAll((List<?>) right);

        } else {
            // The property must be on the left and a plain value on the right.
            if (!(left instanceof Member) || (right instanceof Member)) {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }

            final Member leftMember = (Member) left;
            final List<UriResource> uriResourceParts = leftMember.getResourcePath().getUriResourceParts();
            // Needs exactly one primitive property segment. An empty path gives BadProperty, and
            // any other shape gives ResolveError.
            if ((uriResourceParts.size() != 1) || !(uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty)) {
                if (uriResourceParts.isEmpty()) {
                    throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.BadProperty"));
                } else {
                    throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.ResolveError",
                            new String[]{uriResourceParts.get(0).toString()}));
                }
            }
            left = uriResourceParts.get(0);
            final String name = left.toString();
            // Not final because scheduleType values are rewritten below.
            String value = right.toString();

            // Stays null when the property and operator pairing is not supported, which triggers
            // the throw below.
            String newName = null;

            // GE maps to startDate and LE to endDate, while EQ gives null and is rejected below.
            if ("backupTime".equals(name)) {
                newName = getNameForBackupTime(operator);
            } else if ("scheduleType".equals(name) &&  BinaryOperatorKind.EQ.equals(operator)) {
                newName = name;
                value = getValueForScheduleType(value);

            } else if (BinaryOperatorKind.EQ.equals(operator) || BinaryOperatorKind.AND.equals(operator)) {
                // Any other property passes through under its own name, but only with eq;
                // clientName eq 'c1' gives the pair clientName/c1.
                newName = name;
            }
            // Reached for backupTime eq, or for scheduleType or another property used with ge or
            // le.
            if (newName == null) {
                throw new UnsupportedODataOperatorException(operator, name);
            }

            final QueryFilterPair queryFilterPair = new QueryFilterPair(newName, value);
            queryFilterPairList.add(queryFilterPair);
        }

        return queryFilterPairList;
    }

    private String getNameForBackupTime(final BinaryOperatorKind operator) {
        if (BinaryOperatorKind.GE.equals(operator)) {
            return "startDate";
        }
        if (BinaryOperatorKind.LE.equals(operator)) {
            return "endDate";
        }
        return null;
    }

    private String getValueForScheduleType(String value) throws InvalidODataOperandException {
        // A ScheduleType constant name is replaced by that type's getName value. A value that
        // already matches a type's value passes unchanged, and anything else throws
        // InvalidScheduleType.
        if (ScheduleType.doesTypeExistForEnumName(value)) {
            ScheduleType scheduleType = ScheduleType.valueOf(value);
            value = scheduleType.getName();
        } else if (!ScheduleType.doesTypeExistForEnumValue(value)) {
            throw new InvalidODataOperandException(new LocalizableMessage("catalog.error.images.scheduleType.InvalidScheduleType"));
        }
        return value;
    }

    @Override
    public Object visitUnaryOperator(final UnaryOperatorKind operator, final Object operand) throws UnsupportedODataOperatorException {
        // Rejects every unary operator, not included.
        throw new UnsupportedODataOperatorException(operator);
    }

    @Override
    public Object visitMethodCall(final MethodKind methodCall, final List<Object> parameters)
            throws UnsupportedODataMethodException, InvalidODataFilterException {
        // Both argument checks below need exactly two parameters.
        if (parameters.size() != 2) {
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
        }
        final List<Object> queryFilterPairList = new ArrayList<>();
        final String left = parameters.get(0).toString();
        final String right = parameters.get(1).toString();

        // Only contains(fileName, text) is supported, and it becomes a nameContains pair holding
        // the text.
        if ("[fileName]".equals(left) && MethodKind.CONTAINS.equals(methodCall)) {
            final QueryFilterPair queryFilterPair = new QueryFilterPair("nameContains", right);
            queryFilterPairList.add(queryFilterPair);
        } else {
            throw new UnsupportedODataMethodException(methodCall);
        }

        return queryFilterPairList;
    }

    @Override
    public Object visitLongLiteral(final Literal literal) throws UnsupportedEdmTypeException {
        // Long literals become strings so QueryFilterPair values are always text.
        return parseLongLiteral(literal).toString();
    }

    @Override
    public Object visitStringLiteral(final Literal literal) throws UnsupportedEdmTypeException {
        return parseStringLiteral(literal);
    }

    @Override
    public Object visitDateLiteral(final Literal literal) throws NBExpressionVisitException {
        try {
            // Dates become epoch numbers in string form, and parse failures are rethrown as
            // InvalidDate.
            return Long.toString(dateConversion.convertIsoToEpoch(literal.getText()));
        } catch (final IllegalArgumentException | DateTimeParseException e) {
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.InvalidDate",
                    new String[]{literal.getText()}), e);
        }
    }

    @Override
    public Object visitMember(final Member member) {
        // Returns the Member itself so visitBinaryOperator can read its resource path.
        return member;
    }

    private void validateBinaryOperator(final BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
        if (!BinaryOperatorKind.AND.equals(operator) && !BinaryOperatorKind.EQ.equals(operator) && !BinaryOperatorKind.LE.equals(operator)
                && !BinaryOperatorKind.GE.equals(operator)) {
            throw new UnsupportedODataOperatorException(operator);
        }
    }
}
