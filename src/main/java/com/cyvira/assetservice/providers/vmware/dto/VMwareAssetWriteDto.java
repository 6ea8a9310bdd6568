/*
 * Abstract root of the VMware asset payloads. Jackson reads the assetType property and maps the
 * name "vm" to VMwareAssetVirtualMachineWriteDto, the only registered subtype, so a new asset type
 * needs its own entry here. It holds the common attribute block under the JSON name
 * commonAssetAttributes. It also holds serialization settings, sorted attributes and namespace,
 * three runtime-only fields that Jackson skips.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;

import java.util.Map;

/**
 * VMwareAssetWriteDto model to represent all supported VMware assets type
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "assetType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = VMwareAssetVirtualMachineWriteDto.class, name = "vm")
})
public abstract class VMwareAssetWriteDto extends BaseAsset implements Authorizable {
    @JsonProperty("commonAssetAttributes")
    private CommonAssetAttributesWriteDto commonAssetAttributesWriteDto;
    // JsonIgnore applies to the whole property, so these values never come from the request body
    // nor appear in written JSON.
    @JsonIgnore
    private SerializationSettings serializationSettings;
    @JsonIgnore
    private Map<String, Object> sortedAttributes;
    @JsonIgnore
    private Namespace namespace;

    // Overrides the BaseAsset accessor, returning the block bound from commonAssetAttributes, or
    // null when the request omits it.
    @Override
    public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
        return commonAssetAttributesWriteDto;
    }

    public void setCommonAssetAttributes(CommonAssetAttributesWriteDto commonAssetAttributes) {
        this.commonAssetAttributesWriteDto = commonAssetAttributes;
    }

    public SerializationSettings getSerializationSettings() {
        return serializationSettings;
    }

    public void setSerializationSettings(SerializationSettings settings) {
        this.serializationSettings = settings;
    }

    public Map<String, Object> sortedAttributes() {
        return sortedAttributes;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }
}
