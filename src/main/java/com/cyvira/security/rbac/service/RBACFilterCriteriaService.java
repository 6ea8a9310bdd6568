/*
 * Builds filter-criteria strings that limit which objects the current subject may reach under a
 * permission. The collection IDs granted for that permission come from the authorization subject
 * manager and are parsed to integers. The criteria stored for those collections are then loaded
 * from the collection criteria DAO. concatenateCriteria ORs them into one expression, where "true"
 * allows everything and "false" allows nothing. getAssetCriteria builds on getAssetCriteriaByType,
 * prefixing each asset type's criteria with a workloadType test.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.CollectionCriteriaDao;
import com.cyvira.security.rbac.model.criteria.AssetObjectType;
import com.cyvira.security.rbac.model.criteria.ObjectType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Default implementation of the filter criteria service.
 *
 */
public class RBACFilterCriteriaService implements FilterCriteriaService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RBACFilterCriteriaService.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private CollectionCriteriaDao collectionCriteriaDao;

    /**
     * Internally used list version of getCriteria. Returns String list of criteria for the ObjectTypes passed as parameter.
     *
     */
    public List<String> getCriteriaList(final ObjectType objectType, final String permission) {
        String who = ":getCriteriaList - ";

        // A null permission yields an empty list, which getCriteria turns into "false".
        if (Objects.isNull(permission)) {
            LOGGER.error(who + "attempted to access null permission");
            return Collections.<String>emptyList();
        }
        // get the current subject's collection IDs for the requested permission
        List<String> collectionIds = authorizationSubjectManager.getCollectionIdsForPermission(
                                                                                        permission);

        // no collection IDs for the requested permission
        if (collectionIds.isEmpty()) {
            LOGGER.error(who + "no object level access for permission (" + permission + ")");
            // Returns the manager's own empty list, so getCriteria produces "false" for a subject
            // with no collections.
            return collectionIds;
        }

        // has collection IDs for permission
        List<Integer> intCollectionIds = collectionIdsToInt(collectionIds);

        // get access for each collection from DB
        List<String> criteriaList = collectionCriteriaDao.getCollectionCriteria(
                                                                        objectType, intCollectionIds);
        if (criteriaList.isEmpty()) {
            LOGGER.error(who + "no access for permission (" + permission + "), objectType ("
                                + objectType + ")");
        }

        return criteriaList;
    }

    @Override
    public String getCriteria(final ObjectType objectType, final String permission) {
        // For example, a criteria list of "a" and "b" becomes "(a) or (b)"; an empty list becomes
        // "false".
        return concatenateCriteria(getCriteriaList(objectType, permission));
    }

    @Override
    public String getAssetCriteria(final String permission) {
        String who = ":getAssetCriteria - ";

        Map<AssetObjectType, String> criteriaByType = getAssetCriteriaByType(permission);

        List<AssetObjectType> unrestrictedTypes = new ArrayList<>();
        List<String> criteriaList = new ArrayList<>();
        // Each type's combined criteria falls into one of three cases: "false" types are dropped,
        // "true" types are set aside as unrestricted, and any other expression is scoped to its
        // type. For example, workload type W with criteria c gives "(workloadType eq 'W' and
        // (c))".
        for (Map.Entry<AssetObjectType, String> entry : criteriaByType.entrySet()) {
            AssetObjectType assetObjectType = entry.getKey();
            String rawCriteria = entry.getValue();
            if ("false".equalsIgnoreCase(rawCriteria)) {
                continue;
            } else if ("true".equalsIgnoreCase(rawCriteria)) {
                unrestrictedTypes.add(assetObjectType);
                continue;
            }
            StringBuilder criteria = new StringBuilder();
            criteria.append("(workloadType eq '")
                    .append(assetObjectType.getWorkloadType())
                    .append("'")
                    .append(" and (")
                    .append(rawCriteria)
                    .append("))");
            criteriaList.add(criteria.toString());
        }

        // short-circuit to allow all assets
        if (unrestrictedTypes.size() == AssetObjectType.values().length) {
            LOGGER.info(who + "all assets allowed");
            return "true";
        }

        // concatenate criteria for unrestricted types
        for (AssetObjectType assetObjectType : unrestrictedTypes) {
            StringBuilder criteria = new StringBuilder();
            criteria.append("workloadType eq '")
                    .append(assetObjectType.getWorkloadType())
                    .append("'");
            criteriaList.add(criteria.toString());
        }

        // An empty list here concatenates to "false", denying every asset.
        if (criteriaList.isEmpty()) {
            LOGGER.error(who + "no asset access for permission (" + permission + ")");
        }

        return concatenateCriteria(criteriaList);
    }

    @Override
    public Map<AssetObjectType, String> getAssetCriteriaByType(final String permission) {
        String who = ":getAssetCriteriaByType - ";

        Map<AssetObjectType, String> criteriaByAssetType = new EnumMap<>(AssetObjectType.class);

        // get the current subject's collection IDs for the requested permission
        List<String> collectionIds = authorizationSubjectManager.getCollectionIdsForPermission(
                                                                                           permission);

        // no collection IDs for the requested permission
        if (collectionIds.isEmpty()) {
            LOGGER.error(who + "no object level access for permission (" + permission + ")");
            for (AssetObjectType assetObjectType : AssetObjectType.values()) {
                criteriaByAssetType.put(assetObjectType, "false");
            }
            return criteriaByAssetType;
        }

        // has collection IDs for permission
        List<Integer> intCollectionIds = collectionIdsToInt(collectionIds);

        // get access for each type from DB
        List<ObjectType> objectTypes = new ArrayList<>();
        // All asset types are queried in one DAO call. Only types present in the returned map get
        // an entry, so a type the DAO omits is left absent rather than set to "false".
        for (AssetObjectType assetObjectType : AssetObjectType.values()) {
            objectTypes.add(assetObjectType.getObjectType());
        }
        Map<ObjectType, List<String>> criteriaByType = collectionCriteriaDao.getCollectionCriteriaByType(objectTypes, intCollectionIds);
        for (Map.Entry<ObjectType, List<String>> entry : criteriaByType.entrySet()) {
            ObjectType objectType = entry.getKey();
            // Maps the DAO's ObjectType key back to its AssetObjectType so the result is keyed the
            // same way as the empty-access branch.
            AssetObjectType assetObjectType = AssetObjectType.fromObjectType(objectType);
            List<String> criteriaList = entry.getValue();

            String criteria = concatenateCriteria(criteriaList);
            criteriaByAssetType.put(assetObjectType, criteria);
        }

        return criteriaByAssetType;
    }

    /**
     * Keeps the input order. Integer.parseInt throws NumberFormatException for any non-numeric ID,
     * and that exception propagates out of the calling criteria method.
     */
    protected List<Integer> collectionIdsToInt(final List<String> collectionIds) {
        List<Integer> intCollectionIds = new ArrayList<>();
        for (int i = 0; i < collectionIds.size(); i++) {
            intCollectionIds.add(Integer.parseInt(collectionIds.get(i)));
        }
        return intCollectionIds;
    }

    /**
     * ORs the criteria, wrapping each in parentheses, and compares "true" and "false"
     * case-insensitively. A "true" criterion returns "true" at once; "false" ones are skipped. An
     * empty string throws IllegalArgumentException, but only if it is reached before any "true".
     * For example, a, false, b gives "(a) or (b)"; a, TRUE gives "true"; an empty list or a list
     * of only "false" gives "false".
     */
    protected String concatenateCriteria(final List<String> criteriaList) {
        StringBuilder criteriaString = new StringBuilder();
        for (String criterion : criteriaList) {
            if (criterion.isEmpty()) {
                throw new IllegalArgumentException(
                        "The object group criteria is malformed. Criterion is empty string.");
            }
            if ("true".equalsIgnoreCase(criterion)) {
                return "true";
            } else if ("false".equalsIgnoreCase(criterion)) {
                continue;
            }
            if (criteriaString.length() == 0) {
                criteriaString.append("(").append(criterion).append(")");
            } else {
                criteriaString.append(" or (").append(criterion).append(")");
            }
        }

        if (criteriaString.length() == 0) {
            return "false";
        }

        return criteriaString.toString();
    }
}
