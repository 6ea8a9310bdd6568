/*
 * Resolves OData member names through AhvipQueryGetSchema while inheriting all other visiting
 * behaviour; an unresolvable name fails with InvalidODataFilterException naming that member.
 */
package com.cyvira.assetservice.providers.nutanixahv.converter;

import com.cyvira.assetservice.providers.nutanixahv.model.AhvipQueryGetSchema;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;

import org.apache.olingo.server.api.uri.queryoption.expression.Member;

public class AhvipExpressionGetVisitor extends AhvipExpressionVisitor {

    @Override
    public String visitMember(Member member) throws InvalidODataFilterException {
        String memberName = parseOutComplexNames(member);
        InvalidODataFilterException exception = new InvalidODataFilterException(
                new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified", new String[] {memberName}));
        // The exception is built eagerly but is thrown only when the lookup is empty.
        return AhvipQueryGetSchema.convertToAhvipName(memberName).orElseThrow(() -> exception);
    }
}
