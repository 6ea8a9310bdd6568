package com.cyvira.security.sso.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.sso.utils.IdpConstants;
import com.cyvira.security.sso.utils.LocalizableMessageErrorMap;

import org.springframework.util.StringUtils;

/**
 * Add Identity Provider request body class
 *
 */
@Type(value = IdpConfigResourceType.IDP_CONFIG_TYPE, path = "/cyvira/security/identity-providers/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class IdpConfigRequestDto extends CyviRaResource {

    /**
     * The logger is used by the static validator, which logs every default it applies.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(IdpConfigRequestDto.class);
    private static final String LOG_PREFIX = IdpConfigRequestDto.class.getName() + " ";

    @Id
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("idpMetadata")
    private String idpMetaData;
    @JsonProperty("idpType")
    private String idpType;
    @JsonProperty("enable")
    private Boolean enable;
    @JsonProperty("idpUserField")
    private String idpUserField;
    @JsonProperty("idpUserGroupsField")
    private String idpUserGroupsField;


    /**
     * Return the idp id
     *
     * @return the idp id
     */
    public String getId() {
        return this.id;
    }

    /**
     * Return the idp name
     * @return the idp name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name
     *
     * @param name sets the name
     */
    public void setName(String name) {
        // Name and id are always kept equal, so the JSON "name" property also fills the JSON:API
        // id, and either setter updates both.
        this.name = name;
        this.id = name;
    }

    /**
     * Sets the id
     *
     * @param id sets the id
     */
    public void setId(String id) {
        this.name = id;
        this.id = id;
    }

    /**
     * Return Idp Metadata
     *
     * @return Idp Metadata
     */
    public String getIdpMetaData() {
        return this.idpMetaData;
    }

    /**
     * Sets the idp metadata
     *
     * @param idpMetaData Idp metadata
     */
    public void setIdpMetaData(String idpMetaData) {
        this.idpMetaData = idpMetaData;
    }

    /**
     * Return the enable value
     *
     * @return enable value
     */
    public Boolean getEnable() {
        return this.enable;
    }

    /**
     * Sets the enable value
     *
     * @param enableVal enable value
     */
    public void setEnable(Boolean enableVal) {
        this.enable = enableVal;
    }

    /**
     * Get idp type.
     * @return idp type
     */
    public String getIdpType() {
        return idpType;
    }

    /**
     * Sets idp type.
     * @param idpType
     */
    public void setIdpType(String idpType) {
        this.idpType = idpType;
    }

    /**
     * Returns idp user field.
     * @return IdpUserFields.
     */
    public String getIdpUserField() {
        return idpUserField;
    }

    /**
     * Sets idp user field.
     * @param idpUserField
     */
    public void setIdpUserField(String idpUserField) {
        this.idpUserField = idpUserField;
    }

    /**
     * Returns idp groups field.
     * @return Idp groups field.
     */
    public String getIdpUserGroupsField() {
        return idpUserGroupsField;
    }

    /**
     * Sets idp groups field.
     * @param idpUserGroupsField
     */
    public void setIdpUserGroupsField(String idpUserGroupsField) {
        this.idpUserGroupsField = idpUserGroupsField;
    }

    /**
     * Validate the request body.
     *
     * @param idpConfigReqDto the idp config request body.
     */
    public static void validateIdpReqDto(IdpConfigRequestDto idpConfigReqDto) {
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        // A non-empty id must match "\w-?[\w-]*": it starts with a word character and then has
        // only word characters or hyphens. For example "okta-1" passes, while "-x" or "a b" fail.
        if (StringUtils.isEmpty(idpConfigReqDto.getId())) {
            mapErrors.put("name", new LocalizableMessage("security.error.idp.IdEmpty"));
        } else if (!idpConfigReqDto.getId().matches("\\w-?[\\w-]*")) {
            mapErrors.put("name", new LocalizableMessage("security.error.idp.IdInvalid"));
        }

        if (StringUtils.isEmpty(idpConfigReqDto.getIdpMetaData())) {
            mapErrors.put("idpMetadata", new LocalizableMessage("security.error.idp.MetaDataEmpty"));
        }

        // Any given type other than SAML2 is rejected, ignoring case. Empty types fall through to
        // the default below.
        if (!StringUtils.isEmpty(idpConfigReqDto.getIdpType())
                && !idpConfigReqDto.getIdpType().equalsIgnoreCase("SAML2")) {
            mapErrors.put("idpType", new LocalizableMessage("security.error.idp.TypeNotSupported",
                    new String[] { idpConfigReqDto.getIdpType() }));
        }

        // The default type is set even when other errors are collected, so the DTO is changed
        // before the exception is thrown.
        if (StringUtils.isEmpty(idpConfigReqDto.getIdpType())) {
            LOGGER.info(LOG_PREFIX + "validateIdpReqDto: IdpType is null or empty. Setting it to the default: "
                    + "SAML2");
            idpConfigReqDto.setIdpType("SAML2");
        }

        // StringUtils.isEmpty on a Boolean is true only for null. A missing flag becomes
        // IDP_DISABLED.
        if (StringUtils.isEmpty(idpConfigReqDto.getEnable())) {
            LOGGER.info(LOG_PREFIX + "validateIdpReqDto: Enable value is not provided. Setting it to default: "
                    + IdpConstants.IDP_DISABLED);
            idpConfigReqDto.setEnable(IdpConstants.IDP_DISABLED);
        }

        // Errors are gathered first and then all reported together, keyed by JSON property, under
        // code 7803.
        if (!mapErrors.isEmpty()) {
            LOGGER.error(LOG_PREFIX + "validateIdpReqDto: Failed to validate: " + mapErrors.toString());
            throw new InvalidDataExeception(7803, mapErrors);
        }

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The "name" label prints the id field, which setName/setId keep identical to name.
        builder.append("IdpConfigRequestDto [").append("name").append("=").append(id).append(", ").append("idpMetadata")
                .append("=").append(idpMetaData).append(", ").append("enable").append("=").append(enable).append(", ")
                .append("idpType").append("=").append(idpType).append(", ").append("idpUserField").append("=")
                .append(idpUserField).append(", ").append("idpUserGroupsField").append("=").append(idpUserGroupsField)
                .append("]");
        return builder.toString();
    }

}
