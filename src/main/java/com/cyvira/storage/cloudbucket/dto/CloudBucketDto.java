/*
 * Holds one cloud bucket as a JSON:API resource of type "cloudBucket", identified by bucketId, and
 * as an Authorizable with a fixed cloud-bucket namespace. Fields marked @JsonIgnore (storage
 * server type, id and name, and the bucket API version) are kept on the object but never written
 * to or read from JSON. The class-level JsonInclude leaves null and empty values out of the
 * output.
 */
package com.cyvira.storage.cloudbucket.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.storage.diskvolume.dto.ObjectLockConfiguration;
import com.cyvira.storage.storageserver.dto.CloudAttributes;
import com.cyvira.storage.util.StorageConstants;

/**
 * The type name comes from CloudBucketResourceType, so the JSON:API type and that constant cannot
 * drift apart.
 */
@Type(CloudBucketResourceType.CLOUD_BUCKET_TYPE)
@JsonInclude(content = JsonInclude.Include.NON_NULL, value = JsonInclude.Include.NON_EMPTY)
@SuppressWarnings("squid:S1948")
public class CloudBucketDto extends CyviRaResource implements Authorizable {
	/**
	 * JSON:API uses bucketId as the resource id.
	 */
	@Id
	private String bucketId;
	@JsonIgnore
	private String storageServerType;
	@JsonIgnore
	private String storageServerId;
	@JsonIgnore
	private String storageServerName;
	private String cloudBucketName;
	@JsonProperty("cloudAttributes")
	private CloudAttributes cloudAttributes;
	/**
	 * As a primitive float this reads 0.0 until set, never null, and is excluded from JSON.
	 */
	@JsonIgnore
	private float cloudBucketApiVersion;
	private ObjectLockConfiguration objectLockConfiguration;

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getStorageServerType() {
		return storageServerType;
	}

	public void setStorageServerType(String storageServerType) {
		this.storageServerType = storageServerType;
	}

	public String getStorageServerId() {
		return storageServerId;
	}

	/**
	 * Whatever is passed is stored unchanged as the storage server id.
	 */
	public void setStorageServerId(String storageServerIdName) {
		storageServerId = storageServerIdName;
	}

	public String getStorageServerName() {
		return storageServerName;
	}

	public void setStorageServerName(String storageServerName) {
		this.storageServerName = storageServerName;
	}

	public String getCloudBucketName() {
		return cloudBucketName;
	}

	public void setCloudBucketName(String cloudBucketName) {
		this.cloudBucketName = cloudBucketName;
	}

	public CloudAttributes getCloudAttributes() {
		return cloudAttributes;
	}

	public void setCloudAttributes(CloudAttributes cloudAttributes) {
		this.cloudAttributes = cloudAttributes;
	}

	public float getCloudBucketApiVersion() {
		return cloudBucketApiVersion;
	}

	public void setCloudBucketApiVersion(float cloudBucketApiVersion) {
		this.cloudBucketApiVersion = cloudBucketApiVersion;
	}

	public ObjectLockConfiguration getObjectLockConfiguration() {
		return objectLockConfiguration;
	}

	public void setObjectLockConfiguration(ObjectLockConfiguration objectLockConfiguration) {
		this.objectLockConfiguration = objectLockConfiguration;
	}

	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		return new Namespace(StorageConstants.CLOUD_BUCKET_NAMESPACE);
	}
}
