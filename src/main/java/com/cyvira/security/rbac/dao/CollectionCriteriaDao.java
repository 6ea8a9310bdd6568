/*
 * Contract for fetching criteria strings for object ids, either for one ObjectType or grouped into
 * a map by each requested type.
 */
package com.cyvira.security.rbac.dao;

import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.List;
import java.util.Map;

public interface CollectionCriteriaDao {
    List<String> getCollectionCriteria(ObjectType objectType, List<Integer> ids);
    Map<ObjectType, List<String>> getCollectionCriteriaByType(List<ObjectType> objectTypes, List<Integer> ids);
}
