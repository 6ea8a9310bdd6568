/*
 * Serves the list of supported plugins and single plugins by type over GET, hands every lookup to
 * SupportedPluginsService and wraps each result in a 200 response. Each path has two handlers with
 * the same media type, told apart by their VersionedResource ranges: the one from 2.0 to 3.0
 * returns PluginInfoDTO and the one from 3.0 returns PluginInfoDTOV3. Only the older single-plugin
 * handler adds an ETag, built from the plugin's generation id. Service exceptions, declared as
 * NBException, are not caught here.
 */
package com.cyvira.config.snapshotprovider.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTOV3;
import com.cyvira.config.snapshotprovider.service.SupportedPluginsService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("supportedPluginsController")
@RequestMapping(value="/config/snapshotproviders/supportedplugins")
public class SupportedPluginsController
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(SupportedPluginsController.class);
    /**
     * Each log line joins this prefix with the per-method tag held in the local who.
     */
    private static final String LOG_PREFIX = SupportedPluginsController.class.getSimpleName();

    @Autowired
    private SupportedPluginsService supportedPluginsService;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    @SuppressWarnings({"unused", "squid:S1068"})
	private MessageSource messageSource;

    @GetMapping(produces = "application/vnd.cyvira+json")
    @ResponseBody
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<List<PluginInfoDTO>> getPluginsList() throws NBException
    {
    	final String who = ":getPluginsList() - ";
    	LOGGER.debug(LOG_PREFIX + who + "called");

    	List<PluginInfoDTO> supportedPluginsList = this.supportedPluginsService.fetchAll();

    	LOGGER.debug(LOG_PREFIX + who + "return");
    	return new ResponseEntity<>(supportedPluginsList, new HttpHeaders(), HttpStatus.OK);
    }

    @GetMapping(produces = "application/vnd.cyvira+json")
    @ResponseBody
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<PluginInfoDTOV3>> getPluginsList_V3() throws NBException
    {
    	// A feature toggle gates the version 3 list. When it is off, the call ends with
    	// UnsupportedOperationException before any logging or service call.
    	if (!this.featureToggle.isFeatureEnabled(1))
    	{
    		throw new UnsupportedOperationException();
    	}

    	final String who = ":getPluginsList_V3() - ";
    	LOGGER.debug(LOG_PREFIX + who + "called");

    	List<PluginInfoDTOV3> supportedPluginsList = this.supportedPluginsService.fetchAll_V3();

    	LOGGER.debug(LOG_PREFIX + who + "return");
    	return new ResponseEntity<>(supportedPluginsList, new HttpHeaders(), HttpStatus.OK);
    }

    @GetMapping(value = "/{pluginType}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<PluginInfoDTO> getPluginByName(@PathVariable String pluginType) throws NBException
    {
    	final String who = ":getPluginByName() - ";
    	LOGGER.debug(LOG_PREFIX + who + "called");
    	LOGGER.debug(LOG_PREFIX + " path variable pluginName = " + pluginType);

    	PluginInfoDTO plugin = supportedPluginsService.getPluginByName(pluginType);
    	// Only this handler sets an ETag. The version 3 single-plugin handler returns empty
    	// headers.
    	HttpHeaders httpHeaders = getPluginETagHttpHeaders(plugin);

    	LOGGER.debug(LOG_PREFIX + who + "return");
    	return new ResponseEntity<>(plugin, httpHeaders, HttpStatus.OK);
    }

    @GetMapping(value = "/{pluginType}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
    public ResponseEntity<PluginInfoDTOV3> getPluginByNameV3(@PathVariable String pluginType) throws NBException
    {
    	final String who = ":getPluginByNameV3() - ";
    	LOGGER.debug(LOG_PREFIX + who + "called");
    	LOGGER.debug(LOG_PREFIX + " path variable pluginName = " + pluginType);

    	PluginInfoDTOV3 plugin = supportedPluginsService.getPluginByNameV3(pluginType);

    	LOGGER.debug(LOG_PREFIX + who + "return");
    	return new ResponseEntity<>(plugin, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Adds an ETag only when both the plugin and its generation id are non-null; otherwise the
     * headers are empty. A null plugin still gets a 200 response with a null body.
     */
    private HttpHeaders getPluginETagHttpHeaders(PluginInfoDTO plugin)
    {
    	HttpHeaders httpHeaders = new HttpHeaders();
    	if (plugin != null)
    	{
    		Integer generationId = plugin.getGenerationId();
    		if (generationId != null)
			{
    			// The null check above lets the Integer unbox into the int parameter of
    			// quoteGenerationId without a NullPointerException.
    			httpHeaders.setETag(quoteGenerationId(generationId));
			}
    	}
    	return httpHeaders;
    }

    private String quoteGenerationId(int generationId)
    {
    	// Wraps the id in double quotes, as the ETag header format requires, so 42 becomes "42"
    	// with the quote marks included.
    	return "\"" + generationId + "\"";
    }
}
