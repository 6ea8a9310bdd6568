package com.cyvira.config.vmware.model;

import com.cyvira.config.common.hierarchy.HierarchyTreeNode;

import lombok.Getter;
import lombok.Setter;

/**
 * The stored topology of one vCenter server: the server name and its hierarchy tree.
 */
@Getter
@Setter
public class VmwareEntity {
    /**
     * The id is the vCenter server name.
     */
    private String id;
    private HierarchyTreeNode topology;
}
