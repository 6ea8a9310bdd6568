package com.cyvira.recovery.dto.mssql;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Unknown JSON properties are ignored, so new fields in the payload do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MssqlAssetAttributes extends CyviRaResource {

    @Id
    @NotEmpty
    private String id;
    private String clientName;
    private String instanceName;
    private CommonAssetAttributesDto commonAssetAttributes;
    
    /**
     * The no-argument constructor leaves every field null.
     */
    public MssqlAssetAttributes() {
        
    }
    
    public MssqlAssetAttributes(final String id, 
                                final String clientName, 
                                final String instanceName, 
                                final CommonAssetAttributesDto attDto) {
        this.id = id;
        this.clientName = clientName;
        this.instanceName = instanceName;
        this.commonAssetAttributes = attDto;
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getClientName() {
        return clientName;
    }
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
    public String getInstanceName() {
        return instanceName;
    }
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
    public CommonAssetAttributesDto getCommonAssetAttributes() {
        return commonAssetAttributes;
    }
    public void setCommonAssetAttributes(CommonAssetAttributesDto commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }   
    
}
