package com.cyvira.security.sso.dao.table;

import com.cyvira.security.sso.dto.IdpConfigRequestDto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;

/**
 * IdpInfo - The entity class which maps IDP_Info table fields.
 */
@Entity
@Table(name = "IDP_Info", schema = "AUTH_MAIN")
public class IdpInfo implements Serializable {

    /**
     * Fixed serialization id; keep it unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 5864317872316936619L;

    /**
     * The database assigns the key on insert through an identity column, so it is null until the
     * entity is persisted.
     */
    @Id
    @Column(name = "IdpKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long idpKey;
    /**
     * The id is unique and capped at 4096 characters. The repository looks it up ignoring case.
     */
    @Size(max = 4096)
    @Column(name = "IdpId", unique = true, nullable = false)
    private String idpId;
    @Column(name = "IdpFederationMetadata", nullable = false)
    private String idpFederationMetadata;
    /**
     * Stored as an integer flag: 1 for enabled and 0 for disabled when built from the request DTO.
     */
    @Column(name = "Enable", nullable = false)
    private Integer enable;
    @Column(name = "IdpType", nullable = false)
    private String idpType;
    /**
     * The user and domain fields are the only nullable columns.
     */
    @Column(name = "IdpUserField", nullable = true)
    private String idpUserField;
    @Column(name = "IdpDomainField", nullable = true)
    private String idpDomainField;

    /**
     * Default constructor.
     */
    public IdpInfo() {

    }

    /**
     * IdpInfo Constructor
     *
     * @param idpId                     Id of the IDP
     * @param idpFederationMetadata     Idp metadata
     * @param enable                    Value of enable
     */
    public IdpInfo(String idpId, String idpFederationMetadata, Integer enable, String idpType, String idpUserField,
            String idpDomainField) {
        this.idpId = idpId;
        this.idpFederationMetadata = idpFederationMetadata;
        this.enable = enable;
        this.idpType = idpType;
        this.idpUserField = idpUserField;
        this.idpDomainField = idpDomainField;
    }

    /**
     * IdpInfo constructor
     *
     * @param idpReqDto    IdpFederationMetaData API Request DTO
     */
    public IdpInfo(IdpConfigRequestDto idpReqDto) {
        this.idpId = idpReqDto.getId();
        // Unboxing throws NullPointerException if enable is null, so validateIdpReqDto must run
        // first to default it.
        this.enable = idpReqDto.getEnable().booleanValue() ? 1 : 0;
        this.idpFederationMetadata = idpReqDto.getIdpMetaData();
        this.idpType = idpReqDto.getIdpType();
        this.idpUserField = idpReqDto.getIdpUserField();
        // The request's user-groups field is stored in the domain column.
        this.idpDomainField = idpReqDto.getIdpUserGroupsField();
    }

    /**
     * Get the IdpId.
     * @return the idpId
     */
    public String getIdpId() {
        return idpId;
    }

    /**
     * Set idpId.
     * @param idpId The idpId to set.
     */
    public void setIdpId(String idpId) {
        this.idpId = idpId;
    }

    /**
     * Get idpFederationMetadata.
     * @return the idpFederationMetadata
     */
    public String getIdpFederationMetadata() {
        return idpFederationMetadata;
    }

    /**
     * Set idpFederationMetadata.
     * @param idpFederationMetadata The idpFederationMetadata to set.
     */
    public void setIdpFederationMetadata(String idpFederationMetadata) {
        this.idpFederationMetadata = idpFederationMetadata;
    }

    /**
     * Get enable value.
     * @return the enable
     */
    public Integer getEnable() {
        return enable;
    }

    /**
     * Set enable.
     * @param enable The enable to set.
     */
    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    /**
     * Get serialVersionUID.
     * @return the serialVersionUID
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Get user field.
     * @return user field.
     */
    public String getIdpUserField() {
        return idpUserField;
    }

    /**
     * Set user field.
     * @param idpUserField
     */
    public void setIdpUserField(String idpUserField) {
        this.idpUserField = idpUserField;
    }

    /**
     * Get domain field.
     * @return domain field.
     */
    public String getIdpDomainField() {
        return idpDomainField;
    }

    /**
     * Set the domain field.
     * @param idpDomainField
     */
    public void setIdpDomainField(String idpDomainField) {
        this.idpDomainField = idpDomainField;
    }

    /**
     * Get the idp type.
     * @return the idp type.
     */
    public String getIdpType() {
        return idpType;
    }

    /**
     * Set the idp type.
     * @param idpType
     */
    public void setIdpType(String idpType) {
        this.idpType = idpType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only IdpId is followed by ", ", so the later pairs run together, e.g.
        // "Enable=1IdpType=SAML2". The key and metadata are left out.
        builder.append("IDPInfo [").append("IdpId").append("=").append(idpId).append(", ").append("Enable").append("=")
                .append(enable).append("IdpType").append("=").append(idpType).append("IdpUserField").append("=")
                .append(idpUserField).append("IdpDomainField").append("=").append(idpDomainField)
                .append("]");
        return builder.toString();
    }

}
