/*
 * Declares the image-share calls made against a named server. Four lookups take a JSON filter, and
 * a metadata reload takes a request object. Each call returns JSON or throws MsdpxException.
 */
package com.cyvira.spws.imageshare.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.imageshare.dto.SpwsImageshareRequest;

public interface SpwsImageShareClient {
   JsonNode getImageList(String server, JsonNode imagesFilter) throws MsdpxException;
   
   JsonNode getAmiList(String server, JsonNode amisFilter) throws MsdpxException;
   
   JsonNode getCloudVmIdsList(String server, JsonNode amisFilter) throws MsdpxException;

   JsonNode getDRInCloud(String server, JsonNode imagesFilter) throws MsdpxException;

   JsonNode reloadMetaData(String server, SpwsImageshareRequest msdpXRequest) throws MsdpxException;
}
