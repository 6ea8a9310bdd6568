/*
 * Base visitor that sorts OData literals by EDM type and turns Olingo's unsupported constructs
 * into localized filter errors. visitLiteral sends each literal to a per-type hook: null, string,
 * integer, boolean, date-time offset or GUID. Every hook throws UnsupportedEdmTypeException by
 * default, so a subclass supports a literal kind only by overriding its hook. The parse helpers
 * give subclasses one way to turn a literal's text into a Java value, each raising
 * UnsupportedEdmTypeException on malformed text. Aliases, enums, lambdas, type literals and
 * list-valued binary operators always fail with InvalidODataFilterException.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.olingo.commons.api.edm.EdmEnumType;
import org.apache.olingo.commons.api.edm.EdmType;
import org.apache.olingo.commons.core.edm.primitivetype.EdmBoolean;
import org.apache.olingo.commons.core.edm.primitivetype.EdmByte;
import org.apache.olingo.commons.core.edm.primitivetype.EdmDateTimeOffset;
import org.apache.olingo.commons.core.edm.primitivetype.EdmGuid;
import org.apache.olingo.commons.core.edm.primitivetype.EdmInt16;
import org.apache.olingo.commons.core.edm.primitivetype.EdmInt32;
import org.apache.olingo.commons.core.edm.primitivetype.EdmInt64;
import org.apache.olingo.commons.core.edm.primitivetype.EdmSByte;
import org.apache.olingo.commons.core.edm.primitivetype.EdmString;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;

public abstract class BaseExpressionVisitor<T> implements ExpressionVisitor<T> {

    @Override
    public T visitLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        // Olingo gives the null literal no type, so a missing type is routed to visitNullLiteral
        // before any instanceof test.
        EdmType literalType = literal.getType();
        if (literalType == null) {
            return visitNullLiteral(literal);
        }
        if (literalType instanceof EdmString) {
            return visitStringLiteral(literal);
        } else if (literalType instanceof EdmInt64 || literalType instanceof EdmInt32 || literalType instanceof EdmInt16
                || literalType instanceof EdmByte || literalType instanceof EdmSByte) {
            return visitLongLiteral(literal);
        } else if (literalType instanceof EdmBoolean) {
            return visitBooleanLiteral(literal);
        } else if (literalType instanceof EdmDateTimeOffset) {
            return visitDateLiteral(literal);
        } else if (literalType instanceof EdmGuid) {
            return visitUuidLiteral(literal);
        }
        throw new UnsupportedEdmTypeException(literal);
    }

    protected T visitNullLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        throw new UnsupportedEdmTypeException(literal);
    }

    protected T visitStringLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        throw new UnsupportedEdmTypeException(literal);
    }

    protected T visitLongLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        throw new UnsupportedEdmTypeException(literal);
    }

    protected T visitBooleanLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        throw new UnsupportedEdmTypeException(literal);
    }

    protected T visitDateLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        throw new UnsupportedEdmTypeException(literal);
    }

    protected T visitUuidLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        throw new UnsupportedEdmTypeException(literal);
    }

    /**
     * Util method that can extract string from {@link Literal}
     * 
     * @param literal
     * @return
     * @throws UnsupportedEdmTypeException
     *             If string is invalid
     */
    protected String parseStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        String literalValue = literal.getText();
        // The text must be wrapped in single quotes, and a lone "'" is rejected by the length
        // check. The inner doubled quotes are unescaped, so 'O''Brien' yields O'Brien.
        if (literalValue.startsWith("'") && literalValue.endsWith("'") && literalValue.length() >= 2) {
            return literalValue.substring(1, literalValue.length() - 1).replace("''", "'");
        } else {
            throw new UnsupportedEdmTypeException(literal);
        }
    }

    /**
     * 
     * Util method that can extract long from {@link Literal}
     * 
     * @param literal
     * @return
     * @throws UnsupportedEdmTypeException
     *             , thrown when invalid long is passed
     */
    protected Long parseLongLiteral(Literal literal) throws UnsupportedEdmTypeException {
        try {
            // Long.valueOf throws NumberFormatException, a subclass of IllegalArgumentException,
            // for text that is not an integer or lies outside the long range, such as
            // 9223372036854775808.
            return Long.valueOf(literal.getText());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEdmTypeException(literal, e);
        }
    }

    /**
     * 
     * Util method that can extract boolean from {@link Literal}
     * 
     * @param literal
     * @return
     */
    protected Boolean parseBooleanLiteral(Literal literal) {
        // This never throws: any text other than "true", in any letter case, gives false.
        return Boolean.valueOf(literal.getText());
    }

    /**
     * 
     * Util method that can extract date from {@link Literal}
     * 
     * @param literal
     * @return
     * @throws UnsupportedEdmTypeException
     *             , thrown when invalid date time is passed
     */
    protected Date parseDateLiteral(Literal literal) throws UnsupportedEdmTypeException {
        Instant instant;
        try {
            // ISO_OFFSET_DATE_TIME requires an explicit offset such as Z or +02:00, and the result
            // is converted to a UTC instant, so the offset is lost in the returned Date.
            instant = DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(literal.getText(), Instant::from);
        } catch (DateTimeParseException e) {
            throw new UnsupportedEdmTypeException(literal, e);
        }
        try {
            if (instant == null) {
                throw new UnsupportedEdmTypeException(literal);
            }
            // Date.from throws IllegalArgumentException when the instant falls outside the range
            // that Date can hold in milliseconds. That case is reported as the same
            // unsupported-literal error as a parse failure.
            return Date.from(instant);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEdmTypeException(literal, e);
        }
    }

    /**
     * 
     * Util method that can extract zoned date time from {@link Literal}
     * 
     * @param literal
     * @return
     * @throws UnsupportedEdmTypeException
     *             , thrown when invalid date time is passed
     */
    protected ZonedDateTime parseZonedDateTimeLiteral(Literal literal) throws UnsupportedEdmTypeException {
        try {
            // Unlike parseDateLiteral, this keeps the parsed offset in the returned ZonedDateTime.
            return DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(literal.getText(),
                    ZonedDateTime::from);
        } catch (DateTimeParseException e) {
            throw new UnsupportedEdmTypeException(literal, e);
        }
    }

    /**
     * 
     * Util method that can extract UUID from {@link Literal}
     * 
     * @param literal
     * @return
     * @throws UnsupportedEdmTypeException
     *             , thrown when invalid UUID is passed
     */
    protected UUID parseUuidLiteral(Literal literal) throws UnsupportedEdmTypeException {
        try {
            // UUID.fromString throws IllegalArgumentException for text that is not in the
            // hyphenated UUID form.
            return UUID.fromString(literal.getText());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEdmTypeException(literal, e);
        }
    }

    @Override
    public T visitAlias(String aliasName) throws ExpressionVisitException, ODataApplicationException {
        throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.AliasesUnsupported"));
    }

    @Override
    public T visitEnum(EdmEnumType type, List<String> enumValues)
            throws ExpressionVisitException, ODataApplicationException {
        throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.EnumsUnsupported"));
    }

    @Override
    public T visitLambdaExpression(String lambaFunction, String lambaVariable, Expression expression)
            throws ExpressionVisitException, ODataApplicationException {
        throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.LambdaUnsupported"));
    }

    @Override
    public T visitLambdaReference(String variableName) throws ExpressionVisitException, ODataApplicationException {
        throw new InvalidODataFilterException(
                new LocalizableMessage("nbfilter.error.filter.LambdaReferencesUnsupported"));
    }

    @Override
    public T visitTypeLiteral(EdmType type) throws ExpressionVisitException, ODataApplicationException {
        throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.TypeLiteralUnsupported"));
    }

    /**
     * This is the list-valued overload of visitBinaryOperator, where the right side is a list of
     * operands, and it is always rejected.
     */
    @Override
    public T visitBinaryOperator(BinaryOperatorKind operator, T left, List<T> right)
            throws ExpressionVisitException, ODataApplicationException {
        throw new InvalidODataFilterException(
                new LocalizableMessage("nbfilter.error.filter.MultiValueOperatorNotSupported"));
    }
}
