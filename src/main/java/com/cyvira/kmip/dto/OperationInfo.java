/*
 * Carries the operation part of a request as a Jackson-mapped object: which operation to run, plus
 * the optional parameters it may need, such as key name, key group, paging values and a timeout.
 * Instances come from Jackson through the no-args constructor and the annotated setters, from the
 * positional constructor, or from the nested Builder, whose build copies its values into a private
 * constructor. The nested Operation enum converts between each constant and its lower-camel wire
 * string in both directions. Null fields are left out of the JSON, and equals, hashCode and
 * toString all cover the same fourteen fields.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * NON_NULL drops every null field from the output, so an object with only operation and keyName
 * set serialises to just those two properties. The order list fixes the output order independently
 * of declaration order; keyName, for example, is written third although it is declared later.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "operation",
    "requestTimeout",
    "keyName",
    "keyGroupInfo",
    "kad",
    "keyDetails",
    "nbKeyGroup",
    "keyLength",
    "keyAlgorithm",
    "keyComment",
    "active",
    "offset",
    "maxItems",
    "keyIdInfo",
    "loggingContext"
})
public class OperationInfo {

    // On input this is resolved through Operation.fromValue, so an unrecognised operation string
    // makes deserialisation fail instead of leaving the field null.
    @JsonProperty("operation")
    @JsonPropertyDescription("This specifies the listkeyIds operation")
    private Operation operation;
    // Every field uses a boxed type, so an unset value stays null and is omitted from the JSON
    // rather than being written as 0 or false.
    @JsonProperty("requestTimeout")
    @JsonPropertyDescription("This specifies the request time out for listkeyIds operation in seconds")
    private Integer requestTimeout;
    // A nested JSON object whose equality, hash and text form come from KeyGroupInfo's own
    // methods.
    @JsonProperty("keyGroupInfo")
    private KeyGroupInfo keyGroupInfo;
    @JsonProperty("kad")
    @JsonPropertyDescription("kad of the key. Full keyID or truncated keyID aka KAD to be fetched")
    private String kad;
    @JsonProperty("keyDetails")
    @JsonPropertyDescription("This tell whether to output full details of key or only key-ids")
    private Boolean keyDetails;
    @JsonProperty("keyName")
    @JsonPropertyDescription("Key Name")
    private String keyName;
    @JsonProperty("nbKeyGroup")
    @JsonPropertyDescription("Key group name")
    private String nbKeyGroup;
    @JsonProperty("keyLength")
    @JsonPropertyDescription("This specifies the key length of the symetric key to be created")
    private Integer keyLength;
    @JsonProperty("maxItems")
    @JsonPropertyDescription("This specifies the maximum items to be returned")
    private Integer maxItems;
    @JsonProperty("offset")
    @JsonPropertyDescription("This specifies the offset Items to be skipped")
    private Integer offset;
    @JsonProperty("keyComment")
    @JsonPropertyDescription("This specifies the comment that user has entered during key creation operation")
    private String keyComment;
    @JsonProperty("active")
    @JsonPropertyDescription("true means activate key, false means non-active key")
    private Boolean active;
    // A nested object that, like keyGroupInfo, takes part in equals and hashCode through its own
    // implementations.
    @JsonProperty("keyIdInfo")
    @JsonPropertyDescription("Key Id Information")
    private KeyIdInfo keyIdInfo;
    @JsonProperty("loggingContext")
    @JsonPropertyDescription("This specifies the unique id for the request")
    private String loggingContext;

    /**
     * No args constructor for use in serialization
     *
     */
    public OperationInfo() {
    }

    // The parameter order here differs from both the field order and the JSON order: nbKeyGroup,
    // active, keyName, keyComment, keyLength, offset, maxItems. Five parameters are Strings (kad,
    // nbKeyGroup, keyName, keyComment, loggingContext), so swapped arguments still compile. The
    // Builder names each value and avoids that risk.
    public OperationInfo(Operation operation, Integer requestTimeout, KeyGroupInfo keyGroupInfo, String kad, Boolean keyDetails, String nbKeyGroup, Boolean active, String keyName, String keyComment, Integer keyLength, Integer offset, Integer maxItems, KeyIdInfo keyIdInfo, String loggingContext) {
        this.operation = operation;
        this.requestTimeout = requestTimeout;
        this.keyGroupInfo = keyGroupInfo;
        this.kad = kad;
        this.keyDetails = keyDetails;
        this.nbKeyGroup = nbKeyGroup;
        this.active = active;
        this.keyName = keyName;
        this.keyComment = keyComment;
        this.keyLength = keyLength;
        this.offset = offset;
        this.maxItems = maxItems;
        this.keyIdInfo = keyIdInfo;
        this.loggingContext = loggingContext;
    }


    // Each accessor repeats the property name, so Jackson binds it by that explicit name rather
    // than by the method name.
    @JsonProperty("operation")
    public Operation getOperation() {
        return operation;
    }

    @JsonProperty("operation")
    public void setOperation(Operation operation) {
        this.operation = operation;
    }
    @JsonProperty("requestTimeout")
    public Integer getRequestTimeout() {
        return requestTimeout;
    }

    @JsonProperty("requestTimeout")
    public void setRequestTimeout(Integer requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    @JsonProperty("keyName")
    public String getKeyName() {
        return keyName;
    }

    @JsonProperty("keyName")
    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    @JsonProperty("keyLength")
    public Integer getKeyLength() {
        return keyLength;
    }

    @JsonProperty("keyLength")
    public void setKeyLength(Integer keyLength) {
        this.keyLength = keyLength;
    }

    @JsonProperty("maxItems")
    public Integer getMaxItems() {
        return maxItems;
    }

    @JsonProperty("maxItems")
    public void setMaxItems(Integer maxItems) {
        this.maxItems = maxItems;
    }

    @JsonProperty("offset")
    public Integer getOffset() {
        return offset;
    }

    @JsonProperty("offset")
    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    @JsonProperty("keyComment")
    public String getKeyComment() {
        return keyComment;
    }
    @JsonProperty("keyComment")
    public void setKeyComment(String keyComment) {
        this.keyComment = keyComment;
    }

    @JsonProperty("keyGroupInfo")
    public KeyGroupInfo getKeyGroupInfo() {
        return keyGroupInfo;
    }

    @JsonProperty("keyGroupInfo")
    public void setKeyGroupInfo(KeyGroupInfo keyGroupInfo) {
        this.keyGroupInfo = keyGroupInfo;
    }

    @JsonProperty("kad")
    public String getKad() {
        return kad;
    }

    @JsonProperty("kad")
    public void setKad(String kad) {
        this.kad = kad;
    }

    // Returns null when the flag was never set, so unboxing the result straight into a boolean
    // throws NullPointerException.
    @JsonProperty("keyDetails")
    public Boolean getKeyDetails() {
        return keyDetails;
    }

    @JsonProperty("keyDetails")
    public void setKeyDetails(Boolean keyDetails) {
        this.keyDetails = keyDetails;
    }

    @JsonProperty("nbKeyGroup")
    public String getNbKeyGroup() {
        return nbKeyGroup;
    }

    @JsonProperty("nbKeyGroup")
    public void setNbKeyGroup(String nbKeyGroup) {
        this.nbKeyGroup = nbKeyGroup;
    }

    // Can be null as well as true or false; callers that unbox the value must handle the null
    // case.
    @JsonProperty("active")
    public Boolean getActive() {
        return active;
    }

    @JsonProperty("active")
    public void setActive(Boolean active) {
        this.active = active;
    }

    @JsonProperty("keyIdInfo")
    public KeyIdInfo getKeyIdInfo() {
        return keyIdInfo;
    }

    @JsonProperty("keyIdInfo")
    public void setKeyIdInfo(KeyIdInfo keyIdInfo) {
        this.keyIdInfo = keyIdInfo;
    }

    @JsonProperty("loggingContext")
    public String getLoggingContext() {
        return loggingContext;
    }

    @JsonProperty("loggingContext")
    public void setLoggingContext(String loggingContext) {
        this.loggingContext = loggingContext;
    }

    // Nested objects print through their own toString. Operation prints its wire value because it
    // overrides toString, so LISTKEY_IDS appears as listkeyIds.
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("operation", operation).append("requestTimeout", requestTimeout).append("keyGroupInfo", keyGroupInfo).append("kad", kad).append("keyDetails", keyDetails).append("nbKeyGroup", nbKeyGroup).append("active", active).append("keyName", keyName).append("keyLength", keyLength).append("keyComment", keyComment).append("offset", offset).append("maxItems", maxItems).append("keyIdInfo", keyIdInfo).append("loggingContext", loggingContext).toString();
    }

    // Each constant carries the string used on the wire, which differs from its Java name;
    // LISTKEY_IDS travels as listkeyIds and GET_KEY as getKey.
    public enum Operation {

        CREATE_KEY("createKey"),
        LISTKEY_IDS("listkeyIds"),
        GET_KEY("getKey"),
        SET_ATTRIBUTE("setAttribute"),
        VALIDATE("validate");
        private final String value;
        /**
         * A reverse lookup from wire string to constant, filled once by the static block below.
         * Enum constants are constructed before that block runs, so values() already returns all
         * five there.
         */
        private final static Map<String, Operation> CONSTANTS = new HashMap<String, Operation>();

        static {
            for (Operation c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Operation(String value) {
            this.value = value;
        }

        /**
         * Returning the wire value means string concatenation shows getKey, not GET_KEY; name()
         * still gives the Java constant name.
         */
        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Jackson calls this when reading JSON. The lookup is exact and case-sensitive: "getKey"
         * resolves to GET_KEY, but "GetKey" or a null value finds nothing and throws
         * IllegalArgumentException carrying that value.
         */
        @JsonCreator
        public static Operation fromValue(String value) {
            Operation constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    // A mutable staging area. Each setter stores one value and returns the same builder, so calls
    // can be chained; any value never set stays null and is left out of the JSON.
    public static class Builder {

        private Operation operation;
        private Integer requestTimeout;
        private KeyGroupInfo keyGroupInfo;
        private String kad;
        private Boolean keyDetails;
        private String keyName;
        private String nbKeyGroup;
        private Integer keyLength;
        private String keyComment;
        private Boolean active;
        private Integer offset;
        private Integer maxItems;
        private KeyIdInfo keyIdInfo;
        private String loggingContext;

        public Builder operation(Operation operation) {
            this.operation = operation;
            return this;
        }
        
         public Builder requestTimeout(Integer requestTimeout) {
            this.requestTimeout = requestTimeout;
            return this;
        }

        public Builder keyGroupInfo(KeyGroupInfo keyGroupInfo) {
            this.keyGroupInfo = keyGroupInfo;
            return this;
        }

        public Builder kad(String kad) {
            this.kad = kad;
            return this;
        }

        public Builder keyDetails(Boolean keyDetails) {
            this.keyDetails = keyDetails;
            return this;
        }

        public Builder nbKeyGroup(String nbKeyGroup) {
            this.nbKeyGroup = nbKeyGroup;
            return this;
        }

        public Builder keyName(String keyName) {
            this.keyName = keyName;
            return this;
        }

        public Builder keyLength(Integer keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public Builder maxItems(Integer maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public Builder keyComment(String keyComment) {
            this.keyComment = keyComment;
            return this;
        }

        public Builder active(Boolean active) {
            this.active = active;
            return this;
        }

        public Builder keyIdInfo(KeyIdInfo keyIdInfo) {
            this.keyIdInfo = keyIdInfo;
            return this;
        }

        public Builder loggingContext(String loggingContext) {
            this.loggingContext = loggingContext;
            return this;
        }

        /**
         * The constructor is private, so this is the only way to get a builder from outside the
         * class.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        private Builder() {

        }

        /**
         * Each call creates a fresh OperationInfo from the current values, so one builder can
         * produce several instances. Nested objects are shared by reference, not copied.
         */
        public OperationInfo build() {
            return new OperationInfo(this);
        }

    }

    // Reached only from Builder.build; it copies all fourteen staged values field by field.
    private OperationInfo(Builder builder) {
        this.operation = builder.operation;
        this.requestTimeout = builder.requestTimeout;
        this.keyGroupInfo = builder.keyGroupInfo;
        this.kad = builder.kad;
        this.keyDetails = builder.keyDetails;
        this.nbKeyGroup = builder.nbKeyGroup;
        this.keyName = builder.keyName;
        this.keyLength = builder.keyLength;
        this.keyComment = builder.keyComment;
        this.active = builder.active;
        this.maxItems = builder.maxItems;
        this.offset = builder.offset;
        this.keyIdInfo = builder.keyIdInfo;
        this.loggingContext = builder.loggingContext;
    }

    // There is no identity shortcut. The instanceof test rejects null and unrelated types, then
    // all fourteen fields are compared with null-aware equals, so two separately built instances
    // with the same values are equal.
    @Override
    public boolean equals(Object other) {
        if ((other instanceof OperationInfo) == false) {
            return false;
        }
        OperationInfo castOther = (OperationInfo) other;
        return new EqualsBuilder().append(operation, castOther.operation).append(requestTimeout, castOther.requestTimeout).append(keyGroupInfo, castOther.keyGroupInfo).append(kad, castOther.kad).append(keyDetails, castOther.keyDetails).append(keyName, castOther.keyName).append(nbKeyGroup, castOther.nbKeyGroup).append(keyLength, castOther.keyLength).append(maxItems, castOther.maxItems).append(offset, castOther.offset).append(keyComment, castOther.keyComment).append(active, castOther.active).append(keyIdInfo, castOther.keyIdInfo).append(loggingContext, castOther.loggingContext).isEquals();
    }

    // Uses the same fields as equals, so equal instances always produce the same hash.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(operation).append(requestTimeout).append(keyGroupInfo).append(kad).append(keyDetails).append(keyName).append(nbKeyGroup).append(keyLength).append(maxItems).append(offset).append(keyComment).append(active).append(keyIdInfo).append(loggingContext).toHashCode();
    }

}
