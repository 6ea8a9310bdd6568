/*
 * Tree node pairing a ManagedObject record with child nodes keyed by name.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import java.util.Map;

public interface MapNode
{
    ManagedObject getObject();

    Map<String, MapNode> getChildMap();
}
