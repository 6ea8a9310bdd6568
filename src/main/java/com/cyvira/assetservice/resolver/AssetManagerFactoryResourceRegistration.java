/*
 * Registers the serializable resource classes of an asset manager factory with the nbserialize
 * ResourceRegistry so they can be deserialized by name. It merges the factory's asset definition
 * resources and those of each supported named query into one set, which drops exact duplicate name
 * and class pairs. Each class is registered under the workload name, an underscore and the
 * resource name.
 */
package com.cyvira.assetservice.resolver;

import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.configuration.ResourceRegistry;
import com.cyvira.nbserialize.exception.SerializationConfigurationException;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetManagerFactoryResourceRegistration
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetManagerFactoryResourceRegistration.class);

    @Autowired
    private ResourceRegistry resourceRegistry;

    public void registerDtosWithNbserialize(AssetManagerFactory assetManagerFactory)
            throws SerializationConfigurationException, AssetServiceException
    {
        Set<Pair<String, Class<? extends CyviRaResource>>> resources = new HashSet<>();
        resources.addAll(getAssetManagerSerializableResources(assetManagerFactory));
        resources.addAll(getNamedQuerySerializableResources(assetManagerFactory.getSupportedNamedQueries()));
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(":registerDtosWithNbserialize() - Registering serializable Dtos With Nbserialize. resources: "
                    + resources);
        }
        for (Pair<String, Class<? extends CyviRaResource>> serializableResource : resources)
        {
            // For example, workload name wl and resource key Asset give the registry name
            // wl_Asset. The prefix keeps same-named resources of different workloads apart.
            String resourceName =
                    assetManagerFactory.getWorkloadName() + '_' + serializableResource.getKey();
            // A SerializationConfigurationException here ends the loop, and nothing in this class
            // undoes the registrations already made. The caller then closes the factory.
            resourceRegistry.registerDeserializationType(resourceName, serializableResource.getValue());
        }
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetManagerSerializableResources(
            AssetManagerFactory assetManagerFactory)
    {
        // A null set from the factory is treated as an empty set, because addAll throws on null.
        if (null != assetManagerFactory.getAssetDefinitionSerializableResources())
        {
            return assetManagerFactory.getAssetDefinitionSerializableResources();
        }
        return new HashSet<>();
    }

    private Set<Pair<String, Class<? extends CyviRaResource>>> getNamedQuerySerializableResources(
            List<NamedQuery> namedQueries)
    {
        Set<Pair<String, Class<? extends CyviRaResource>>> resources = new HashSet<>();
        if (null != namedQueries)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(":getNamedQuerySerializableResources() - namedQueries: " + namedQueries);
            }
            // Each query must return a non-null set, since addAll would throw on null. A null list
            // of queries yields an empty set.
            for (NamedQuery query : namedQueries)
            {
                resources.addAll(query.getSerializableResources());
            }
        }
        return resources;
    }
}
