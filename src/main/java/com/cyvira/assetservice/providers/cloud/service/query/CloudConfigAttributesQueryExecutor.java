/*
 * Answers a cloud configuration-attributes query by choosing, from the "attribute" parameter, one
 * of three builders: service domains, field descriptions, or configured providers. The
 * service-domain and configured-provider paths both read projection rows from the repository, then
 * call getValidCPs. That method sends one instances-API request per provider through the shared
 * executor and gathers the reported CP host names. Rows whose CP host is absent from that set are
 * dropped before view-access checks are applied. The chosen result is stored on a
 * CloudConfigAttributesDto and cast to the caller's requested type.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudConfigAttributesDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudConfiguredProvidersDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudFieldDescriptionsDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainDetailsDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainsDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainsProjectionDto;
import com.cyvira.assetservice.providers.cloud.dto.CpDetailsDto;
import com.cyvira.assetservice.providers.cloud.repository.CloudRepository;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.assetservice.providers.cloud.util.Util;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class CloudConfigAttributesQueryExecutor implements CloudQueryExecutor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudConfigAttributesQueryExecutor.class);

    @Autowired
    private CloudRepository cloudRepository;

    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    @Autowired
    private CloudCheckAccessHelper cloudCheckAccessHelper;

    /**
     * Runs the instances-API calls in getValidCPs concurrently, one task per provider.
     */
    @Autowired
    protected ExecutorService executorService;

    /**
     * Used only by callInstancesAPI to send the GET request to each provider's instances endpoint.
     */
    @Autowired
    protected RestClient restClient;

     /**
     * This method returns the requested configuration attributes like list of service domains,
     * the field descriptions and configured providers.
     *
     * All the information returned is fetched at run time and filtered based on the access controls.
     *
     * Based on value passed for attribute parameter, possible resource attributes returned in the DTO class instance are:
     *    1. configuredProviders
     *    2. filterCriteriaAttributes
     *    3. serviceDomains
     *
     * Returns null when no attribute parameter is given.
     */
    @Override
    public <T> T execute(QueryContext queryContext, Class<T> type) {
        String who = ":CloudConfigAttributesQueryExecutor::execute()";
        // A query with no "attribute" key gets null rather than an empty DTO, so callers must
        // handle null.
        if (!queryContext.getParameters().containsKey("attribute"))
            return null;

        CloudConfigAttributesDto cloudConfigAttributesDto = new CloudConfigAttributesDto("cloud-config-attributes");
        try {
            // Matching ignores case, so "SERVICEDOMAINS" and "serviceDomains" both select this
            // branch; each branch fills just one field of the DTO.
            if ("serviceDomains".equalsIgnoreCase(queryContext.getParameters().get("attribute").toString())) {
                cloudConfigAttributesDto.setServiceDomains(getServiceDomains(queryContext));
            } else if ("filterCriteriaAttributes".equalsIgnoreCase(queryContext.getParameters().get("attribute").toString())) {
                cloudConfigAttributesDto.setFieldDescriptions(getFieldDescriptions(queryContext));
            } else if ("configuredProviders".equalsIgnoreCase(queryContext.getParameters().get("attribute").toString())) {
                cloudConfigAttributesDto.setConfiguredProviders(getConfiguredProviders(queryContext));
            } else {
                // Any other attribute value ends here: the value is logged and a localized
                // BadArgumentException leaves execute, naming the parameters field and echoing the
                // bad value.
                LOGGER.error(who + "Received invalid attribute parameter value : " + queryContext.getParameters().get("attribute").toString());
                String message = cloudLocalizationUtils.localize("cloud.errorstring.invalid.input.values", queryContext.getContext().getLocale());
                throw new BadArgumentException(Collections.singletonList(message), Collections.singletonMap(cloudLocalizationUtils.localize("cloud.fieldname.parameters", queryContext.getContext().getLocale()),  cloudLocalizationUtils.localize("cloud.errorstring.badparams", queryContext.getContext().getLocale(), queryContext.getParameters().get("attribute").toString())));
            }
        } catch (CouldNotExecuteQueryException ex) {
            LOGGER.error(who + "Exception while fetching details from DB: " + ex.getMessage(), ex);
            // The repository wraps its failure, and the cause is rethrown so that callers see the
            // underlying AssetServiceException instead of the wrapper.
            throw (AssetServiceException) ex.getCause();

        } catch (AssetServiceException e) {
            LOGGER.error(who + "Exception: " + e.getMessage(), e);
            throw e;
        }
        LOGGER.debug(who + "Response: " + cloudConfigAttributesDto);
        // Class.cast throws ClassCastException when the requested type cannot hold a
        // CloudConfigAttributesDto.
        return type.cast(cloudConfigAttributesDto);
    }

    /**
     * Returns the servicedomains information authorized for the user.
     */
    private List<CloudServiceDomainsDto> getServiceDomains(QueryContext queryContext) throws CouldNotExecuteQueryException {
        // Rows hold one provider, service domain, CP host and region each; the same provider can
        // appear on many rows.
        List<CloudServiceDomainsProjectionDto> cloudServiceDomainsProjectionDtos = cloudRepository.findServiceDomainDetails(queryContext);
        // Collecting into a set means each provider's instances API is called only once, however
        // many rows name it.
        Set<String> configuredProviders = cloudServiceDomainsProjectionDtos.stream().map(CloudServiceDomainsProjectionDto::getProvider).collect(Collectors.toSet());
        //Keep only the entries whose CP host is reported by the instances API
        Set<String> validCPs = getValidCPs(configuredProviders);
        //Group the response by provider
        Map<String, List<CloudServiceDomainsProjectionDto>> providerServiceDomainMap = cloudServiceDomainsProjectionDtos
                .stream()
                .filter(dto -> validCPs.contains(dto.getCpHost()))
                .collect(Collectors.groupingBy(CloudServiceDomainsProjectionDto::getProvider));
        // Rows grouped under the "unknown" provider are dropped only after grouping, so they never
        // reach the response.
        providerServiceDomainMap.remove("unknown");

        //Build response by applying access control
        return providerServiceDomainMap.entrySet().stream()
                .map(serviceDomainProjectionEntry -> mapToServiceDomainDetails(serviceDomainProjectionEntry, queryContext.getAuthContext()))
                .filter(dto -> dto.getServiceDomainDetails().size() > 0).collect(Collectors.toList());
    }

    /**
     * Builds one provider's entry by grouping its rows by service domain. A domain is kept only
     * when at least one of the DTO's supported asset types passes the view-access check in that
     * domain's namespace. The caller drops providers that end up with no domains.
     */
    private CloudServiceDomainsDto mapToServiceDomainDetails(Map.Entry<String, List<CloudServiceDomainsProjectionDto>> serviceDomainProjectionEntry, AuthorizationContext authContext) {
        CloudServiceDomainsDto serviceDomainDto = new CloudServiceDomainsDto(serviceDomainProjectionEntry.getKey());
        //Group the service domains per provider by service domain name
        Map<String, List<CloudServiceDomainsProjectionDto>> serviceDomainDtoMapByName = serviceDomainProjectionEntry.getValue().stream().collect(Collectors.groupingBy(CloudServiceDomainsProjectionDto::getServiceDomain));
        List<CloudServiceDomainDetailsDto> serviceDomainDetails = new ArrayList<>(serviceDomainDtoMapByName.size());
        for (Map.Entry<String, List<CloudServiceDomainsProjectionDto>> serviceDomainEntry : serviceDomainDtoMapByName.entrySet()) {
            // All rows in the group share the service domain and provider, so the first row
            // supplies the namespace and display name.
            CloudServiceDomainsProjectionDto sd = serviceDomainEntry.getValue().get(0);
            Namespace namespace = Constants.getNamespaceForServiceDomain(sd.getProvider().toUpperCase(), sd.getServiceDomain());
            // Access is checked per asset type, so one domain can expose only part of the
            // supported types.
            Set<String> permittedAssetTypes = new HashSet<>(serviceDomainDto.getSupportedAssetTypes().size());
            for (String type : serviceDomainDto.getSupportedAssetTypes()) {
                if (cloudCheckAccessHelper.checkViewAccess(Constants.getNamespaceForAssetType(namespace, type), authContext)) {
                    permittedAssetTypes.add(type);
                }
            }
            if (!permittedAssetTypes.isEmpty()) {
                CloudServiceDomainDetailsDto details = new CloudServiceDomainDetailsDto(serviceDomainEntry.getKey(), sd.getServiceDomainName());
                // The namespace string lets the client link this domain to its access-control
                // entry.
                details.setAccessControlId(namespace.toString());
                details.setPermittedAssetTypes(permittedAssetTypes);
                // Only this domain's rows feed the CP details, so hosts from other domains are not
                // mixed in.
                details.setCpDetails(getCpDetails(serviceDomainEntry.getValue()));
                serviceDomainDetails.add(details);
            }
        }
        serviceDomainDto.setServiceDomainDetails(serviceDomainDetails);
        return serviceDomainDto;
    }

    /**
     * Groups the rows by CP host and lists the regions for each host in row order, keeping
     * duplicates. For example, rows (h1, r1), (h1, r2) and (h2, r1) give h1 → [r1, r2] and h2 →
     * [r1].
     */
    private List<CpDetailsDto> getCpDetails(List<CloudServiceDomainsProjectionDto> serviceDomainDetails) {
       Map<String, List<String>> cpRegionMap = serviceDomainDetails.stream().collect(
               Collectors.groupingBy(CloudServiceDomainsProjectionDto::getCpHost,
                       Collectors.mapping(CloudServiceDomainsProjectionDto::getRegion, Collectors.toList())));
       return cpRegionMap.entrySet().stream().map(cpDetail -> new CpDetailsDto(cpDetail.getKey(), cpDetail.getValue())).collect(Collectors.toList());
    }

    /**
     * Returns field descriptions for the applied filters set by user for fetching the assets
     */
    private List<CloudFieldDescriptionsDto> getFieldDescriptions(QueryContext queryContext) {
        // Provider-specific descriptions come first, and tag descriptions are appended after them.
        List<CloudFieldDescriptionsDto> fieldDescriptions = getProviderFieldDescriptions(queryContext.getFilter());
        //Add resource tags information for assets matching the filtering criteria requested by user
        List<Integer> assetIds = cloudRepository.findAuthorizedAssetIdsByQuery(queryContext);
        // With no authorized assets the tag lookup is skipped, and only the provider descriptions
        // are returned.
        if (!assetIds.isEmpty()) {
            // Each tag becomes a description with label "tag:<name>" and path "tags/<name>", with
            // single quotes doubled to match the quoted-literal syntax of the filter. For example,
            // the tag team's gives the path tags/team''s.
            List<CloudFieldDescriptionsDto> tags = cloudRepository.findTagNameForAssets(assetIds).stream()
                    .map(tag -> new CloudFieldDescriptionsDto(tag, "tag:" + tag, "tags/" + tag.replaceAll("'", "''"))).collect(Collectors.toList());

            fieldDescriptions.addAll(tags);
        }
        return  fieldDescriptions;
    }

    private List<CloudFieldDescriptionsDto> getProviderFieldDescriptions(String filter) {
        // A fresh list is used so that tags appended later do not change the shared constant
        // description list.
        List<CloudFieldDescriptionsDto> fieldDescriptions = new ArrayList<>();
        //From the applied filter get the provider for which user wants assets
        String provider = null;
        // The first provider key whose pattern matches wins, in the map's key iteration order.
        for (String supportedProvider : Constants.cloudProviderDetailsMap.keySet()) {
            // The pattern ignores case and looks for "location", one optional character,
            // whitespace, "eq", whitespace, then the provider name in quotes anywhere in the
            // filter. For example, "locations EQ 'p1'" matches the key p1, but "location='p1'"
            // does not, because whitespace is required around eq.
            if (filter.matches(String.format("(?i:.*location.?\\s+eq\\s+'%s'.*)", supportedProvider.toLowerCase()))) {
                provider = supportedProvider.toLowerCase();
                break;
            }
        }
        // When no provider is named in the filter, the list stays empty and only tags can be
        // added.
        if (provider != null) {
            // The lookup uses the lowercased key, so the description map must be keyed by
            // lowercase provider names.
            fieldDescriptions.addAll(Constants.CLOUD_PROVIDER_FILED_DESCRIPTIONS.get(provider));
        }
        return fieldDescriptions;
    }

    /**
     * Returns the set of configured providers the user is allowed to view.
     */
    private Set<CloudConfiguredProvidersDto> getConfiguredProviders(QueryContext queryContext) throws AssetServiceException {
        String who = ":CloudConfigAttributesQueryExecutor::populateConfiguredProviders()";

        // The same projection rows as for service domains, but read without the query context, so
        // every configured provider row is considered.
        List<CloudServiceDomainsProjectionDto> configuredProvidersProjectionDto = cloudRepository.findConfiguredProviders();
        //Fetch the CP hosts reported by the instances API for the configured plugins
        Set<String> validCPs = getValidCPs(configuredProvidersProjectionDto.stream().filter(dto -> !"unknown".equalsIgnoreCase(dto.getProvider())).map(CloudServiceDomainsProjectionDto::getProvider).collect(Collectors.toSet()));
        // Everything in the pipeline, including access checks and provider lookups, runs inside
        // the try, so any failure becomes an AssetServiceException.
        try {
            //Filter the configured providers against the valid CPs
            //Filter and apply access controls
            return configuredProvidersProjectionDto.stream()
                    .filter(dto -> !"unknown".equalsIgnoreCase(dto.getProvider()))
                    .filter(dto -> validCPs.contains(dto.getCpHost()))
                    .filter(dto -> cloudCheckAccessHelper.checkSMSViewAccess(Constants.getNamespaceForPlugin(dto.getProvider().toUpperCase()), queryContext.getContext().getAuthContext()))
                    .map(dto -> Util.getProviderDetails(dto.getProvider()))
                    .map(cloudProviderDto -> new CloudConfiguredProvidersDto(cloudProviderDto.getProvider(), cloudProviderDto.getProvider(), cloudProviderDto.getDisplayName()))
                    .collect(Collectors.toSet());
        } catch (Exception e) {
            LOGGER.error(who + "Exception: " + e.getMessage(), e);
            // The original exception's message and cause are kept on the wrapper.
            throw new AssetServiceException(e.getMessage(), e);
        }

    }

    /**
     * Queries the instances API of each configured plugin in parallel and collects the CP host names.
     *
     * @return valid CP List
     */
    private Set<String> getValidCPs(Set<String> configuredProviders) {
        // Hosts from all providers go into one set, so the result cannot tell which provider
        // reported a host.
        Set<String> validCPs = new HashSet<>();
        // Futures are keyed by provider so that the second loop can wait on each one by name.
        Map<String, Future<Set<String>>> taskResult = new HashMap<>(configuredProviders.size());
        HttpHeaders httpHeaders = new HttpHeaders();
        // The headers object is built once and shared by every request.
        httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/vnd.cyvira+json;version=6.0");
        httpHeaders.set("X-CyviRa-Skip-Plugin-Details", "true");
        String who = ":CloudConfigAttributesQueryExecutor::getValidCPs()";
        for (String pluginType : configuredProviders) {
            String url = "/config/snapshotproviders/configuredplugins/" + pluginType + "/instances";
            RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET, null, httpHeaders);
            try {
                // Every request is submitted before any result is awaited, so the calls overlap
                // and the total wait is roughly that of the slowest one.
                taskResult.put(pluginType, executorService.submit(() -> callInstancesAPI(pluginType, requestDetails)));
            } catch (Exception e) {
                // A task that cannot be submitted is logged, and no future is stored for that
                // provider.
                LOGGER.error(who + "Failed to fetch instances for " + pluginType + "due to" + e.getMessage());
            }
        }
        //Consolidate the results
        for (String pluginType : configuredProviders) {
            try {
                // Blocks until this provider's call finishes. Because all calls were started
                // first, the order of waiting does not add delay.
                validCPs.addAll(taskResult.get(pluginType).get());
            } catch (InterruptedException e) {
                LOGGER.error(who + "InterruptedException for provider:" + pluginType + "::" + e.getMessage(), e);
                // Re-setting the interrupt flag lets code further up see the interruption, while
                // the loop still collects the remaining providers.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                // A failed call only loses that provider's hosts, which means all of its rows are
                // filtered out later as invalid.
                LOGGER.error(who + "ExecutionException while fetching response from instances API for provider:" + pluginType + "::" + e.getMessage(), e);
            }
        }
        return validCPs;
    }

    /**
     * Calls the plugin instances API and returns the CP host names it reports.
     */
    private Set<String> callInstancesAPI(String pluginType, RequestDetails requestDetails) {
        Set<String> validCPs = new HashSet<>();
        // The call runs on an executor thread, so any exception it throws reaches getValidCPs as
        // an ExecutionException.
        ResponseDetails<String> response = restClient.execute(requestDetails, String.class);

        // Any status other than 200 OK yields an empty set, so that provider's rows are filtered
        // out without an error being raised.
        if (response.getStatus() == HttpStatus.OK) {
            extractCpsFromResponse(validCPs, new JSONObject(response.getResponseBody()));
        }
        return validCPs;
    }

    private void extractCpsFromResponse(Set<String> validCPs, JSONObject result) {
        // The body is expected in the form {"data":[{"attributes":{"cloudpointHostname":...}}]}.
        // In org.json, a missing key throws JSONException, which surfaces in getValidCPs as an
        // ExecutionException.
        JSONArray array = result.getJSONArray("data");
        if (array.length() > 0) {
            for (int i=0; i< array.length(); i++) {
                // For example, data [{"attributes":{"cloudpointHostname":"h1"}}] adds "h1".
                // toString also turns non-string values into host strings.
                validCPs.add(array.getJSONObject(i).getJSONObject("attributes").get("cloudpointHostname").toString());
            }
        }
    }
}
