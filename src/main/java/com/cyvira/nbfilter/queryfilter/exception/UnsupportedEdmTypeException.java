/*
 * Reports a literal whose EDM type the visitor cannot parse, under error code 9403; the message
 * arguments are the literal's raw text and its type name.
 */
package com.cyvira.nbfilter.queryfilter.exception;

import com.cyvira.i18n.message.LocalizableMessage;

import org.apache.olingo.server.api.uri.queryoption.expression.Literal;

public class UnsupportedEdmTypeException extends NBExpressionVisitException {
    public UnsupportedEdmTypeException(Literal literal)
    {
        // A literal with no type is reported with the text null instead of throwing a
        // NullPointerException while the exception is being built.
        super(9403,
                new LocalizableMessage("nbfilter.error.edmtype.EdmTypeNotSupported", new String[] {
                        literal.getText(), (literal.getType() == null ? "null" : literal.getType().toString())
                }));
    }

    public UnsupportedEdmTypeException(Literal literal, Throwable cause)
    {
        super(9403,
                new LocalizableMessage("nbfilter.error.edmtype.EdmTypeNotSupported", new String[] {
                        literal.getText(), (literal.getType() == null ? "null" : literal.getType().toString())
                }), cause);
    }
}
