/*
 * Serves cloud storage provider descriptions: a filtered, sorted and paged list, a single provider
 * by identifier, Swift region discovery, and a plain list of provider identifiers. The list and
 * single lookups load a CloudStoreDto for a version from the instance service. Each service
 * provider is mapped to a CloudServiceProviderDto carrying its platform's API type. Endpoints or
 * Swift auth locations are then attached from the cloud instances whose provider identifier
 * matches. Provider data returned by the list, lookup and Swift methods first passes a VIEW check
 * through StorageAccessControlHelper, and a failed check on a found provider is audited with its
 * id before UnauthorizedException is thrown. The class keeps no state besides its injected
 * collaborators.
 */
package com.cyvira.storage.cloud.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.dto.AuthUrlDto;
import com.cyvira.cloud.dto.CloudInstanceDto;
import com.cyvira.cloud.dto.CloudPlatformProviderDto;
import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.RegionDto;
import com.cyvira.cloud.dto.ServiceProviderDto;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.instance.service.CloudInstanceService;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.serviceprovider.service.ServiceProviderService;
import com.cyvira.cloud.swift.service.SwiftAliasService;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.cloud.dto.AuthLocationsDto;
import com.cyvira.storage.cloud.dto.AuthTypesDto;
import com.cyvira.storage.cloud.dto.CloudServiceProviderDto;
import com.cyvira.storage.cloud.dto.IdentityNoneDto;
import com.cyvira.storage.cloud.dto.IdentityV2Dto;
import com.cyvira.storage.cloud.dto.IdentityV3Dto;
import com.cyvira.storage.cloud.dto.ProviderRegionDetails;
import com.cyvira.storage.cloud.dto.S3RegionDetailDto;
import com.cyvira.storage.cloud.dto.SwiftRegionRequestDto;
import com.cyvira.storage.cloud.dto.SwiftRegionResponseDto;
import com.cyvira.storage.cloud.dto.UrlAccessMode;
import com.cyvira.storage.cloud.mapper.CloudServiceProviderMapper;
import com.cyvira.storage.cloud.mapper.SwiftDtoToRequestMapper;
import com.cyvira.storage.cloud.mapper.SwiftResponseToRegionDtoMapper;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.util.StorageAccessControlHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.persistence.Entity;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class CloudProviderServiceImpl implements ICloudProviderService {
    /**
     * Collaborators are field-injected by Spring. The instance service supplies platforms together
     * with cloud instances for a requested version, while the service provider service is used for
     * single lookups and the identifier list at a fixed version string.
     */
    @Autowired
    ServiceProviderService xmlServiceProviderService;

    @Autowired
    CloudInstanceService xmlInstanceService;

    @Autowired
    CloudServiceProviderMapper serviceProviderMapper;

    @Autowired
    private SwiftAliasService swiftAliasService;

    @Autowired
    private SwiftDtoToRequestMapper swiftDtoToRequestMapper;

    @Autowired
    SwiftResponseToRegionDtoMapper swiftResponseToRegionDtoMapper;

    @Autowired
    private FilterEvaluator filterEvaluator;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private StorageAudit audit;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudProviderServiceImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public Page<CloudServiceProviderDto> fetchServiceProviderDetails(String version, String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException, CloudManagementException, FilterFormatException {
        // Sorting, query filtering, access filtering and paging all happen in
        // getCloudProviderPage; note that the helper takes filter before version, the reverse of
        // this method.
        return getCloudProviderPage(filter, version, pageRequest);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CloudServiceProviderDto fetchServiceProviderDetailsById(String version, String providerId)
            throws InvalidInputException, CloudManagementException, EntityNotFoundException {

            // The store carries both the platforms with their providers and the cloud instances
            // used later for region details; getProviderByID narrows matching platforms in place
            // while this loop scans them.
            CloudStoreDto cloudStoreDto = xmlInstanceService.getCloudInstanceListDetails(version);
            List<CloudPlatformProviderDto> filteredPlatForms = new ArrayList<>();
            for (CloudPlatformProviderDto platForm : cloudStoreDto.getCloudPlatformProvider()) {
                // Every platform holding a match is appended, so filteredPlatForms can end up with
                // more than one entry, but only index 0 is used below.
                getProviderByID(providerId, filteredPlatForms, platForm);
            }


            // With no match, VIEW access is checked on a bare DTO carrying only the requested id,
            // so a caller lacking access to that id gets the authorization error rather than a
            // not-found result; this branch is not audited.
            if (filteredPlatForms.isEmpty() || filteredPlatForms.get(0).getServiceProvider().isEmpty()) {
                CloudServiceProviderDto checkAccessDto =  new CloudServiceProviderDto();
                checkAccessDto.setProviderId(providerId);
                if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl
                    , checkAccessDto, authorizationSubjectManager, RootNamespaces.VIEW)) {
                    LOGGER.debug("Authoriztion failed for fetchServiceProviderDetails");
                    throw new UnauthorizedException("storage.error.AuthorizationFailed");
                }
                else {
                    throw EntityNotFoundException.throwFor(Entity.class, providerId);
                }
            }


            // getProviderByID left exactly one provider in each matched platform, so get(0) is the
            // matched provider of the first matching platform.
            CloudServiceProviderDto dto = serviceProviderMapper.map(filteredPlatForms.get(0).getServiceProvider().get(0));
            dto.setApiType(filteredPlatForms.get(0).getApiType());

            // Region details must be set after the API type, because setRegionDetails branches on
            // it.
            setRegionDetails(dto, cloudStoreDto.getCloudInstance());

            // This check runs on the fully mapped DTO, and unlike the not-found branch above, a
            // failure is audited with the provider id before the exception is raised.
            if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, dto, authorizationSubjectManager, RootNamespaces.VIEW)) {
                LOGGER.debug("Authoriztion failed for fetchServiceProviderDetails");
                audit.audit(1857, dto.getProviderId());
                throw new UnauthorizedException("storage.error.AuthorizationFailed");
            }
            return dto;
               
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public SwiftRegionResponseDto fetchSwiftRegionList(SwiftRegionRequestDto requestCloudSwiftDto, String providerId)
            throws InvalidInputException, CloudManagementException, EntityNotFoundException,
            InvalidStorageParameterException {
        SwiftRegionResponseDto swiftRegionResponseDto = new SwiftRegionResponseDto();

        // Lookup failures surface here as InvalidStorageParameterException with code 7401, before
        // any access check or Swift call.
        ServiceProviderDto cloudProviderDto = getCloudProviderById(providerId);


        swiftRegionResponseDto.setProviderId(providerId);
        swiftRegionResponseDto.setProviderName(cloudProviderDto.getName());
        swiftRegionResponseDto.setAuthType(requestCloudSwiftDto.getAuthType());
        // Access is checked on the response DTO holding id, name and auth type, before the Swift
        // service is contacted, so a refused caller causes no outbound request.
        if (!StorageAccessControlHelper.checkStorageEntityAccess(accessControl, swiftRegionResponseDto, authorizationSubjectManager, RootNamespaces.VIEW)) {
            LOGGER.debug("Authoriztion failed for fetchSwiftRegionList");
            audit.audit(1858, swiftRegionResponseDto.getProviderId());
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
        }

        // The request mapping runs outside the try, so its exceptions propagate unchanged. Any
        // exception from the Swift call or from mapping its response collapses into the single
        // invalid-credentials error with code 7406.
        String swiftRequestBody = swiftDtoToRequestMapper.map(requestCloudSwiftDto);
        try {
            String swiftRegionsResponse = swiftAliasService.getSwiftRegions(swiftRequestBody);
            swiftRegionResponseDto.setRegionDetails(swiftResponseToRegionDtoMapper.map(swiftRegionsResponse));
        } catch (Exception ex) {
            throw new InvalidStorageParameterException(7406, "storage.error.storageserver.InvalidCredentialDetailsForSwift");
        }
        return swiftRegionResponseDto;
    }

    /**
     * Scans one platform for a provider whose identifier equals providerID, ignoring case. On a
     * match, the platform object itself, not a copy, has its provider list cleared and reduced to
     * that single provider before being appended. The break is needed because the loop is
     * iterating the very list that clear() has just emptied. A platform with no match is left
     * unchanged and not added.
     */
    private void getProviderByID(String providerID, List<CloudPlatformProviderDto> filteredPlatForms,
            CloudPlatformProviderDto platForm) {
        List<ServiceProviderDto> providers = platForm.getServiceProvider();
        for (ServiceProviderDto provider : providers) {
            if (providerID.equalsIgnoreCase(provider.getIdentifier())) {
                CloudPlatformProviderDto filteredPlatForm = platForm;
                filteredPlatForm.getServiceProvider().clear();
                filteredPlatForm.addServiceProvider(provider);
                filteredPlatForms.add(filteredPlatForm);
                break;
            }
        }
    }
    
    /**
     * Return the object of ServiceProviderDto type . 
     * @param providerId
     * @return the first service provider of the first platform found for the identifier
     * @throws InvalidStorageParameterException if the provider cannot be looked up
     */
    private ServiceProviderDto getCloudProviderById(String providerId) throws InvalidStorageParameterException {
        CloudStoreDto cloudDto = null;
        try {
            // A fixed version string is used here rather than a caller-supplied one; both lookup
            // exception types are translated to the same not-found error.
            cloudDto = xmlServiceProviderService.getProviderByIdentifier(providerId, "2.8.1");
        } catch (CloudManagementException | ServiceLayerException e) {
            throw new InvalidStorageParameterException(7401, "storage.error.storageserver.CloudProviderNotFound");
        }
        // Only the first platform and its first provider are used, regardless of how many the
        // lookup returns.
        CloudPlatformProviderDto platformProvider = cloudDto.getCloudPlatformProvider().get(0);
        return platformProvider.getServiceProvider().get(0);
    }

    /**
     * Builds a sorted, filtered and access-checked page of cloud service providers.
     * @param filter
     * @param version
     * @param pageRequest
     * @return the requested page of permitted providers
     * @throws CloudManagementException
     */
    private Page<CloudServiceProviderDto> getCloudProviderPage(String filter, String version,
            LimitOffsetPageRequest pageRequest)
            throws InvalidInputException, CloudManagementException {

        LOGGER.debug("calling getCloudProviderPage");
        List<CloudServiceProviderDto> serviceProviderList = new ArrayList<>();
        List<CloudServiceProviderDto> cpFinalList = null;



        // Every provider of every platform becomes one DTO tagged with its own platform's API
        // type, and each DTO receives region details from the shared instance list.
        CloudStoreDto cloudStoreDto = xmlInstanceService.getCloudInstanceListDetails(version);
        for (CloudPlatformProviderDto plat : cloudStoreDto.getCloudPlatformProvider()) {
            for (ServiceProviderDto provider : plat.getServiceProvider()) {
                CloudServiceProviderDto dto = serviceProviderMapper.map(provider);
                dto.setApiType(plat.getApiType());

                setRegionDetails(dto, cloudStoreDto.getCloudInstance());
                serviceProviderList.add(dto);
            }
        }
        // The list is never null here, so an empty store skips all offset checks and returns an
        // empty page with total 0 for any offset.
        if (null != serviceProviderList && !serviceProviderList.isEmpty()) {
            // Sorting runs on the full list before the query filter and the access filter, which
            // then work on the already sorted list.
            serviceProviderList = getSortedList(serviceProviderList, pageRequest);

            // Filtering based on query parameter
            if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
                NBExpression expression = null;
                // The converter resolves property names in the filter against
                // CloudServiceProviderDto through DefaultEdmProvider, so filters can only
                // reference that class's properties.
                FilterConverter filterConverter = new FilterConverter(
                        new DefaultEdmProvider(CloudServiceProviderDto.class));

                try {
                    expression = filterConverter.convertFilterToExpression(filter, CloudServiceProviderDto.class);
                    serviceProviderList = filterEvaluator.evaluateList(expression, serviceProviderList);
                } catch (NBExpressionVisitException e) {
                    LOGGER.error("Failed to convert the filter to expression. Exception : " + e);
                    // Conversion and evaluation errors both arrive as NBExpressionVisitException
                    // and are rethrown as InvalidArgumentException carrying the visitor's error
                    // code and details.
                    throw new InvalidArgumentException(e.getErrorCode(), e.getErrorDetails());
                }
            }

            //  Filtering with authorization check
            List<? extends Authorizable> permittedProviders = 
                StorageAccessControlHelper.filterStorageEntityListByAccess(accessControl, 
                    (List<Authorizable>) (List) serviceProviderList, authorizationSubjectManager, RootNamespaces.VIEW);
            // From here on only permitted providers count, so both the page content and the
            // reported total reflect what the caller may view.
            cpFinalList = (List<CloudServiceProviderDto>) permittedProviders;

            int offset, limit;

            //  Set 'offset' to the req param. If an invalid value is given, throw an exception.
            try {
                // The request offset is a long. Values above Integer.MAX_VALUE raise
                // ArithmeticException, which is reported with a message citing Integer.MAX_VALUE.
                offset = Math.toIntExact(pageRequest.getOffset());
            } catch (ArithmeticException e) {
                throw new InvalidInputException(new LocalizableMessage("storage.error.page.MaxPageParams",
                        new String[] { Integer.toString(Integer.MAX_VALUE) }));
            }
            limit = pageRequest.getPageSize();

            // Check for invalid offset
            if (offset != 0 && offset >= cpFinalList.size()) {
                // Offset 0 is always accepted, even when no provider is permitted, and yields an
                // empty page. Any other offset must index an existing element: with 3 permitted
                // providers, offsets 1 and 2 pass and 3 fails.
                throw new InvalidInputException(new LocalizableMessage("storage.error.page.InvalidPageParams",
                        new String[] { Integer.toString(offset) }));
            }

            LOGGER.debug("getCloudProviderPage - Page Offset: " + offset + " Page Size: " + limit);

            //  Applying offset and limit on the above filtered list of service providers
            List<CloudServiceProviderDto> cpPageList = new ArrayList<>();
            // The counter walks the permitted list and keeps positions in [offset, offset +
            // limit). For example, with 5 providers, offset 2 and limit 2, positions 0 and 1 are
            // skipped, 2 and 3 are added, and the loop breaks at 4.
            int currentProvider = 0;
            for (CloudServiceProviderDto serviceProvider : cpFinalList) {
                if (currentProvider >= offset + limit) {
                    break;
                }

                if (currentProvider >= offset) {
                    cpPageList.add(serviceProvider);
                }

                currentProvider++;
            }
            LOGGER.debug("Returning list of size :  " + cpPageList.size()
                    + "after filtering out total permitted list of size: " + cpFinalList.size());
            // The page holds only the slice, while the total passed to PageImpl is the full
            // permitted count, so callers can compute further pages.
            return new PageImpl(cpPageList, pageRequest, cpFinalList.size());
        }
        // Reached only when the store yielded no providers at all.
        return new PageImpl(new ArrayList<>(), pageRequest, 0);
    }

    /**
     * Sorts the given list itself and returns that same list. When there are no sort orders, or
     * none of them is known, the list is returned untouched.
     */
    private List<CloudServiceProviderDto> getSortedList(List<CloudServiceProviderDto> serviceProviderList,
            LimitOffsetPageRequest pageRequest){
        Sort sort = pageRequest.getSort();
        // Known sort properties are chained into one comparator in the order they were given. The
        // first order therefore decides the primary key, and later ones only break ties. Unknown
        // properties are skipped.
        if (sort != null && sort.iterator().hasNext()) {
            Iterator<Sort.Order> it = sort.iterator();
            Comparator<CloudServiceProviderDto> combined = null;
            while (it.hasNext()) {
                Sort.Order order = it.next();
                Comparator<CloudServiceProviderDto> compare = null;
                // Property names match ignoring case, so "PROVIDERNAME" selects the same key as
                // "providerName".
                if ("providerName".equalsIgnoreCase(order.getProperty()))
                    compare = Comparator.comparing(CloudServiceProviderDto::getProviderName);
                else if ("description".equalsIgnoreCase(order.getProperty()))
                    compare = Comparator.comparing(CloudServiceProviderDto::getDescription);
                else if ("apiType".equalsIgnoreCase(order.getProperty()))
                    compare = Comparator.comparing(CloudServiceProviderDto::getApiType);
                else
                {
                    LOGGER.debug("sorting criteria did not match: " + order.getProperty());
                    continue;
                }

                if ((null != compare) && (order.getDirection().isDescending())) {
                    LOGGER.debug("sorting in descending order for: " + order.getProperty());
                    // Reversal applies to this key only. With providerName ascending then apiType
                    // descending, names sort A to Z and equal names sort by API type from Z to A.
                    compare = compare.reversed();
                }
                LOGGER.debug("sorting by: " + order.getProperty());
                combined = (combined == null) ? compare : combined.thenComparing(compare);
            }
            if (combined != null) {
                // Collections.sort is stable, so providers equal on every chosen key keep the
                // order they had in the store.
                Collections.sort(serviceProviderList, combined);
            }
            return serviceProviderList;
        }
        LOGGER.debug("nothing to sort!");
        return serviceProviderList;
    }

    /**
     * Assumes the API type is already set; both callers set it just before calling. Swift
     * providers get auth locations, S3 and Azure providers get endpoint entries when an instance
     * list exists, and any other API type is left unchanged.
     */
    private void setRegionDetails(CloudServiceProviderDto dto, List<CloudInstanceDto> cloudInstanceList) {
        if (dto.getApiType().equalsIgnoreCase(ApiType.SWIFT.toString())) {
            setAuthRegionsInSwift(dto, cloudInstanceList);
            return;
        }
        if (dto.getApiType().equalsIgnoreCase(ApiType.S3.toString())
                || dto.getApiType().equalsIgnoreCase(ApiType.AZURE.toString())) {
            if (cloudInstanceList != null) 
                setRegionsForProvider(dto, cloudInstanceList);
        }
    }
    
    /**
     * For each cloud instance whose provider identifier matches the DTO's id (ignoring case), one
     * auth location built from the instance is appended under the identity that matches the
     * instance's auth version. Identities and their location lists are created only when first
     * needed. Locations therefore accumulate across instances, in instance order.
     */
    private void setAuthRegionsInSwift(CloudServiceProviderDto dto, List<CloudInstanceDto> cloudInstance){
        for (CloudInstanceDto instanceDto : cloudInstance) {
            if (!instanceDto.getProviderIdentifier().equalsIgnoreCase(dto.getProviderId())) {
                continue;
            }

            // If the dto has no auth types yet, a new object is created and set on the dto.
            AuthTypesDto supportedAuthType = dto.getSupportedAuthTypes();
            // This object is created for each matching instance even without an auth URL, so a
            // Swift provider with any matching instance ends with non-null, possibly empty,
            // supported auth types.
            if (supportedAuthType == null) {
                    supportedAuthType = new AuthTypesDto();
                    dto.setSupportedAuthTypes(supportedAuthType);
            }

            if(instanceDto.getAuthUrl()!= null) {
                AuthUrlDto instanceAuthDetail = instanceDto.getAuthUrl();

                // The auth version is compared ignoring case. An identity that already exists, for
                // example from an earlier instance, is reused, and only a missing location list is
                // created.
                if(instanceAuthDetail.getAuthVersion().equalsIgnoreCase("IDENTITY_NONE"))
                {
                    List<AuthLocationsDto> locationList = null;
                    IdentityNoneDto idNoneDto=null;
                    if(supportedAuthType.getNoneIdentity()==null)
                    {
                        idNoneDto =new IdentityNoneDto();
                        locationList = new ArrayList<>();
                        idNoneDto.setLocations(locationList);
                    }
                    else
                    {
                        idNoneDto = supportedAuthType.getNoneIdentity();
                        if(idNoneDto.getLocations()==null)
                        {
                            locationList = new ArrayList<>();
                            idNoneDto.setLocations(locationList);
                        }
                        else
                        {
                            locationList = idNoneDto.getLocations();
                        }
                    }

                    // The location id and name are both the instance name, and the URL comes from
                    // the instance's auth URL.
                    AuthLocationsDto authLocation = new AuthLocationsDto();
                    authLocation.setAuthenticationLocationId(instanceDto.getName());
                    authLocation.setAuthenticationLocationName(instanceDto.getName());
                    authLocation.setAuthenticationUrl(instanceAuthDetail.getUrl());

                    // Appending to the reused list is what lets two matching IDENTITY_NONE
                    // instances yield one identity with two locations.
                    locationList.add(authLocation);
                    idNoneDto.setLocations(locationList);
                    supportedAuthType.setNoneIdentity(idNoneDto);
                }
                // The three version checks are separate ifs, but a version string can match at
                // most one of them; a version matching none adds no location.
                if(instanceAuthDetail.getAuthVersion().equalsIgnoreCase("IDENTITY_V2"))
                {
                    List<AuthLocationsDto> locationListV2 = null;
                    IdentityV2Dto idV2Dto = null;
                    if(supportedAuthType.getV2Identity()==null)
                    {
                        idV2Dto = new IdentityV2Dto();
                        locationListV2 = new ArrayList<>();
                        idV2Dto.setLocations(locationListV2);
                    }
                    else
                    {
                        idV2Dto = supportedAuthType.getV2Identity();
                        if(idV2Dto.getLocations()==null)
                        {
                            locationListV2 = new ArrayList<>();
                            idV2Dto.setLocations(locationListV2);
                        }
                        else{
                            locationListV2 = idV2Dto.getLocations();
                        }
                    }
                    AuthLocationsDto authLocationV2 = new AuthLocationsDto();
                    authLocationV2.setAuthenticationLocationId(instanceDto.getName());
                    authLocationV2.setAuthenticationLocationName(instanceDto.getName());
                    authLocationV2.setAuthenticationUrl(instanceAuthDetail.getUrl());

                    locationListV2.add(authLocationV2);
                    idV2Dto.setLocations(locationListV2);
                    supportedAuthType.setV2Identity(idV2Dto);
                }
                // Same pattern as the V2 case: reuse or create the V3 identity and its list, then
                // append one location for this instance.
                if(instanceAuthDetail.getAuthVersion().equalsIgnoreCase("IDENTITY_V3"))
                {
                    List<AuthLocationsDto> locationListV3 = null;
                    IdentityV3Dto idv3Dto = null;
                    if(supportedAuthType.getV3Identity()==null)
                    {
                        idv3Dto = new IdentityV3Dto();
                        locationListV3 = new ArrayList<>();
                        idv3Dto.setLocations(locationListV3);
                    }
                    else
                    {
                        idv3Dto = supportedAuthType.getV3Identity();
                        if(idv3Dto.getLocations()==null)
                        {
                            locationListV3 = new ArrayList<>();
                            idv3Dto.setLocations(locationListV3);
                        }
                        else
                        {
                            locationListV3 = idv3Dto.getLocations();
                        }
                    }
                    AuthLocationsDto authLocationV3 = new AuthLocationsDto();
                    authLocationV3.setAuthenticationLocationId(instanceDto.getName());
                    authLocationV3.setAuthenticationLocationName(instanceDto.getName());
                    authLocationV3.setAuthenticationUrl(instanceAuthDetail.getUrl());

                    locationListV3.add(authLocationV3);
                    idv3Dto.setLocations(locationListV3);
                    supportedAuthType.setV3Identity(idv3Dto);
                }
            }
        }
    }

    /**
     * Builds one ProviderRegionDetails for each cloud instance whose provider identifier matches
     * the DTO's id (ignoring case). The result replaces any region details the DTO already had,
     * and becomes an empty list when no instance matches.
     */
    private void setRegionsForProvider(CloudServiceProviderDto dto, List<CloudInstanceDto> cloudInstance){
        List<ProviderRegionDetails> endpointDetails = new ArrayList<>();
        for (CloudInstanceDto instanceDto : cloudInstance) {
            if (!instanceDto.getProviderIdentifier().equalsIgnoreCase(dto.getProviderId())) {
                continue;
            }

            ProviderRegionDetails endpoint = new ProviderRegionDetails();
            if (instanceDto.getServiceEndpoint() != null) {
                if (!StringUtils.isBlank(instanceDto.getServiceEndpoint().getEndpoint())) {
                    // Host and path are joined with a slash: host "hostA" with endpoint "v1" gives
                    // "hostA/v1", and a blank endpoint leaves just "hostA".
                    endpoint.setServiceEndpoint(instanceDto.getServiceEndpoint().getServiceHost() + "/"
                            + instanceDto.getServiceEndpoint().getEndpoint());
                } else {
                    endpoint.setServiceEndpoint(instanceDto.getServiceEndpoint().getServiceHost());
                }
                if (!StringUtils.isBlank(instanceDto.getServiceEndpoint().getUrlStyle())) {
                    // The URL style is stored as text and parsed as an int before being mapped to
                    // a UrlAccessMode; a non-numeric value throws NumberFormatException, which
                    // propagates out of the list and lookup methods.
                    endpoint.setUrlAccessStyle(UrlAccessMode.getUrlMode(
                            Integer.parseInt(instanceDto.getServiceEndpoint().getUrlStyle())));
                } 
                if (!StringUtils.isBlank(instanceDto.getServiceEndpoint().getHttpPort())) {
                    // Ports are also parsed from text, and only when non-blank, so a blank port
                    // leaves the field unset.
                    endpoint.setHttpPort(Integer.parseInt(instanceDto.getServiceEndpoint().getHttpPort()));
                }
                if (!StringUtils.isBlank(instanceDto.getServiceEndpoint().getHttpsPort())) {
                    endpoint.setHttpsPort(Integer.parseInt(instanceDto.getServiceEndpoint().getHttpsPort()));
                }
            }
            /* Fill s3 region details */
            List<S3RegionDetailDto> regionDetails = new ArrayList<>();

            if (instanceDto.getRegionList() != null && instanceDto.getRegionList().getRegion() != null) {
                for (RegionDto regionDto : instanceDto.getRegionList().getRegion()) {
                    // The instance's own provider identifier is passed so that
                    // fillRegionFromInstanceList can apply its Amazon default.
                    fillRegionFromInstanceList(regionDetails, regionDto, instanceDto.getProviderIdentifier());
                }

            }
            // Region details are always built but attached only for S3; Azure entries carry just
            // the endpoint, URL style and ports.
            if (dto.getApiType().equalsIgnoreCase(ApiType.S3.toString())) {
                endpoint.setS3RegionDetails(regionDetails);
            }

            endpointDetails.add(endpoint);           
        }
        dto.setProviderRegionDetails(endpointDetails);
    }

    /**
     * Converts one region entry into an S3RegionDetailDto and appends it to regionDetails, copying
     * the service host, name and Glacier service host.
     */
    void fillRegionFromInstanceList(List<S3RegionDetailDto> regionDetails, RegionDto instanceRegionDto,
            String providerId) {
        S3RegionDetailDto region = new S3RegionDetailDto();
        region.setServiceHost(instanceRegionDto.getServiceHost());
        // An empty Amazon region identifier defaults to us-east-1
        if (providerId.equalsIgnoreCase("amazon") && "".equals(instanceRegionDto.getIdentifier())) {
            region.setRegionId("us-east-1");
        } else {
            // Any other identifier, including null or a string of spaces, is copied as is; the
            // "amazon" match above ignores case, so "Amazon" also gets the default.
            region.setRegionId(instanceRegionDto.getIdentifier());
        }
        region.setRegionName(instanceRegionDto.getName());
        region.setGlacierServiceHost(instanceRegionDto.getGlacierServiceHost());
        regionDetails.add(region);
    }

    @Override
    public List<String> getCloudProviderTypes() throws CloudManagementException {
        List<String> cloudProviderTypes = new ArrayList<String>();
        // Collects the identifier of each provider across all platforms at a fixed version string,
        // in store order with duplicates kept. A null store yields an empty list.
        CloudStoreDto cloudStoreDto = xmlServiceProviderService.getProviderListDetails("2.8.1");
        if (cloudStoreDto != null) {
            List<CloudPlatformProviderDto> cloudPlatforms = cloudStoreDto.getCloudPlatformProvider();
            for (CloudPlatformProviderDto platform : cloudPlatforms) {
                List<ServiceProviderDto> providers = platform.getServiceProvider();
                for (ServiceProviderDto provider : providers) {
                    cloudProviderTypes.add(provider.getIdentifier());
                }
            }
        }
        return cloudProviderTypes;
    }
}
