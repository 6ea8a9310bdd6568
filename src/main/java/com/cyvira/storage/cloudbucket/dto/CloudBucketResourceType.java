/*
 * Holds the JSON:API type name for cloud buckets; the private constructor prevents instances.
 */
package com.cyvira.storage.cloudbucket.dto;

public class CloudBucketResourceType {

	public static final String CLOUD_BUCKET_TYPE = "cloudBucket";

	private CloudBucketResourceType() {
	}
}
