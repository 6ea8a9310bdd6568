/*
 * Holds one query request as built by the nested Builder and gives it a fingerprint. The
 * constructor copies the builder's values, makes a read-only copy of the field list and turns the
 * parameter map into a JSON string. Last, it hashes the Java serialization of the whole object
 * with SHA-256, so the hash covers every non-transient field. Afterwards only the parameters
 * string can change, through clearLargeRequestParameters, and that does not alter the stored hash.
 */
package com.cyvira.assetservice.service.queryexecution;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.springframework.data.domain.Sort;
import org.springframework.util.SerializationUtils;

/**
 * Contains all the information about a query. This is coming from requester's perspective.
 */
public class QueryRequest implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final ILogger LOGGER = LoggerFactory.getLogger(QueryRequest.class);
    private final List<String> workloads;
    private final String queryName;
    private final boolean isCollectionResultQuery;
    private final String filter;
    private final Sort sort;
    private final List<String> fields;
    /**
     * Transient, so the authorization context is left out of the serialized bytes, which means it
     * never affects the hash.
     */
    private final transient NBUAuthorizationContext authorizationContext;
    private final String principal;
    /**
     * Also transient: two requests that differ only in locale or authorization context get the
     * same hash.
     */
    private final transient Locale locale;
    private final List<String> roleIds;
    private final Set<String> metaFields;
    private final boolean isInternalCall;
    /**
     * Base64 of a SHA-256 digest, so always 44 characters (32 bytes make 11 groups of 4
     * characters); it is computed once, in the constructor.
     */
    private final String hash;
    /**
     * Not final, so it can be replaced after construction by clearLargeRequestParameters.
     */
    private String parameters;

    private QueryRequest(Builder builder)
    {
        this.workloads = builder.workloads;
        this.queryName = builder.queryName;
        this.isCollectionResultQuery = builder.isCollectionResultQuery;
        this.filter = builder.filter;
        this.sort = builder.sort;
        // Only the field list is copied and wrapped read-only; workloads, roleIds and metaFields
        // keep the builder's references. A null list stays null, so callers can tell "no field
        // list" apart from an empty one.
        this.fields = Objects.isNull(builder.fields) ? null : Collections.unmodifiableList(new ArrayList<>(builder.fields));
        this.authorizationContext = builder.authorizationContext;
        this.principal = builder.principal;
        this.locale = builder.locale;
        this.roleIds = builder.roleIds;
        this.metaFields = builder.metaFields;
        this.isInternalCall = builder.isInternalCall;
        // This must run before the hash, because the serialized object includes the parameters
        // string.
        this.parameters = stringifyParameters(builder.parameters);
        // This must stay last: serialization captures the fields assigned above. The hash field
        // itself is still null at this point, so it adds nothing that varies.
        this.hash = generateSha256Hash();
    }

    /**
     * The reference to the parameters map fed in the QueryRequest object could only be removed by the creator of the object.
     * This means that the parameters string must be wiped out externally, by the object's owner.
     */
    public void clearLargeRequestParameters()
    {
        // This replaces the JSON with a marker, which getParameters and toString return from then
        // on; the hash was taken from the original JSON and does not change.
        this.parameters = ">Cleared<";
    }

    public Locale getLocale()
    {
        return locale;
    }

    public List<String> getWorkloads()
    {
        return workloads;
    }

    public String getFilter()
    {
        return filter;
    }

    public String getParameters()
    {
        return parameters;
    }

    public Sort getSort()
    {
        return sort;
    }

    public List<String> getFields()
    {
        return fields;
    }

    public String getQueryName()
    {
        return queryName;
    }

    public boolean isCollectionResultQuery()
    {
        return isCollectionResultQuery;
    }

    public NBUAuthorizationContext getAuthorizationContext()
    {
        return authorizationContext;
    }

    public String getPrincipal()
    {
        return principal;
    }

    public List<String> getRoleIds()
    {
        return roleIds;
    }

    public Set<String> getMetaFields()
    {
        return metaFields;
    }

    public boolean isInternalCall()
    {
        return isInternalCall;
    }

    public String getSha256Hash()
    {
        return hash;
    }

    /**
     * A null map gives "{}", and Jackson also writes an empty map as "{}", so both hash the same.
     * A serialization failure is logged and rethrown as InconsistentDataException, which aborts
     * construction of the request.
     */
    private String stringifyParameters(Map<String, Object> parameters)
    {
        String stringifiedParams = "{}";
        if (parameters != null)
        {
            ObjectMapper objectMapper = new ObjectMapper();
            try
            {
                stringifiedParams = objectMapper.writeValueAsString(parameters);
            }
            catch (JsonProcessingException ex)
            {
                LOGGER.error(ex, ex);
                throw new InconsistentDataException();
            }
        }
        return stringifiedParams;
    }

    /**
     * The Java platform requires every implementation to support SHA-256, so the
     * BadConfigurationException branch only fires in a nonstandard runtime.
     */
    private String generateSha256Hash()
    {
        MessageDigest digest;
        try
        {
            digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e)
        {
            LOGGER.error(e, e);
            throw new BadConfigurationException();
        }
        // Hashing the serialized object ties the digest to the serialized values of all
        // non-transient fields. Changing any of them, or adding a new non-transient field, changes
        // the resulting hash.
        byte[] hash = digest.digest(SerializationUtils.serialize(this));
        return DatatypeConverter.printBase64Binary(hash);
    }

    @Override
    public String toString()
    {
        // The text leaves out authorizationContext and principal. The parameters shown are the
        // JSON string, or the marker once it has been cleared.
        return "QueryRequest{" +
                "workloads=" + workloads +
                ", queryName='" + queryName + '\'' +
                ", isCollectionResultQuery=" + isCollectionResultQuery +
                ", filter='" + filter + '\'' +
                ", parameters='" + parameters + '\'' +
                ", sort=" + sort +
                ", fields=" + fields +
                ", locale=" + locale +
                ", roleIds=" + roleIds +
                ", metaFields=" + metaFields +
                ", isInternalCall=" + isInternalCall +
                ", hash= + " + getSha256Hash() +
                '}';
    }

    /**
     * A fluent builder: every setter stores its value and returns the builder, and unset values
     * stay null or false. No setter checks its input.
     */
    public static class Builder
    {
        private List<String> workloads;
        private String queryName;
        private boolean isCollectionResultQuery;
        private String filter;
        private Map<String, Object> parameters;
        private Sort sort;
        private List<String> fields;
        private NBUAuthorizationContext authorizationContext;
        private String principal;
        private Locale locale;
        private List<String> roleIds;
        private Set<String> metaFields;
        private boolean isInternalCall;

        public static Builder newInstance()
        {
            return new Builder();
        }

        private Builder()
        {
        }

        public Builder workloads(List<String> workloads)
        {
            this.workloads = workloads;
            return this;
        }

        public Builder queryName(String queryName)
        {
            this.queryName = queryName;
            return this;
        }

        public Builder isCollectionResultQuery(boolean isCollectionResultQuery)
        {
            this.isCollectionResultQuery = isCollectionResultQuery;
            return this;
        }

        public Builder filter(String filter)
        {
            this.filter = filter;
            return this;
        }

        public Builder parameters(Map<String, Object> parameters)
        {
            this.parameters = parameters;
            return this;
        }

        public Builder sort(Sort sort)
        {
            this.sort = sort;
            return this;
        }

        public Builder fields(List<String> fields)
        {
            this.fields = fields;
            return this;
        }

        public Builder authorizationContext(NBUAuthorizationContext authorizationContext)
        {
            this.authorizationContext = authorizationContext;
            return this;
        }

        public Builder principal(String principal)
        {
            this.principal = principal;
            return this;
        }

        public Builder locale(Locale locale)
        {
            this.locale = locale;
            return this;
        }

        public Builder roleIds(List<String> roleIds)
        {
            this.roleIds = roleIds;
            return this;
        }

        public Builder metaFields(Set<String> metaFields)
        {
            this.metaFields = metaFields;
            return this;
        }

        public Builder isInternalCall(boolean isInternalCall)
        {
            this.isInternalCall = isInternalCall;
            return this;
        }

        /**
         * Each call creates a new request, serializing the parameters again and recomputing the
         * hash, so one builder can produce several requests.
         */
        public QueryRequest build()
        {
            return new QueryRequest(this);
        }
    }
}
