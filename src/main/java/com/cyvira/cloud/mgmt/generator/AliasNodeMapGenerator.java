/*
 * Builds the alias nodes of one instance node from the private store's alias lists, wiring each
 * node to its parent in both directions. generateAliasNodes does the matching, and the two factory
 * methods wrap it. The Swift variant returns that result as is, while the S3 variant requires an
 * alias named after the instance and otherwise substitutes a single default alias.
 */
package com.cyvira.cloud.mgmt.generator;

import com.cyvira.cloud.mgmt.dto.CloudInstanceAliasNode;
import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.utils.DefaultAliasUtils;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudInstanceAliasList;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.collections.CollectionUtils;

public interface AliasNodeMapGenerator<T extends CloudInstanceAliasNode> {

	public ConcurrentMap<String, T> generate(CloudInstanceNode parent, List<CloudInstanceAliasList> cloudInstanceAliases);

	public static AliasNodeMapGenerator<CloudInstanceAliasNode> swiftGenerator() {
		return (parent, cloudInstanceAliases) -> {
			// Stays null when parent is null or when either the instance or its provider's
			// resource is missing. Reading the provider needs the instance node's parent to be set
			// already.
			ConcurrentMap<String, CloudInstanceAliasNode> cloudAliasNodes = null;
			if(parent != null) {
				CloudInstance cloudInstance = parent.getResource();
				ServiceProvider serviceProvider = parent.getParent().getResource();
				if(cloudInstance != null && serviceProvider != null) {
					cloudAliasNodes = generateAliasNodes(parent, cloudInstanceAliases);
				}
			}
			return cloudAliasNodes;
		};
	}

	public static AliasNodeMapGenerator<CloudInstanceAliasNode> s3Generator() {
		return (parent, cloudInstanceAliases) -> {
			ConcurrentMap<String, CloudInstanceAliasNode> cloudAliasNodes = null;
			if(parent != null) {
				CloudInstance cloudInstance = parent.getResource();
				ServiceProvider serviceProvider = parent.getParent().getResource();
				if(cloudInstance != null && serviceProvider != null) {
					cloudAliasNodes = generateAliasNodes(parent, cloudInstanceAliases);
					// Example: an instance named a1 with listed aliases x and y gives the map {x,
					// y}. Since there is no key a1, the map becomes only the default alias. x and
					// y were still added to the parent's children, and CloudStoreDBGenerator's
					// later setChildren replaces that map with this one.
					if(!cloudAliasNodes.containsKey(cloudInstance.getName())) {
						/*
						 *  Here the alias map will be initialized again
						 *  with only the default alias, if the
						 *  cloudAliasNodes map doesn't contain an alias
						 *  with the name as that of the parent instance.
						 */
						cloudAliasNodes = new ConcurrentHashMap<>();
						Alias alias = DefaultAliasUtils.getDefaultS3Alias(cloudInstance, serviceProvider);
						CloudInstanceAliasNode cloudAliasNode = new CloudInstanceAliasNode(alias);
						cloudAliasNode.setParent(parent);
						parent.addChild(alias.getName(), cloudAliasNode);
						cloudAliasNodes.put(alias.getName(), cloudAliasNode);
					}
				}
			}
			return cloudAliasNodes;
		};
	}

	public static ConcurrentMap<String, CloudInstanceAliasNode> generateAliasNodes(CloudInstanceNode parent,
	        List<CloudInstanceAliasList> cloudInstanceAliases) {
		// Returns an empty map, not null, when parent or the list is null. A null
		// cloudInstanceAliases occurs when no private store was given.
		ConcurrentMap<String, CloudInstanceAliasNode> cloudAliasNodes = new ConcurrentHashMap<>();
		if(parent != null && cloudInstanceAliases != null) {
			CloudInstance cloudInstance = parent.getResource();
			for (CloudInstanceAliasList cloudInstanceAliasList : cloudInstanceAliases) {
				List<Alias> aliases = cloudInstanceAliasList.getAlias();
				// Every list whose instance name equals this instance's name contributes, so
				// several lists for one instance merge, and lists with null or empty aliases are
				// skipped. An alias name seen twice keeps the later node in both the returned map
				// and the parent's children.
				if(cloudInstance.getName().equals(cloudInstanceAliasList.getInstanceName())
				        && !CollectionUtils.isEmpty(cloudInstanceAliasList.getAlias())) {
					aliases.stream()
							.forEach(alias -> {
								CloudInstanceAliasNode cloudAliasNode = new CloudInstanceAliasNode(alias);
								cloudAliasNode.setParent(parent);
								parent.addChild(alias.getName(), cloudAliasNode);
								cloudAliasNodes.put(alias.getName(), cloudAliasNode);
							});
				}	
			}
		}
		return cloudAliasNodes;
	}
}
