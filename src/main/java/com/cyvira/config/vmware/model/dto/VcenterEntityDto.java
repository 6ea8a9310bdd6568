/*
 * Exposes a vCenter topology as a JSON:API resource made of an id and a HierarchyTreeNode, using
 * the string "/vmware/vcenter-topologies" as its resource type.
 */
package com.cyvira.config.vmware.model.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * <p>
 * Java class for VcenterEntity.
 * 
 */
@Type("/vmware/vcenter-topologies")
public class VcenterEntityDto extends CyviRaResource {

    /**
     * Has no default, so it stays null until setId is called.
     */
    @Id
    private String id;

    private HierarchyTreeNode hierarchy;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public HierarchyTreeNode getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(final HierarchyTreeNode hierarchy) {
        this.hierarchy = hierarchy;
    }
}
