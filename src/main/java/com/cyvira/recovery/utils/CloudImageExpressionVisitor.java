package com.cyvira.recovery.utils;

import com.cyvira.common.util.DateConversion;
import com.cyvira.i18n.message.LocalizableMessage;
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

/**
 * Turns an OData filter tree into a flat list of QueryFilterPair. Only AND, EQ, LE and GE are
 * accepted; unary operators and method calls are rejected.
 */
public class CloudImageExpressionVisitor extends BaseExpressionVisitor<Object> {
    private DateConversion dateConversion = new DateConversion();

    @Override
    public Object visitBinaryOperator(BinaryOperatorKind operator, Object left, Object right)
            throws InvalidODataOperandException, UnsupportedODataOperatorException, InvalidODataFilterException,
            NBExpressionVisitException {
        validateBinaryOperator(operator);
        List<Object> queryFilterPairList = new ArrayList<>();

        //If operator is AND then a list of QueryFilterPair is returned from lower levels of tree, merge them
        if (BinaryOperatorKind.AND.equals(operator)) {
            // Both children must already be pair lists, so AND may only join comparisons; an AND
            // whose side is a bare member or literal is malformed.
            if (left instanceof List && right instanceof List) {
                queryFilterPairList.addAll((List<?>) left);
                queryFilterPairList.addAll((List<?>) right);
            } else {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }
        } else {
            //If operator is one of EQ, LE or GE then the left token must be a Member and the right must not be a Member.
            //Fetch the left Member, and get the UriResourceParts list
            if (left instanceof Member && !(right instanceof Member)) {
                Member leftMember = (Member) left;
                List<UriResource> uriResourceParts = leftMember.getResourcePath().getUriResourceParts();

                // Only a single-segment primitive property is accepted; navigation paths or
                // complex properties are rejected.
                if (uriResourceParts.size() == 1 && (uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty)) {
                    //Get the text from the UriResource for the property name
                    left = uriResourceParts.get(0);
                } else if (uriResourceParts.isEmpty()) {
                    throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.BadProperty"));
                } else {
                    throw new InvalidODataFilterException(new LocalizableMessage(
                            "catalog.error.images.filter.ResolveError", new String[] {uriResourceParts.get(0).toString()}));
                }

                String name = left.toString();
                String value = right.toString();

                String newName = null;
                //Change the filter to start and end times. String values of backupTime are converted to epoch time.
                if ("backupTime".equals(name)) {
                    // For EQ this yields null, so "backupTime eq ..." is rejected below as
                    // unsupported.
                    newName = getNameForBackupTime(operator);
                    if (!(right instanceof Long)) {
                        value = getValueForBackupTime(value);
                    }
                } else if (BinaryOperatorKind.EQ.equals(operator) || BinaryOperatorKind.AND.equals(operator)) {
                    //If operator is one of EQ or AND then passed name is valid by default
                    newName = name;
                }

                // A null name means a property other than backupTime was used with LE or GE.
                if (newName == null) {
                    throw new UnsupportedODataOperatorException(operator, name);
                } else {
                    QueryFilterPair queryFilterPair = new QueryFilterPair(newName, value);
                    queryFilterPairList.add(queryFilterPair);
                }
            } else {
                throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.MalformedFilter"));
            }
        }

        return queryFilterPairList;
    }

    //Cloud Images filter has backupTime property as backup Time filter,
    // change the name and value of backupTime Property based on the comparator
    private String getNameForBackupTime(BinaryOperatorKind operator) {
        if (BinaryOperatorKind.GE.equals(operator)) {
            return "startBackupTime";
        }
        if (BinaryOperatorKind.LE.equals(operator)) {
            return "endBackupTime";
        }
        return null;
    }

    private String convertDateStringToEpoch(String date) throws NBExpressionVisitException {
        try {
            // Both the date-literal path and the backupTime path send the text to
            // convertIsoToEpoch.
            return Long.toString(dateConversion.convertIsoToEpoch(date));
        } catch (IllegalArgumentException | DateTimeParseException e) {
            throw new InvalidODataFilterException(new LocalizableMessage("catalog.error.images.filter.InvalidDate", new String[] {date}), e);
        }
    }

    private String getValueForBackupTime(String backupTime) throws NBExpressionVisitException {
        return convertDateStringToEpoch(backupTime);
    }

    @Override
    public Object visitUnaryOperator(UnaryOperatorKind operator, Object operand) throws UnsupportedODataOperatorException {
        // Unary operators are not supported by the cloud image filter
        throw new UnsupportedODataOperatorException(operator);
    }

    @Override
    public Object visitMethodCall(MethodKind methodCall, List<Object> parameters) throws UnsupportedODataMethodException {
        // Method calls are not supported by the cloud image filter
        throw new UnsupportedODataMethodException(methodCall);
    }

    // Token.Literal_LONG -> Literal -> parse ODataLiteral
    @Override
    public Object visitLongLiteral(Literal literal) throws UnsupportedEdmTypeException {
        // Long literals are passed on as string values.
        return parseLongLiteral(literal).toString();
    }

    // Token.Literal_STRING -> Literal
    @Override
    public Object visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return parseStringLiteral(literal);
    }

    @Override
    public Object visitDateLiteral(Literal literal) throws NBExpressionVisitException {
            // Already converted to epoch here; returned as a Long so the backupTime path can
            // tell it apart from string values that still need converting.
            return Long.valueOf(convertDateStringToEpoch(literal.getText()));
    }

    @Override
    public Object visitMember(Member member) {
        return member;
    }

    private void validateBinaryOperator(BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
        if (BinaryOperatorKind.AND.equals(operator) || BinaryOperatorKind.EQ.equals(operator)
                || BinaryOperatorKind.LE.equals(operator) || BinaryOperatorKind.GE.equals(operator)) {

            return;
        }
        throw new UnsupportedODataOperatorException(operator);
    }
}
