/*
 * Models one node of a JSON-mapped hierarchy tree: its name, id, type, children and extra string
 * attributes. Jackson also accepts capitalized keys, skips null values and ignores unknown keys.
 * The path and selected fields stay out of JSON and are set and read by HierarchyTreeParser. Two
 * constructors build deep copies, one from another node and one from an XML-mapped node.
 */
package com.cyvira.config.common.hierarchy;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.config.vmware.model.xmlmapping.HierarchyTreeNodeFromXml;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type", "name", "children"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class HierarchyTreeNode {

    public HierarchyTreeNode() {

    }

    // Copies every descendant recursively, so marking or pruning the copy leaves the source tree
    // intact. The additionalInfo field, though, holds the same map instance in both.
    public HierarchyTreeNode(HierarchyTreeNode node){
        this.name = node.getName();
        this.type = node.type;
        this.id = node.getId();
        this.children = node.getChildren().stream()
                .map(item -> new HierarchyTreeNode(item))
                .collect(Collectors.toList());
        this.selected = node.isSelected();
        this.path = node.getPath();
        this.additionalInfo = node.getAdditionalInfo();
    }

    // Takes only name, type and children, so id, path and additionalInfo stay null.
    public HierarchyTreeNode(HierarchyTreeNodeFromXml fromXml){
        this.name = fromXml.getName();
        this.type = fromXml.getTypeEnum();
        this.children = fromXml.getChildren().stream()
                        .map(item -> new HierarchyTreeNode(item))
                        .collect(Collectors.toList());
    }

    @JsonProperty("name")
    @JsonAlias("Name")
    private String name;

    @JsonProperty("id")
    @JsonAlias("ID")
    private String id;

    @JsonProperty("type")
    @JsonAlias("Type")
    private HierarchyNodeType type;

    @JsonProperty("children")
    @JsonAlias("Children")
    private List<HierarchyTreeNode> children;

    @JsonProperty("additional_info")
    @JsonAlias("Additional_Info")
    private Map<String, String> additionalInfo;

    // Filled by HierarchyTreeParser.addPaths with the parent's slash path, excluding this node's
    // own name.
    @JsonIgnore
    private String path;

    @JsonIgnore
    private boolean selected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Returns the type's name, such as "HOST", which callers compare as a string. It throws
    // NullPointerException if the type was never set.
    public String getType() {
        return type.getName();
    }

    public void setType(HierarchyNodeType type) {
        this.type = type;
    }

    @JsonIgnore
    public boolean isSelected() {
        return selected;
    }

    @JsonIgnore
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Never returns null: a null or empty list becomes an immutable empty list, so a leaf gets new
    // children only through setChildren.
    public List<HierarchyTreeNode> getChildren() {
        if (CollectionUtils.isEmpty(children))
            return Collections.emptyList();
        return children;
    }

    public void setChildren(List<HierarchyTreeNode> children) {
        this.children = children;
    }

    @JsonIgnore
    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(Map<String, String> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
