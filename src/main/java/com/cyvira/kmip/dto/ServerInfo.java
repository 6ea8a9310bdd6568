/*
 * Holds the settings for reaching a server: host names, port, certificate details, CRL checking
 * mode, CRL refresh interval, connect timeout and an optional locale. Like the other request
 * objects it is mapped by Jackson with null fields omitted, and it can be created through setters,
 * two positional constructors or the nested Builder. The nested CrlCheckLevel enum converts
 * between JSON strings and check modes. equals and hashCode cover all seven fields, while toString
 * leaves out certInfo.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * locale is not in this list. Jackson writes unlisted properties after the listed ones, so locale
 * comes last when present.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "serverNames",
    "port",
    "certInfo",
    "crlCheckLevel",
    "crlRefreshInterval",
    "connectTimeout"
})
public class ServerInfo {

    // The element type is Object, so Jackson fills the list with whatever JSON values appear:
    // strings become String, numbers become a Number type, and objects become maps. The field
    // starts as null, which is omitted on output.
    @JsonProperty("serverNames")
    private List<Object> serverNames = null;
    @JsonProperty("port")
    @JsonPropertyDescription("port number of the KMS server where KMS service is listening")
    private Integer port;
    @JsonProperty("certInfo")
    private CertInfo certInfo;
    @JsonProperty("crlCheckLevel")
    @JsonPropertyDescription("This indicates How we want to do CRL check; only leaf certificate, full chain or DISABLE")
    private CrlCheckLevel crlCheckLevel;
    @JsonProperty("crlRefreshInterval")
    @JsonPropertyDescription("This value signifies the interval (hours) at which CRLs "
            + "should be refreshed to local cache from the CDPs (CRL Distribution Point).")
    private Integer crlRefreshInterval;
    @JsonProperty("connectTimeout")
    @JsonPropertyDescription("The connection timeout in seconds")
    private Integer connectTimeout;

    // Only the field carries the annotation. The unannotated getLocale and setLocale match it by
    // name, so Jackson binds them to the same property.
    @JsonProperty("locale")
    @JsonPropertyDescription("The client locale to set localised message")
    private String locale;
    /**
     * No args constructor for use in serialization
     *
     */
    public ServerInfo() {
    }

    // This constructor leaves locale null, so locale is omitted from the JSON; use the
    // seven-argument form to set it.
    public ServerInfo(List<Object> serverNames, Integer port, CertInfo certInfo, CrlCheckLevel crlCheckLevel, Integer crlRefreshInterval, Integer connectTimeout) {
        this.serverNames = serverNames;
        this.port = port;
        this.certInfo = certInfo;
        this.crlCheckLevel = crlCheckLevel;
        this.crlRefreshInterval = crlRefreshInterval;
        this.connectTimeout = connectTimeout;
    }
    public ServerInfo(List<Object> serverNames, Integer port, CertInfo certInfo, CrlCheckLevel crlCheckLevel, Integer crlRefreshInterval, Integer connectTimeout,String locale) {
        this.serverNames = serverNames;
        this.port = port;
        this.certInfo = certInfo;
        this.crlCheckLevel = crlCheckLevel;
        this.crlRefreshInterval = crlRefreshInterval;
        this.connectTimeout = connectTimeout;
        this.locale=locale;
    }

    @JsonProperty("serverNames")
    public List<Object> getServerNames() {
        return serverNames;
    }

    @JsonProperty("serverNames")
    public void setServerNames(List<Object> serverNames) {
        this.serverNames = serverNames;
    }

    @JsonProperty("port")
    public Integer getPort() {
        return port;
    }

    @JsonProperty("port")
    public void setPort(Integer port) {
        this.port = port;
    }

    @JsonProperty("certInfo")
    public CertInfo getCertInfo() {
        return certInfo;
    }

    @JsonProperty("certInfo")
    public void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    @JsonProperty("crlCheckLevel")
    public CrlCheckLevel getCrlCheckLevel() {
        return crlCheckLevel;
    }

    // The setter name differs from the getter, but the annotation binds it to the crlCheckLevel
    // property for Jackson.
    @JsonProperty("crlCheckLevel")
    public void setCrlCheck(CrlCheckLevel crlCheckLevel) {
        this.crlCheckLevel = crlCheckLevel;
    }

    @JsonProperty("crlRefreshInterval")
    public Integer getCrlRefreshInterval() {
        return crlRefreshInterval;
    }

    @JsonProperty("crlRefreshInterval")
    public void setCrlRefreshInterval(Integer crlRefreshInterval) {
        this.crlRefreshInterval = crlRefreshInterval;
    }

    @JsonProperty("connectTimeout")
    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    @JsonProperty("connectTimeout")
    public void setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
    
    // certInfo is not included here even though equals and hashCode use it.
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("serverNames", serverNames).append("port", port).append("crlCheckLevel", crlCheckLevel).append("crlRefreshInterval", crlRefreshInterval).append("connectTimeout", connectTimeout).append("locale",locale).toString();
    }

    // Covers the same seven fields as equals, so equal instances hash alike.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(crlRefreshInterval).append(serverNames).append(port).append(certInfo).append(connectTimeout).append(crlCheckLevel).append(locale).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ServerInfo) == false) {
            return false;
        }
        ServerInfo rhs = ((ServerInfo) other);
        // serverNames is compared with List.equals, which depends on order: a list of a then b
        // does not equal a list of b then a.
        return new EqualsBuilder().append(crlRefreshInterval, rhs.crlRefreshInterval).append(serverNames, rhs.serverNames).append(port, rhs.port).append(certInfo, rhs.certInfo).append(connectTimeout, rhs.connectTimeout).append(crlCheckLevel, rhs.crlCheckLevel).append(locale, rhs.locale).isEquals();
    }

    // The wire strings equal the constant names, and fromValue matches them case-sensitively:
    // "LEAF" resolves, while "leaf" or null throws IllegalArgumentException.
    public enum CrlCheckLevel {

        LEAF("LEAF"),
        CHAIN("CHAIN"),
        DISABLE("DISABLE");
        private final String value;
        /**
         * Filled once in the static block after all three constants exist, and read only by
         * fromValue.
         */
        private final static Map<String, CrlCheckLevel> CONSTANTS = new HashMap<String, CrlCheckLevel>();

        static {
            for (CrlCheckLevel c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private CrlCheckLevel(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        @JsonCreator
        public static CrlCheckLevel fromValue(String value) {
            CrlCheckLevel constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    // Each setter stores one value and returns the same builder; any value left unset stays null
    // and is omitted from the JSON.
    public static class Builder {

        private List<Object> serverNames;
        private Integer port;
        private CertInfo certInfo;
        private CrlCheckLevel crlCheckLevel;
        private Integer crlRefreshInterval;
        private Integer connectTimeout;
        private String locale;

        public Builder serverNames(List<Object> serverNames) {
            this.serverNames = serverNames;
            return this;
        }

        public Builder port(Integer port) {
            this.port = port;
            return this;
        }

        public Builder certInfo(CertInfo certInfo) {
            this.certInfo = certInfo;
            return this;
        }

        public Builder crlCheckLevel(CrlCheckLevel crlCheckLevel) {
            this.crlCheckLevel = crlCheckLevel;
            return this;
        }

        public Builder crlRefreshInterval(Integer crlRefreshInterval) {
            this.crlRefreshInterval = crlRefreshInterval;
            return this;
        }

        public Builder connectTimeout(Integer connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        /**
         * Each call creates a new ServerInfo. The serverNames list and certInfo are shared by
         * reference, so later changes to them show in every built instance.
         */
        public ServerInfo build() {
            return new ServerInfo(this);
        }

        public static Builder newInstance() {
            return new Builder();
        }

        private Builder() {
        }

    }

    // Reached only from Builder.build; unlike the six-argument constructor it also copies locale.
    private ServerInfo(Builder builder) {
        this.serverNames = builder.serverNames;
        this.port = builder.port;
        this.certInfo = builder.certInfo;
        this.crlCheckLevel = builder.crlCheckLevel;
        this.crlRefreshInterval = builder.crlRefreshInterval;
        this.connectTimeout = builder.connectTimeout;
        this.locale= builder.locale;
    }

}
