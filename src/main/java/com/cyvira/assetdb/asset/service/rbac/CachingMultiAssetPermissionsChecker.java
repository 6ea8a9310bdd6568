/*
 * Decides which permissions hold for each asset in a collection by turning each permission's
 * per-type RBAC criteria into NBExpression objects once, then evaluating them against every asset.
 * Both public methods first collect the distinct asset object types in the input, so only criteria
 * for those types are fetched and parsed. Each asset is then run through the filter evaluator with
 * the expression for its own type. assemblePermissions writes the result into each asset, while
 * filterAllowed returns a new list of matching assets. Parse failures surface as
 * InconsistentDataException and evaluation failures as BadConfigurationException.
 */
package com.cyvira.assetdb.asset.service.rbac;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.model.criteria.AssetObjectType;
import com.cyvira.security.rbac.service.FilterCriteriaService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Multi-asset permission checker that precomputes the NBExpression instances of the processed permissions
 * before checking the assets in a loop.
 */
@Component
public class CachingMultiAssetPermissionsChecker implements MultiAssetObjectPermissionsChecker {
    @Autowired
    private FilterCriteriaService filterCriteriaService;

    @Autowired
    private FilterConverter rbacQueryConverter;

    @Autowired
    private FilterEvaluator filterEvaluator;

    /**
     * Mutates each asset in place: its metadata permissions become the subset of the requested
     * permissions whose criteria for the asset's type match it, kept in input order. The same
     * collection instance is returned.
     */
    @Override
    public Collection<AssetDto> assemblePermissions(
        final Collection<String> permissions,
        final Collection<AssetDto> assets,
        final MemberValueResolver<AssetDto> memberValueResolver) {
        // An empty input is returned as is, without any call to the criteria service.
        if (assets.isEmpty()) {
            return assets;
        }

        // Built before the loop so that, for example, 100 assets of two types and 3 permissions
        // cause 3 criteria lookups and at most 6 conversions, rather than work per asset and
        // permission.
        final Map<String, Map<AssetObjectType, NBExpression>> expressionByTypeAndPermission =
            precomputeAllExpressions(permissions, assets);

        for (AssetDto asset : assets) {
            final AssetObjectType type = AssetObjectType.fromWorkloadType(asset.getWorkloadType());
            asset.setMetaDataPermissions(permissions.stream()
                    .filter(permission -> matchesExpression(
                        expressionByTypeAndPermission.get(permission).get(type),
                        asset,
                        memberValueResolver))
                    .collect(Collectors.toList()));
        }

        return assets;
    }

    @Override
    public Collection<AssetDto> filterAllowed(
        final String permission,
        final Collection<AssetDto> assets,
        final MemberValueResolver<AssetDto> memberValueResolver) {
        if (assets.isEmpty()) {
            return assets;
        }

        final Set<AssetObjectType> neededAssetTypes = getNeededAssetTypes(assets);
        final Map<AssetObjectType, NBExpression> expressionByType = computeExpressions(permission, neededAssetTypes);

        // Unlike assemblePermissions, this leaves the assets untouched and collects those whose
        // type's expression matches into a new list.
        return assets.stream()
            .filter(asset -> matchesExpression(
                expressionByType.get(AssetObjectType.fromWorkloadType(asset.getWorkloadType())),
                asset,
                memberValueResolver))
            .collect(Collectors.toList());
    }

    private Map<String, Map<AssetObjectType, NBExpression>> precomputeAllExpressions(
        final Collection<String> permissions,
        final Collection<AssetDto> assets) {
        final Set<AssetObjectType> neededAssetTypes = getNeededAssetTypes(assets);

        // Collectors.toMap throws IllegalStateException on duplicate keys, so the permissions must
        // be distinct.
        return permissions.stream()
            .collect(Collectors.toMap(
                Function.identity(),
                permission -> computeExpressions(permission, neededAssetTypes)));
    }


    private Map<AssetObjectType, NBExpression> computeExpressions(
        final String permission,
        final Set<AssetObjectType> neededTypes) {
        // Criteria for types that no asset has are dropped before conversion, so they are never
        // parsed.
        return filterCriteriaService.getAssetCriteriaByType(permission).entrySet().stream()
            .filter(e -> neededTypes.contains(e.getKey()))
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                e -> convertCriteriaToExpression(e.getValue(), e.getKey())));
    }

    private Set<AssetObjectType> getNeededAssetTypes(final Collection<AssetDto> assets) {
        // distinct runs before the mapping so fromWorkloadType is called once per workload string;
        // the set also merges different strings that map to the same type.
        return assets.stream()
            .map(AssetDto::getWorkloadType)
            .distinct()
            .map(AssetObjectType::fromWorkloadType)
            .collect(Collectors.toSet());
    }

    /**
     * The criteria text is parsed against the entity set named after the type's object type, so
     * one permission can yield a different expression per type.
     */
    private NBExpression convertCriteriaToExpression(final String criteria, final AssetObjectType assetObjectType) {
        try {
            return rbacQueryConverter.convertFilterToExpression(
                criteria,
                rbacQueryConverter.getEntitySetName(assetObjectType.getObjectType().toString()));
        } catch (final NBExpressionVisitException e) {
            // An unparseable criteria string is rethrown as unchecked inconsistent data, keeping
            // the original exception as the cause.
            throw new InconsistentDataException(
                new LocalizableMessage("assetdb.error.assetdb.RbacFilterUnparseable"),
                e);
        }
    }

    private boolean matchesExpression(
        final NBExpression expression,
        final AssetDto asset,
        final MemberValueResolver<AssetDto> memberValueResolver) {
        try {
            return filterEvaluator.matchesExpression(expression, memberValueResolver, asset);
        } catch (final NBExpressionVisitException e) {
            // An NBExpressionVisitException raised during evaluation is rethrown as an unchecked
            // BadConfigurationException with the cause attached.
            throw new BadConfigurationException(
                new LocalizableMessage("assetdb.error.assetdb.RbacCouldNotBeResolved"),
                e);
        }
    }
}
