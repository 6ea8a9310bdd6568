/*
 * Builds a CloudStore model from the in-memory cloud store database. It keeps only the instances
 * flagged customizable and gives every instance with children a list of its aliases under that
 * instance's name. Instances and alias lists are gathered in the order the database's maps return
 * their values, and the resulting object carries a fixed version string.
 */
package com.cyvira.cloud.config;

import com.cyvira.cloud.mgmt.dto.CloudInstanceAliasNode;
import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.dto.CloudStoreDB;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudInstanceAliasList;
import com.cyvira.cloudstore.dto.CloudStore;

import java.util.ArrayList;
import java.util.List;

public interface PrivateCloudStoreGenerator {

	/**
	 * Generates private cloudstore object model from the given cloud store DB.
	 * 
	 * @param cloudStoreDB the cloud store DB holding instances and aliases
	 * @return CloudStore with customizable instances and instance aliases
	 */
	static CloudStore generate(CloudStoreDB cloudStoreDB) {
		final CloudStore privateCloudStore = new CloudStore();
		privateCloudStore.setVersion("2.8.1");

		final List<CloudInstance> customCloudInstances = new ArrayList<CloudInstance>();
				
		for (final CloudInstanceNode instanceNode : cloudStoreDB.getCloudInstanceNodeMap().values()) {
			// Boolean.valueOf(String) is true only for "true" in any letter case; null or any
			// other text leaves the instance out.
			if(Boolean.valueOf(instanceNode.getResource().getCustomizable())){
				customCloudInstances.add(instanceNode.getResource());
			}
			
			// Alias lists are built for every instance that has children, whether or not it is
			// customizable.
			if (instanceNode.hasChildren()) {
				final CloudInstanceAliasList cloudInstanceAliases = new CloudInstanceAliasList();
				// The list is tied to its instance only by this name.
				cloudInstanceAliases.setInstanceName(instanceNode.getResource().getName());

				for (final CloudInstanceAliasNode aliasNode : instanceNode.getChildren().values()) {
					Alias alias = aliasNode.getNewCopy();
					cloudInstanceAliases.getAlias().add(alias);
				}
				privateCloudStore.getCloudInstanceAliasList().add(cloudInstanceAliases);
			}
		}
		
		privateCloudStore.setCloudInstance(customCloudInstances);
		return privateCloudStore;
	}

}
