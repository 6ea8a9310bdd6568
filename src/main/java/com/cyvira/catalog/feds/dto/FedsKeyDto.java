/*
 * Describes a JSON:API resource of type frontendDataKeys that carries an id, a minimum and maximum
 * key pair and a timestamp kept as unparsed text, with an accessor pair for each field.
 */
package com.cyvira.catalog.feds.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("frontendDataKeys")
public class FedsKeyDto extends CyviRaResource {
	@Id
	private String id;
	private long minFedsKey;
	private long maxFedsKey;
	private String timeStamp;
	
	public FedsKeyDto(String id, long minFedsKey, long maxFedsKey, String timeStamp) {
		super();
		this.id = id;
		this.minFedsKey = minFedsKey;
		this.maxFedsKey = maxFedsKey;
		this.timeStamp = timeStamp;
	}

	public long getMinFedsKey() {
		return minFedsKey;
	}

	public void setMinFedsKey(long minFedsKey) {
		this.minFedsKey = minFedsKey;
	}

	public long getMaxFedsKey() {
		return maxFedsKey;
	}

	public void setMaxFedsKey(long maxFedsKey) {
		this.maxFedsKey = maxFedsKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
}
