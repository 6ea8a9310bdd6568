/*
 * Carries the input for writing an asset group of assetType vmGroup: a description, an
 * oDataQueryFilter string and a required filterConstraint, each capped by Bean Validation size
 * limits, plus common attributes read and written as commonAssetAttributes. Serialization
 * settings, sortedAttributes and namespace are plain holders marked @JsonIgnore, so Jackson
 * neither reads nor writes them and they must be set in code.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesWriteDto;

import java.util.Map;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;

public class VMwareAssetGroupWriteDto  extends BaseAsset implements Authorizable {
    
	private String id;

        @Size(max = 1024)
	private String description;

	@Size(max = 4096)
	private String oDataQueryFilter;

        @NotBlank
        @Size(min = 1, max = 1024)
        private String filterConstraint;

	@Size(min = 1, max = 128)
	private String assetType = "vmGroup";

	/**
	 * Jackson reads and writes this field under the name commonAssetAttributes. The accessor pair
	 * below maps to the same name, and its getter overrides an inherited one.
	 */
	@JsonProperty("commonAssetAttributes")
	private CommonAssetAttributesWriteDto commonAssetAttributesWriteDto;

	@JsonIgnore
	private SerializationSettings serializationSettings;

	@JsonIgnore
	private Map<String, Object> sortedAttributes;

	@JsonIgnore
	private Namespace namespace;

	@Override
	public CommonAssetAttributesWriteDto getCommonAssetAttributes() {
            return this.commonAssetAttributesWriteDto;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * The lowercase o after get yields the Jackson property name oDataQueryFilter, which
         * matches the field name.
         */
        public String getoDataQueryFilter() {
            return oDataQueryFilter;
        }

        public void setoDataQueryFilter(String oDataQueryFilter) {
            this.oDataQueryFilter = oDataQueryFilter;
        }

        public String getFilterConstraint() {
            return filterConstraint;
        }

        public void setFilterConstraint(String filterConstraint) {
            this.filterConstraint = filterConstraint;
        }

        public String getAssetType() {
            return assetType;
        }

        public void setAssetType(String assetType) {
            this.assetType = assetType;
        }


	public Namespace getNamespace() {
            return namespace;
	}

	public void setNamespace(final Namespace namespace) {
            this.namespace = namespace;
	}
}
