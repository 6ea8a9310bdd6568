/*
 * Implements the image-share client on top of SpwsBaseClient. The four lookups share
 * getInfoCommon, which flattens the JSON filter into a map and issues a GET to a fixed sub-path.
 * reloadMetaData instead POSTs the request object. Each operation hands handleRequest its own
 * distinct integer error code, and the JSON body of the response is returned unchanged.
 */
package com.cyvira.spws.imageshare.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.client.SpwsBaseClient;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequest;

import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class SpwsImageShareClientImpl extends SpwsBaseClient implements SpwsImageShareClient {
   private final static ILogger LOGGER = LoggerFactory.getLogger(SpwsImageShareClientImpl.class);

   @Override
   public JsonNode getImageList(String server, JsonNode imagesFilter) throws MsdpxException {
      return getInfoCommon(server, imagesFilter, "/imageshare/cloudimages", 4506);
   }

   @Override
   public JsonNode getAmiList(String server, JsonNode amisFilter) throws MsdpxException {
      return getInfoCommon(server, amisFilter, "/imageshare/ami_ids", 4508);
   }

   @Override
   public JsonNode getCloudVmIdsList(String server, JsonNode amisFilter) throws MsdpxException {
      return getInfoCommon(server, amisFilter, "/imageshare/cloud_vm_ids", 4522);
   }

   @Override
   public JsonNode getDRInCloud(String server, JsonNode requestNode) throws MsdpxException {
      return getInfoCommon(server, requestNode, "/imageshare/dr_in_cloud", 4509);
   }

   @Override
   public JsonNode reloadMetaData(String server, SpwsImageshareRequest msdpXRequest) throws MsdpxException {

      HttpMethod method = HttpMethod.POST;
      String subUrl = "/imageshare/reload_metadata";
      // Uses the handleRequest overload without a query map: the request object goes in the body
      // position and the reply is read as a JsonNode.
      ResponseEntity<JsonNode> response = handleRequest(method, server, subUrl, 4507, msdpXRequest, JsonNode.class);
      return response.getBody();
   }

   /**
    * Shared by every lookup; only the sub-path and error code differ. For example, a filter
    * {"lsuName":"x"} becomes a map with lsuName mapped to x.
    */
   private JsonNode getInfoCommon(String server, JsonNode filter, String subUrl, int errorCode) throws MsdpxException {

      HttpMethod method = HttpMethod.GET;
      // A fresh mapper is built on each call; it is used only for the conversion below.
      ObjectMapper mapper = new ObjectMapper();

      // the filter's fields are sent as query parameters
      Map<String, String> filterParams = mapper.convertValue(filter, Map.class);
      // Passes null in the body position, so the GET carries its data only through filterParams.
      ResponseEntity<JsonNode> response = handleRequest(method, server, subUrl, filterParams, errorCode, null, JsonNode.class);
      return response.getBody();
   }
}
