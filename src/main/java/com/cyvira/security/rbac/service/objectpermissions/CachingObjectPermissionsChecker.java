/*
 * Decides which permission names apply to a resource. It turns each permission's stored filter
 * criteria for an object type into an expression, then evaluates that expression against the
 * resource through the caller's member value resolver. The single-resource methods fetch and
 * convert criteria again for every permission on every call. The collection overload converts each
 * distinct permission once into a map and reuses it for every resource. The granted names are
 * written into the resource's metadata permissions.
 */
package com.cyvira.security.rbac.service.objectpermissions;

import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.model.criteria.ObjectType;
import com.cyvira.security.rbac.service.FilterCriteriaService;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CachingObjectPermissionsChecker implements ObjectPermissionsChecker {

    @Autowired
    private FilterCriteriaService filterCriteriaService;

    @Autowired
    private FilterConverter rbacQueryConverter;

    @Autowired
    private FilterEvaluator filterEvaluator;



    /**
     * An evaluation failure is reported as a configuration error, while a conversion failure in
     * fetchExpression is reported as inconsistent data, so callers can tell the two apart.
     */
    private <T extends CyviRaResource> boolean matchesExpression(NBExpression expression, T resource, MemberValueResolver<T> memberValueResolver) {
        try {
            return filterEvaluator.matchesExpression(expression, memberValueResolver, resource);
        } catch (NBExpressionVisitException e) {
            throw new BadConfigurationException(new LocalizableMessage("nbuauthzn.error.rbac.RBACExpressionResolutionFailure"), e);
        }
    }

    @Override
    public <T extends CyviRaResource> boolean resourceHasPermission(String permission, T resource, ObjectType objectType, MemberValueResolver<T> memberValueResolver) {
        NBExpression expression = fetchExpression(permission, objectType);
        return matchesExpression(expression, resource, memberValueResolver);
    }

    @Override
    public <T extends CyviRaResource> Collection<String> filterPermissions(Collection<String> permissions, T resource, ObjectType objectType, MemberValueResolver<T> memberValueResolver) {
        // Each permission triggers its own criteria lookup and conversion. Duplicate names
        // collapse in the returned set, and an empty input gives an empty set.
        return permissions.stream().filter(p -> resourceHasPermission(p, resource, objectType, memberValueResolver)).collect(Collectors.toSet());
    }

    @Override
    public <T extends CyviRaResource> T assemblePermissions(Collection<String> permissions, T resource, ObjectType objectType, MemberValueResolver<T> memberValueResolver) {
        // Replaces the resource's metadata permissions in place and returns the same instance
        // passed in.
        resource.setMetaDataPermissions(filterPermissions(permissions, resource, objectType, memberValueResolver));
        return resource;
    }

    private <T extends CyviRaResource> Collection<T> assemblePermissions(Map<String, NBExpression> expressionCache, Collection<T> resources, MemberValueResolver<T> memberValueResolver) {
        // Every resource gets its own freshly collected set, built from the map's keys. A resource
        // matching no expression receives an empty set.
        resources.forEach(
                resource -> resource.setMetaDataPermissions(expressionCache.keySet().stream().filter(p -> matchesExpression(expressionCache.get(p), resource, memberValueResolver)).collect(Collectors.toSet()))
        );
        return resources;
    }

    @Override
    public <T extends CyviRaResource> Collection<T> assemblePermissions(Collection<String> permissions, Collection<T> resources, ObjectType objectType, MemberValueResolver<T> memberValueResolver) {
        // distinct() is required because Collectors.toMap throws IllegalStateException on a
        // repeated key. For example, ["read", "read", "update"] yields two entries and two
        // conversions.
        Map<String, NBExpression> expressionByPermission = permissions.stream()
                .distinct()
                .collect(Collectors.toMap(
                        p -> p,
                        p -> fetchExpression(p, objectType)
                ));
        return assemblePermissions(expressionByPermission, resources, memberValueResolver);
    }


    private NBExpression fetchExpression(String permission, ObjectType objectType) {
        try {
            // The entity set name passed to the converter comes from the object type's toString(),
            // so both lookups key off the same object type.
            return rbacQueryConverter.convertFilterToExpression(
                    filterCriteriaService.getCriteria(objectType, permission),
                    rbacQueryConverter.getEntitySetName(objectType.toString())
            );
        } catch (NBExpressionVisitException e) {
            throw new InconsistentDataException(new LocalizableMessage("nbuauthzn.error.rbac.RBACUnparseable"), e);
        }

    }

}
