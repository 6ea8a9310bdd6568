/*
 * Maps an ApiType to the generator for each tree level. Any type outside S3, AZURE and SWIFT gets
 * null.
 */
package com.cyvira.cloud.mgmt.generator;

import com.cyvira.cloud.mgmt.dto.CloudInstanceAliasNode;
import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.dto.CloudProviderNode;
import com.cyvira.cloud.utils.ApiType;

public class NodeMapGeneratorFactory {

	/**
	 * Throws so the class is only used through its static methods, even when instantiated by
	 * reflection.
	 */
	private NodeMapGeneratorFactory() {
		throw new IllegalStateException("Utility class");
	}

	public static ServiceProviderNodeMapGenerator<CloudProviderNode> getCloudProviderNodeMapGenerator(ApiType apiType) {
		ServiceProviderNodeMapGenerator<CloudProviderNode> generator = null;
		switch(apiType) {
			case S3:
			case AZURE:
			case SWIFT:
				generator = ServiceProviderNodeMapGenerator.generator();
				break;
			default:
				break;
		}
		return generator;
	}

	public static InstanceNodeGenerator<CloudInstanceNode> getInstanceNodeGenerator(ApiType apiType) {
		InstanceNodeGenerator<CloudInstanceNode> generator = null;
		switch(apiType) {
			case S3:
			case AZURE:
			case SWIFT:
				generator = InstanceNodeGenerator.generator();
				break;
			default:
				break;
		}
		return generator;
	}

	public static AliasNodeMapGenerator<CloudInstanceAliasNode> getAliasNodeMapGenerator(ApiType apiType) {
		AliasNodeMapGenerator<CloudInstanceAliasNode> generator = null;
		// AZURE shares the S3 alias rule of requiring an alias named after the instance, while
		// SWIFT keeps exactly the listed aliases. A null apiType makes each switch throw
		// NullPointerException.
		switch(apiType) {
			case S3:
			case AZURE:
				generator = AliasNodeMapGenerator.s3Generator();
				break;
			case SWIFT:
				generator = AliasNodeMapGenerator.swiftGenerator();
				break;
			default:
				break;
		}
		return generator;
	}
}
