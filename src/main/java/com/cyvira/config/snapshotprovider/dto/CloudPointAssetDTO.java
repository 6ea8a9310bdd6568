/*
 * Carries whether one asset is indexable and file-system consistent, as a JSON:API resource of the
 * cloudpoint asset details type.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(AppConfigurationResourceType.CLOUDPOINT_ASSET_DETAILS_RESPONSE_TYPE)
public class CloudPointAssetDTO extends CyviRaResource {
	@Id
	private String id;
	
	/**
	 * Both flags start false, and the setters take primitive booleans, so these setters cannot
	 * make either field null.
	 */
	private Boolean indexable = false;
	private Boolean fsConsistent = false;
	
	public CloudPointAssetDTO() {}
		
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Boolean isIndexable() {
		return indexable;
	}
	public void setIndexable(boolean indexable) {
		this.indexable = indexable;
	}
	public Boolean isFsConsistent() {
		return fsConsistent;
	}
	public void setFsConsistent(boolean fsConsistent) {
		this.fsConsistent = fsConsistent;
	}
	
	@Override
	public String toString() {
		// Gives, for example, "CloudPointAssetDTO [Id : a1, Indexable : true, FS Consistent :
		// false ]".
		return "CloudPointAssetDTO [Id : " + id + ", Indexable : " + indexable.toString() + ", FS Consistent : " + fsConsistent.toString() + " ]" ;
	}
}
