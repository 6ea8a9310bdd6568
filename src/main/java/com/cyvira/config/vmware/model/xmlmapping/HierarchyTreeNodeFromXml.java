package com.cyvira.config.vmware.model.xmlmapping;

import com.cyvira.config.common.hierarchy.HierarchyNodeType;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

/**
 * One node of a vCenter topology as read from the topology XML: a VirtualCenterViewNode with a
 * Name, a numeric Type and its child nodes under Children (VM nodes, type 4, are dropped by the
 * deserializer). Written back out it has the lower-case keys and the type's name that
 * HierarchyTreeNode reads.
 */
@JsonRootName("VirtualCenterViewNode")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type", "name", "children"})
public class HierarchyTreeNodeFromXml {

    @JsonProperty("name")
    @JsonAlias("Name")
    private String name;

    // The type is kept only as the enum. The "type" key goes through setType (numeric id in) and
    // getType (the type's name out), so the two forms never meet in one field.
    @JsonIgnore
    private HierarchyNodeType typeEnum;

    @JsonProperty("children")
    @JsonAlias("Children")
    @JsonDeserialize(using = HierarchyTreeNodeDeserializer.class)
    private List<HierarchyTreeNodeFromXml> children;

    public String getName() {
        return name;
    }

    @JsonProperty("type")
    public String getType() {
        // Null when no Type was read, and NON_NULL then leaves the type key out of the output.
        return typeEnum == null ? null : typeEnum.getName();
    }

    /**
     * The XML gives the type as its numeric id.
     */
    @JsonProperty("type")
    @JsonAlias("Type")
    public void setType(String id) {
        this.typeEnum = HierarchyNodeType.fromId(id);
    }

    @JsonIgnore
    public HierarchyNodeType getTypeEnum() {
        return typeEnum;
    }

    public List<HierarchyTreeNodeFromXml> getChildren() {
        // A node without Children gives an empty, immutable list, so tree walks need no null
        // check. A node with children gives the stored list itself.
        return children == null ? Collections.emptyList() : children;
    }
}
