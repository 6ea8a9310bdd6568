/*
 * Finds AssetProvider implementations in jar files under a provider directory of the install base
 * and indexes them by the workload types they support. setup collects the jar URLs, and
 * loadAssetProviders builds a class loader over them. That loader is used to load providers
 * through ServiceLoader, initialize each with namespace information, and fill the workload map
 * that AssetManagerFactoryResolver reads. The map is returned to callers directly, not copied.
 */
package com.cyvira.assetservice.resolver;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.AssetProviderContext;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FilePermission;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.stereotype.Component;

@Component
public class AssetProviderResolver
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetProviderResolver.class);

    /**
     * The base is PathConfig.BP_DIR on Windows and NB_INSTALL_DIR elsewhere. Provider jars live in
     * wmc/asset_providers/lib beneath it.
     */
    private static final String BASE_DIR = PathUtil.isWindows() ? PathConfig.BP_DIR : PathConfig.NB_INSTALL_DIR;
    private static final String PROVIDER_DIR = BASE_DIR + PathUtil.FS +
            "wmc" + PathUtil.FS +
            "asset_providers" + PathUtil.FS +
            "lib";

    /**
     * A plain HashMap written only while loading. Readers rely on loading having finished before
     * they look up workloads.
     */
    private Map<String, AssetProvider> assetProviderByWorkload = new HashMap<String, AssetProvider>();

    public Map<String, AssetProvider> getAssetProviders()
    {
        // Returns the live map, so any change a caller makes affects later lookups.
        return assetProviderByWorkload;
    }

    /**
     * To be called only once from the AssetProviderResolverContextListener and populate the Map of all asset providers
     */
    public void setup()
    {
        loadAssetProviders(getJarList());
    }

    public void loadAssetProviders(final List<URL> jars)
    {
        final ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
        // The parent of the new loader is the loader of this class, so provider jars resolve the
        // asset-service API types through it. The privileged action is limited to reading the
        // provider directory.
        URLClassLoader childLoader = AccessController.doPrivileged(
                new PrivilegedAction<URLClassLoader>()
                {
                    @Override
                    public URLClassLoader run()
                    {
                        return new URLClassLoader(jars.toArray(new URL[0]), this.getClass().getClassLoader());
                    }
                }, null, new FilePermission(PROVIDER_DIR, "read")
        );

        // Pointing the thread's context loader at the provider jars lets provider code that loads
        // classes or resources through the context loader find them during initialize.
        Thread.currentThread().setContextClassLoader(childLoader);
        try
        {
            // ServiceLoader creates each AssetProvider listed in service registration files
            // visible to childLoader, one at a time as the iterator advances.
            ServiceLoader<AssetProvider> assetServiceLoader = ServiceLoader.load(AssetProvider.class, childLoader);
            Iterator<AssetProvider> providerIterator = assetServiceLoader.iterator();
            while (providerIterator.hasNext())
            {
                AssetProvider assetProvider = providerIterator.next();
                assetProvider.initialize(getProviderInitializationContext());
                List<String> workloadTypes = assetProvider.getSupportedWorkloadTypes();
                // A provider with a null or empty workload list is still initialized but can never
                // be found by lookup.
                if (null != workloadTypes && !workloadTypes.isEmpty())
                {
                    workloadTypes.forEach(workloadType ->
                    {
                        // When two providers claim the same workload, the later one in iteration
                        // order replaces the earlier one.
                        AssetProvider provider = assetProviderByWorkload.put(workloadType, assetProvider);
                    });
                }
            }
        }
        finally
        {
            // Also when initialize() or the iterator throws, so the listeners after this one keep the web
            // application's loader.
            Thread.currentThread().setContextClassLoader(originalClassLoader);
        }
    }

    public List<URL> getJarList()
    {
        final String who = ":getJarList() -  ";
        List<URL> jars = new ArrayList<>();
        File dir = new File(PROVIDER_DIR);
        // Only direct children whose names end in .jar are taken. listFiles returns null when the
        // directory is missing or unreadable, which gives an empty list and no providers.
        File[] files = dir.listFiles(((directory, name) -> name.endsWith(".jar")));
        if (files != null)
        {
            for (File file : files)
            {
                try
                {
                    jars.add(file.toURI().toURL());
                }
                catch (MalformedURLException e)
                {
                    // A jar whose path cannot become a URL is logged and skipped, and the
                    // remaining jars still load.
                    LOGGER.error(who + "Unable to load assetservice provider with path: " + file.getAbsolutePath());
                }
            }
        }
        return jars;
    }

    private AssetProviderContext getProviderInitializationContext()
    {
        // Each provider gets a new context holding the asset namespace parts and the workload
        // access operation namespace parts as lists.
        AssetProviderContext assetProviderContext = new AssetProviderContext();
        assetProviderContext.setAssetsNamespaceParts(
                IteratorUtils.toList(RootNamespaces.ASSETS_NAMESPACE.iterator()));
        assetProviderContext.setOperationWorkloadAccessNamespaceParts(
                IteratorUtils.toList(AssetServiceConstants.getWorkloadAccessOperationNamespace().iterator()));
        return assetProviderContext;
    }
}
