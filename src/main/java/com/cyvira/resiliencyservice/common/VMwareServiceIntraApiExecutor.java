/*
 * Asks the config service for VMware server configurations and returns their ids as a set. The
 * intra-API call is authenticated with a JWT read from the IntraWebappJwt system property, and its
 * query filter admits three VMware server types joined with or. A non-200 status or any exception
 * gives an empty set rather than an error, and the call object is cleaned up whenever it was
 * created.
 */
package com.cyvira.resiliencyservice.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.util.JsonHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

@Component
public class VMwareServiceIntraApiExecutor {
   @Autowired
   private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
   private static final String VMWARE_SERVICE_CONFIGS = "/cyvira/config/servers/vmservers";

   public String getJWT() {
      return System.getProperty("IntraWebappJwt");
   }

   private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareServiceIntraApiExecutor.class);
   ObjectMapper mapper = new ObjectMapper();

   public Set<String> getVMwareConfigsFromVMwareService() {
      IntraApiCall intraApiCall = null;
      Set<String> vmwareConfigsSet = new HashSet<>();
      String filter = UriUtils.encodeQuery("?filter=(serverType+eq+'VMWARE_VIRTUAL_CENTER_SERVER')+or+(serverType+eq+'VMWARE_ESX_SERVER')+or+(serverType+eq+'VMWARE_RESTORE_ESX_SERVER')", StandardCharsets.UTF_8);

      try {
         intraApiCall = this.intraApiCallFactory.createIntraApiCall("/cyvira/config/servers/vmservers" + filter, HttpMethod.GET, this.getJWT());
         int apiResponse = intraApiCall.getResponseCode();
         // Only status 200 is read; any other status leaves the set empty and logs nothing.
         if (apiResponse == HttpStatus.OK.value()) {
            String response = intraApiCall.getResponseBody();
            JsonNode vmwareServiceResponse = this.mapper.readTree(response);
            ArrayNode vmwareConfigs = JsonHelper.toArrayNode(vmwareServiceResponse.path("data"));
            LOGGER.error("vmware Configs:" + JsonHelper.convert(vmwareConfigs));

            // Each element of data adds its id text, and duplicate ids fold into a single entry.
            for (JsonNode vmwareConfigObj : vmwareConfigs) {
               vmwareConfigsSet.add(vmwareConfigObj.path("id").asText());
            }
         }
      } catch (Exception exception) {
         LOGGER.error("[getVMwareConfigsFromVMwareService] Failed to retrieve VMware configs from config service: ", exception);
      } finally {
         if (intraApiCall != null) {
            intraApiCall.cleanup();
         }

      }

      return vmwareConfigsSet;
   }
}
