/*
 * Reports an OData method the filter does not accept, under error code 9405; the restricted
 * visitor throws it for methods outside its comparison set or with other than two parameters.
 */
package com.cyvira.nbfilter.queryfilter.exception;

import com.cyvira.i18n.message.LocalizableMessage;

import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

public class UnsupportedODataMethodException extends NBExpressionVisitException {

    public UnsupportedODataMethodException(MethodKind method)
    {
        super(9405,
                new LocalizableMessage("nbfilter.error.odata.UnsupportedOdataMethod", new String[]{method.toString()}));
    }

    /**
     * Variant that also names the member, using a message key that takes two arguments.
     */
    public UnsupportedODataMethodException(MethodKind method, String member)
    {
        super(9405,
                new LocalizableMessage("nbfilter.error.odata.UnsupportedOdataMethodForAttribute",
                        new String[]{method.toString(), member}));
    }
}
