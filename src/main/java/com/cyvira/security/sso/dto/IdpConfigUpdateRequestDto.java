package com.cyvira.security.sso.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.util.StringUtils;

/**
 * Update Identity Provider request body class
 *
 */
@Type(value = IdpConfigResourceType.IDP_UPDATE_CONFIG_TYPE, path = "/cyvira/security/identity-providers/{id}")
public class IdpConfigUpdateRequestDto extends CyviRaResource {

    @Id
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("enable")
    private Boolean enable;
    @JsonProperty("idpMetadata")
    private String idpMetaData;

    /**
     * Return the idp id
     *
     * @return the idp id
     */
    public String getId() {
        return this.id;
    }

    /**
     * Return Idp Name
     * 
     * @return Idp Name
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
        // Name and id mirror each other, so whichever JSON property arrives sets both.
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
     * Validate the request body.
     *
     * @param idpConfigReqDto the idp config request body.
     * @return true if the enable value or the idp metadata is provided.
     */

    public static Boolean validateUpdateIdpReqDto(IdpConfigUpdateRequestDto idpConfigReqDto) {
    	// An update is valid when at least one of enable or metadata is present. A null enable and
    	// an empty metadata string both count as absent. With enable=false and no metadata the
    	// result is true.
    	return !(StringUtils.isEmpty(idpConfigReqDto.getEnable()) && StringUtils.isEmpty(idpConfigReqDto.getIdpMetaData()));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only the enable flag is printed. The id and metadata are left out.
        builder.append("IdpConfigUpdateRequestDto [").append("Enable").append("=").append(enable).append("]");
        return builder.toString();
    }
}
