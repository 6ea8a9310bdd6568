/*
 * Creates one CloudInstanceNode under a given provider node, returning null for a null instance.
 */
package com.cyvira.cloud.mgmt.generator;

import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.dto.CloudProviderNode;
import com.cyvira.cloudstore.dto.CloudInstance;

public interface InstanceNodeGenerator<T extends CloudInstanceNode> {

	public T generate(CloudProviderNode parent, CloudInstance cloudInstance);
	public static InstanceNodeGenerator<CloudInstanceNode> generator() {
		return (parent, cloudInstance) -> {
			CloudInstanceNode cloudInstanceNode = null;
			if(cloudInstance != null) {
				// Writes the provider's version onto the passed instance before the node is built
				// from it, so the caller's CloudInstance is changed as well.
				cloudInstance.setVersion(parent.getResource().getVersion());
				cloudInstanceNode = new CloudInstanceNode(cloudInstance);
				cloudInstanceNode.setParent(parent);
			}
			return cloudInstanceNode;
		};	
	}
}
