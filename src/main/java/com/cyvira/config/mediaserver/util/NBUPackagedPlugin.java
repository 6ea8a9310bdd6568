/*
 * Supplies the default set of packaged plugin library names. Each call builds a new HashSet of 42
 * names, 21 with the MT suffix and the same 21 without it, so a caller may add or remove entries
 * without affecting later calls.
 */
package com.cyvira.config.mediaserver.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents CyviRa Packaged Plugins
 *
 */
public class NBUPackagedPlugin {

    /**
     * Holds no state; the set comes from a static method, so no instance is needed to get it.
     */
    public NBUPackagedPlugin() {

    }

    public static Set<String> getDefaultPackagedPlugin() {
        // A HashSet keeps no insertion order, so code iterating the result should not rely on the
        // order shown here.
        Set<String> installedPluginSet = new HashSet<String>();
        installedPluginSet.add("libstspizapiMT");
        installedPluginSet.add("libstspithrottlingMT");
        installedPluginSet.add("libstspiswiftMT");
        installedPluginSet.add("libstspisoapwrapperMT");
        installedPluginSet.add("libstspipdMT");
        installedPluginSet.add("libstspimeteringMT");
        installedPluginSet.add("libstspigatewayMT");
        installedPluginSet.add("libstspiencryptMT");
        installedPluginSet.add("libstspicompressMT");
        installedPluginSet.add("libstspiazureMT");
        installedPluginSet.add("libstspiamazonMT");
        installedPluginSet.add("libstspishmemMT");
        installedPluginSet.add("libstspicpMT");
        installedPluginSet.add("libstspicorbaMT");
        installedPluginSet.add("libstspibasicdiskMT");
        installedPluginSet.add("libstspivrtscbrMT");
        installedPluginSet.add("libstspimsdpcldMT");
        installedPluginSet.add("libstspiattMT");
        installedPluginSet.add("libstspirackspaceMT");
        installedPluginSet.add("libstspinearstoreMT");
        installedPluginSet.add("libstspiemc_celerraMT");
        // Each MT name above has its counterpart here without the suffix, in the same order, so
        // adding a plugin to only one half leaves the pair incomplete.
        installedPluginSet.add("libstspizapi");
        installedPluginSet.add("libstspithrottling");
        installedPluginSet.add("libstspiswift");
        installedPluginSet.add("libstspisoapwrapper");
        installedPluginSet.add("libstspipd");
        installedPluginSet.add("libstspimetering");
        installedPluginSet.add("libstspigateway");
        installedPluginSet.add("libstspiencrypt");
        installedPluginSet.add("libstspicompress");
        installedPluginSet.add("libstspiazure");
        installedPluginSet.add("libstspiamazon");
        installedPluginSet.add("libstspishmem");
        installedPluginSet.add("libstspicp");
        installedPluginSet.add("libstspicorba");
        installedPluginSet.add("libstspibasicdisk");
        installedPluginSet.add("libstspivrtscbr");
        installedPluginSet.add("libstspimsdpcld");
        installedPluginSet.add("libstspiatt");
        installedPluginSet.add("libstspirackspace");
        installedPluginSet.add("libstspinearstore");
        installedPluginSet.add("libstspiemc_celerra");
        return installedPluginSet;
    }
}
