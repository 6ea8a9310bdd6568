/*
 * Tests Java objects in memory against an OData filter. matchesFilter parses the filter text
 * against an EDM built from the object's runtime class, and evaluateList takes an already parsed
 * NBExpression. Both end in matchesExpression, which binds the object to a MemberValueResolver and
 * evaluates the tree with ExpressionVisitorEvaluator. The resolver is mutable shared state:
 * setObject rebinds it before each evaluation, so one resolver serves every element of a list in
 * turn.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.evaluation.ExpressionVisitorEvaluator;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class FilterEvaluator {
    /**
     * The object must be non-null, since its class drives both the EDM and the reflection
     * resolver. A new FilterConverter, and so a new EDM, is built on every call.
     */
    public <T> boolean matchesFilter(String filter, T object) throws NBExpressionVisitException {
        if (Objects.isNull(filter)) {
            throw new NBExpressionVisitException(130,
                                                 new LocalizableMessage("nbfilter.error.filter.NullFilter"));
        }
        Class<?> clazz = object.getClass();
        return matchesExpression(new FilterConverter(clazz).convertFilterToExpression(filter, clazz),
                                 new ReflectionMemberValueResolver<>(object.getClass()),
                                 object);
    }

    public <T> boolean matchesFilter(String filter, MemberValueResolver<T> memberValueResolver, T object) throws NBExpressionVisitException {
        if (Objects.isNull(filter)) {
            throw new NBExpressionVisitException(130,
                                                 new LocalizableMessage("nbfilter.error.filter.NullFilter"));
        }
        Class<?> clazz = object.getClass();
        // The EDM still comes from the object's class, while member values come from the caller's
        // resolver.
        return matchesExpression(new FilterConverter(clazz).convertFilterToExpression(filter, clazz),
                                 memberValueResolver,
                                 object);
    }

    public <T> boolean matchesExpression(NBExpression expression, MemberValueResolver<T> memberValueResolver, T object) throws NBExpressionVisitException {
        // Rebinding must happen before evaluation, because the resolver may still hold the
        // previous object from an earlier call.
        memberValueResolver.setObject(object);
        ExpressionVisitorEvaluator expressionVisitorEvaluator = new ExpressionVisitorEvaluator(memberValueResolver);

        Object result = expression.accept(expressionVisitorEvaluator);

        // A null result counts as no match rather than an error. A non-Boolean result, such as a
        // filter that is only a string property, raises error 9401.
        if (result == null) {
            return false;
        }
        if (result.getClass().equals(Boolean.class)) {
            return (Boolean) result;
        } else {
            throw new NBExpressionVisitException(9401,
                                                 new LocalizableMessage("nbfilter.error.odata.InvalidBoolean"));
        }
    }

    public <T> List<T> evaluateList(NBExpression expression, List<T> objects) throws NBExpressionVisitException {
        if (Objects.isNull(objects) || objects.isEmpty()) {
            // A null or empty input returns a new mutable list here, while the overload below
            // returns an immutable empty list.
            return new ArrayList<>();
        }

        // The resolver is built from the first element's class and used for every element.
        MemberValueResolver<T> memberValueResolver = new ReflectionMemberValueResolver<>(objects.get(0).getClass());
        return evaluateList(expression, memberValueResolver, objects);
    }

    public <T> List<T> evaluateList(NBExpression expression, MemberValueResolver<T> memberValueResolver, List<T> objects) throws NBExpressionVisitException {
        if (Objects.isNull(objects) || objects.isEmpty()) {
            return Collections.emptyList();
        }

        List<T> resultList = new ArrayList<>();
        // Matches keep their input order, and each element rebinds the same resolver before it is
        // evaluated.
        for (T o : objects) {
            if (matchesExpression(expression, memberValueResolver, o)) {
                resultList.add(o);
            }
        }

        return resultList;
    }
}
