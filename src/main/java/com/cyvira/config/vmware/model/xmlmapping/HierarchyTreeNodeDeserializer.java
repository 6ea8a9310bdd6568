package com.cyvira.config.vmware.model.xmlmapping;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Turns the VirtualCenterViewNode payload into a list of nodes, keeping only nodes that carry a
 * Type other than 4.
 */
public class HierarchyTreeNodeDeserializer extends StdDeserializer<List<HierarchyTreeNodeFromXml>> {
    private static final long serialVersionUID = 5632213316578825493L;
    private static final String FIELD_NAME = "VirtualCenterViewNode";
    private static final String TYPE = "Type";
    private ObjectMapper mapper = new ObjectMapper();

    private HierarchyTreeNodeDeserializer(final Class<?> vc) {
        super(vc);
    }

    public HierarchyTreeNodeDeserializer() {
        this(null);
    }

    @Override
    public List<HierarchyTreeNodeFromXml> deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException {
        // Reads the whole subtree at once so findPath can search nested levels for the view node.
        final JsonNode topNode = mapper.readValue(jp, JsonNode.class);
        final List<HierarchyTreeNodeFromXml> list = new LinkedList<>();

        // An object payload is searched at any depth for the first VirtualCenterViewNode field,
        // which may hold one node or an array of them.
        if (Objects.isNull(topNode) == false && topNode.isObject() && topNode.isMissingNode() == false) {
            final JsonNode viewNode = topNode.findPath(FIELD_NAME);

            if (viewNode.isArray() && viewNode.isMissingNode() == false) {
                for (final JsonNode node : viewNode) {
                    add(list, node);
                }
            } else if (viewNode.isObject() && viewNode.isMissingNode() == false) {
                add(list, viewNode);
            }
        } else if (Objects.isNull(topNode) == false && topNode.isArray() && topNode.isMissingNode() == false) {
            add(list, topNode);
        }
        // An empty result becomes null rather than an empty list, so callers must check for null.
        return list.isEmpty() ? null : list;
    }

    private boolean add(final List<HierarchyTreeNodeFromXml> list, final JsonNode node) throws JsonProcessingException {
        // The return value only reports whether a node was added; callers ignore it.
        return ignore(node) == false ? list.add(mapper.treeToValue(node, HierarchyTreeNodeFromXml.class)) : false;
    }

    /**
     * checks whether the object node has no Type or has Type defined with 4 (4 = VM)
     *
     * @param node the node to check
     * @return true if the node is to be skipped
     */
    private boolean ignore(final JsonNode node) {
        // findPath searches children too, so a nested Type can decide the outcome when the node
        // itself has none.
        final JsonNode typeNode = node.findPath(TYPE);

        if (typeNode.isMissingNode()) {
            return true;
        }

        // asInt gives 0 for a Type that is not numeric, so such nodes are kept.
        return typeNode.asInt() == 4;
    }
}
