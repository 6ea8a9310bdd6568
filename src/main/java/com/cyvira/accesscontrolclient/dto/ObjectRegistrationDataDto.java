/*
 * A JSON:API resource of type "objectRegistrationData" that asks for an object to be registered
 * under a namespace, with its type and access-control attributes. Optional relative child
 * namespaces can be given, along with flags for registering parents and for ignoring objects that
 * are already registered. The Builder fills in defaults and passes itself to a private
 * constructor, which stores the type as a string. The registered objects come back as the
 * registeredObjects relationship.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.NamespaceIdHandler;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.validation.constraints.ByteSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

@Type("objectRegistrationData")
public class ObjectRegistrationDataDto extends CyviRaResource {

    @Id(NamespaceIdHandler.class)
    private Namespace namespace;

    /**
     * Both constructors turn a null type into an empty string, so NotNull can only fail when null
     * arrives through the setter or deserialization.
     */
    @NotNull
    @ByteSize(max = 64, message = "common.error.TooLarge")
    private String objectType;

    @NotNull
    private JsonNode accessControlAttributes;

    @Relationship("registeredObjects")
    private List<ManagedObjectDto> registeredObjects;

    private List<Namespace> relativeChildNamespaces;

    /**
     * Primitive boolean, so it is false whenever it is not set.
     */
    private boolean registerParents;

    private boolean ignoreAlreadyRegistered;


    /**
     * Stores the type as the Namespace's toString form, or as an empty string when no type was
     * given. The lists and the JsonNode are assigned without copying, so changes made to them
     * through the builder's references also appear in the built DTO.
     */
    private ObjectRegistrationDataDto(Builder builder) {
        this.namespace = builder.namespace;
        this.objectType = (builder.objectType == null)
                ? ""
                : builder.objectType.toString();
        this.accessControlAttributes = builder.accessControlAttributes;
        this.relativeChildNamespaces = builder.relativeChildNamespaces;
        this.registerParents = builder.registerParents;
        this.ignoreAlreadyRegistered = builder.ignoreAlreadyRegistered;
    }

    /**
     * Deprecated - use variant without string, but rather with {@link Namespace}
     */
    @Deprecated
    public ObjectRegistrationDataDto(Namespace namespace, String objectType, JsonNode accessControlAttr) {
        this.namespace = namespace;
        this.accessControlAttributes = accessControlAttr;
        this.objectType = objectType == null ? "" : objectType;
        this.registerParents = false;
        this.ignoreAlreadyRegistered = false;
    }

    /**
     * Deprecated - use {@link Builder} instead.
     */
    @Deprecated
    public ObjectRegistrationDataDto() {
    }

    public List<ManagedObjectDto> getRegisteredObjects() {
        return registeredObjects;
    }

    public void setRegisteredObjects(List<ManagedObjectDto> registeredObjects) {
        this.registeredObjects = registeredObjects;
    }

    public JsonNode getAccessControlAttributes() {
        return accessControlAttributes;
    }

    public void setAccessControlAttributes(JsonNode accessControlAttributes) {
        this.accessControlAttributes = accessControlAttributes;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public List<Namespace> getRelativeChildNamespaces() {
        return relativeChildNamespaces;
    }

    public void setRelativeChildNamespaces(List<Namespace> relativeChildNamespaces) {
        this.relativeChildNamespaces = relativeChildNamespaces;
    }

    public boolean getRegisterParents() {
        return registerParents;
    }

    public void setRegisterParents(boolean registerParents) {
        this.registerParents = registerParents;
    }

    public boolean getIgnoreAlreadyRegistered() {
        return ignoreAlreadyRegistered;
    }

    public void setIgnoreAlreadyRegistered(boolean ignoreAlreadyRegistered) {
        this.ignoreAlreadyRegistered = ignoreAlreadyRegistered;
    }
    
    @JsonIgnore
    @Override
    public Map<String, Object> getMeta() {
        return super.getMeta();
    }

    public static class Builder {
        private Namespace namespace;
        private Namespace objectType;
        private JsonNode accessControlAttributes;
        private List<Namespace> relativeChildNamespaces;
        private boolean registerParents;
        private boolean ignoreAlreadyRegistered;
        
        /**
         * Defaults are an empty JSON object for the attributes, an empty child list and no type;
         * ignoreAlreadyRegistered keeps its default of false.
         */
        public Builder(Namespace namespace) {
            this.namespace = namespace;
            this.objectType = null;
            this.accessControlAttributes = JsonNodeFactory.instance.objectNode();
            this.relativeChildNamespaces = new ArrayList<>();
            this.registerParents = false;
        }
        
        /**
         * Takes a Namespace, which build turns into a string through toString.
         */
        public Builder objectType(Namespace objectType) {
            this.objectType = objectType;
            return this;
        }
        
        public Builder accessControlAttributes(JsonNode accessControlAttributes) {
            this.accessControlAttributes = accessControlAttributes;
            return this;
        }
        
        public Builder relativeChildNamespaces(List<Namespace> relativeChildNamespaces) {
            this.relativeChildNamespaces = relativeChildNamespaces;
            return this;
        }
        
        public Builder registerParents(boolean registerParents) {
            this.registerParents = registerParents;
            return this;
        }
        
        public Builder ignoreAlreadyRegistered(boolean ignoreAlreadyRegistered) {
            this.ignoreAlreadyRegistered = ignoreAlreadyRegistered;
            return this;
        }
        
        /**
         * Each call creates a new DTO, but DTOs built from one builder share its list and JsonNode
         * instances.
         */
        public ObjectRegistrationDataDto build() {
            return new ObjectRegistrationDataDto(this);
        }
    }
}
