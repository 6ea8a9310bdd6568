package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.config.snapshotprovider.domain.ConfigTemplateV3;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.mapper.PluginDomainMapper;
import com.cyvira.config.snapshotprovider.mapper.PluginDtoMapperV3;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** The jobs of /config/snapshotproviders/supportedplugins: the list (the snapshot management servers support none), an unsupported type. */
public class SupportedPluginsControllerTest {

    private static Answer call(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theSupportedPluginsAreListed() throws Exception {
        Answer list = call("/config/snapshotproviders/supportedplugins");
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.startsWith("{\"data\":["));
    }

    /** The list's V2 path, which the stand-in does not take: a version-one plug-in is mapped to V3, then to the DTO. */
    @Test
    public void aVersionOnePluginKeepsItsInstanceCount() {
        PluginInfo plugin = new PluginInfo();
        plugin.setName("aws");
        plugin.setCount(2);
        assertEquals(Integer.valueOf(2),
                new PluginDtoMapperV3().map(new PluginDomainMapper().map(plugin)).getPluginInstanceCount());
    }

    /** A V3 template as the list's V3 path reads it. */
    @Test
    public void aTemplateKeepsItsHelpText() throws Exception {
        ConfigTemplateV3 template = new ObjectMapper().readValue(
                "{\"name\":\"region\",\"helpText\":\"The region of the account.\"}", ConfigTemplateV3.class);
        assertEquals("The region of the account.", template.getHelpText());
    }

    @Test
    public void anUnsupportedPluginTypeIsNotFound() throws Exception {
        Answer plugin = call("/config/snapshotproviders/supportedplugins/no-such-type");
        assertEquals(plugin.toString(), 404, plugin.status);
    }
}
