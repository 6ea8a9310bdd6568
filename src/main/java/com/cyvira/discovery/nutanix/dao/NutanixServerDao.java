/*
 * Looks up AHV cluster assets through named queries on the "assets" collection, scoped to the
 * "ahv" workload. Each returned row is re-serialized with Jackson so that single fields can be
 * read from it. Any failure during the query or the parsing is wrapped in IllegalStateException.
 * getClusterByName resolves one name from a single unpaged request, while getAllClusters pages
 * through every cluster to build a map from cluster name to backup host.
 */
package com.cyvira.discovery.nutanix.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.exception.NBException;
import com.cyvira.discovery.nutanix.NutanixDiscoveryConstants;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * This class contains access host operations for Nutanix server
 *
 */
@Component
public class NutanixServerDao extends AccessHostHelper {

    @Autowired
    public NutanixServerDao(IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil) {
        super(intraApiCallFactory, nbslutil, DiscoveryWorkload.ahv);
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixServerDao.class);
    
    public String getClusterByName(AssetServiceClientUtil assetServiceClientUtil, String server) throws NBException,NotInRepositoryException {
		// quotes inside the name are doubled so the value cannot end the filter literal
		String escapedServer = server == null ? null : server.replace("'", "''");
		// With the escaping above, a name such as ab'c becomes the literal 'ab''c'. A null name
		// puts the text null into the filter.
		String filter = "assetType eq 'cluster' and clusterName eq '" + escapedServer + "'";
		List<String> fields = new ArrayList<>();
		fields.add("clusterName");
		String clusterResponse = null;
		
		NamedQueryRequestDto namedQueryRequestDto = new NamedQueryRequestDto("assets", Arrays.asList(new String[]{"ahv"}), null,
				filter, null, fields);

		try {
			ObjectMapper mapper = new ObjectMapper();

			Page<Object> responseList = assetServiceClientUtil.executeNamedQuery(namedQueryRequestDto);

			// When several rows match, each one overwrites clusterResponse, so the last row's name
			// wins. A row without clusterName yields an empty string, not null, because
			// path().asText() gives empty text for a missing node.
			for (Object cluster : responseList) {
				String jsonResponseString = mapper.writeValueAsString(cluster);

				JsonNode jsonTree = mapper.readTree(jsonResponseString);
				clusterResponse = jsonTree.path("clusterName").asText();
			}
		} catch (Exception e) {
			LOGGER.error("Exception occur wile getting the cluster information from asset service ");
			LOGGER.error("Exception message: " + e.getLocalizedMessage());
			throw new IllegalStateException(e);
		}
		
		// clusterResponse stays null only when the query returned no rows at all.
		if (clusterResponse == null) {
			throw new NotInRepositoryException();
		}
		return clusterResponse;
	}
    
    public Map<String,String> getAllClusters(AssetServiceClientUtil assetServiceClientUtil) throws NBException{
    	Map<String,String> responseMap = new HashMap<String,String>();
        int offset = 0;
        int responseSize = 0;
    	String filter = "assetType eq 'cluster'";
		List<String> fields = new ArrayList<>();
		fields.add("clusterName");
		fields.add("backupHost");
		
		NamedQueryRequestDto namedQueryRequestDto = new NamedQueryRequestDto("assets", Arrays.asList(new String[]{"ahv"}), null,
				filter, null, fields);
		try {
            // Rows are requested NB_MAX_PAGE_SIZE at a time, and the loop ends on the first page
            // shorter than that size. For example, with a page size of 100 and 250 clusters,
            // offsets 0, 100 and 200 are fetched, and the 50-row page stops the loop. With exactly
            // 200 clusters, a third, empty page is fetched before the loop ends.
            do {
                ObjectMapper mapper = new ObjectMapper();
                Page<Object> cluster = assetServiceClientUtil.executeNamedQuery(namedQueryRequestDto,
                        NutanixDiscoveryConstants.NB_MAX_PAGE_SIZE, offset);
                responseSize = cluster.getContent().size();
                offset += NutanixDiscoveryConstants.NB_MAX_PAGE_SIZE;
    			for (Object response : cluster) {
					String jsonresponse = mapper.writeValueAsString(response);
					JsonNode json = mapper.readTree(jsonresponse);
					String clusterName = json.path("clusterName").asText();
					String discoveryHost = json.path("backupHost").asText();
	                // A missing backupHost reads as an empty string, so that cluster is logged and
	                // left out of the map. A repeated clusterName keeps the host from the last row
	                // seen.
	                if(discoveryHost != null && !discoveryHost.isEmpty()) {
						responseMap.put(clusterName, discoveryHost);
	                } else {
	                	LOGGER.debug("Skipping discovery job for cluster " +clusterName+". DiscoveryHost is null");
	                }
    			}
    	      } while (responseSize >= NutanixDiscoveryConstants.NB_MAX_PAGE_SIZE);
		}catch(Exception e) {
			LOGGER.error("Exception occur wile getting the cluster information from asset service ");
			LOGGER.error("Exception message: " + e.getLocalizedMessage());
			throw new IllegalStateException(e);
		}
		return responseMap;
    }
}
