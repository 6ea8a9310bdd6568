package com.cyvira.config.rhv.model;

import com.cyvira.config.common.hierarchy.HierarchyTreeNode;

import lombok.Getter;
import lombok.Setter;

/**
 * The stored topology of one RHV manager: the manager name and its hierarchy tree, as kept in the
 * hypervisor discovery table.
 */
@Getter
@Setter
public class RHVTopologyDBEntity {
    /**
     * This holds the manager name.
     */
    private String id;
    private HierarchyTreeNode topology;
}
