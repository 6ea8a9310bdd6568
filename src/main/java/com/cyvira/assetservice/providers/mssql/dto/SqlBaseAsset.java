/*
 * Shared base for the MSSQL asset resources. It holds the JSON:API id, common asset attributes, a
 * sorted attribute map, a protection directive and the asset type. It implements Authorizable by
 * reading the access control namespace from the inherited meta map, so a subclass instance needs
 * that meta entry set before any access check calls getNamespace().
 */
package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;

import java.util.Map;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public abstract class SqlBaseAsset extends BaseAsset implements Authorizable {
    
    @Id
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String id;

    private CommonAssetAttributes commonAssetAttributes;
    
    private Map<String, Object> sortedAttributes;
   
    private String protectionDirective;
    
    private AssetType assetType;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
   
    public AssetType getAssetType() {
        return assetType;
    }
    
    public void setAssetType(AssetType assetType){
        this.assetType = assetType;
    }
    
    public void setCommonAssetAttributes(CommonAssetAttributes commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public CommonAssetAttributes getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    /**
     * This accessor has no get prefix, so bean-style getter detection does not treat it as a
     * property accessor.
     */
    public Map<String, Object> sortedAttributes() { 
        return sortedAttributes; 
    }
    
    public void setSortedAttributes(Map<String, Object> sortedAttributes) {
        this.sortedAttributes = sortedAttributes;
    }
    
    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        // The assert runs only when assertions are enabled. Without it, a null meta map throws
        // NullPointerException, a missing key returns null, and a value of another type throws
        // ClassCastException.
        assert getMeta() != null && getMeta().get("accessControlId") != null;
        return (Namespace) getMeta().get("accessControlId");
    }

    /**
     * @return the protectionDirective
     */
    public String getProtectionDirective() {
        return protectionDirective;
    }

    /**
     * @param protectionDirective the protectionDirective to set
     */
    public void setProtectionDirective(String protectionDirective) {
        this.protectionDirective = protectionDirective;
    }
}
