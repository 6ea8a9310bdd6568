/*
 * Serves configured plugin instances and the cloud domains and resource groups behind them, with
 * an access check before most DAO reads and every write. Plugin-level checks go through
 * checkAccess. It sets the plugin type on a ConfiguredPluginOutDTO and asks the
 * AccessControlClient for that object's namespace. Domain-level checks go through
 * checkDomainAccess, which builds a child namespace from a subscription id and asks the static
 * cloud-assets client set in the constructor. Writes map an input DTO to a response object, pass
 * it to ConfiguredPluginDAO and map the result back. The two list endpoints parse a filter twice,
 * once into SQL parameters that yield a DAO lookup key and once into an expression matched in
 * memory, and then cut the result into a page using the same offset and limit rules.
 */
package com.cyvira.config.snapshotprovider.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.exception.InvalidFilterException;
import com.cyvira.config.servers.cpserver.SmsConstants;
import com.cyvira.config.snapshotprovider.dao.ConfiguredPluginDAO;
import com.cyvira.config.snapshotprovider.domain.ConfiguredDomainResponse;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.PluginInfo;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainFilterDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainResourceDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTO;
import com.cyvira.config.snapshotprovider.dto.azure.AzureTenantDTO;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupDTO;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupNBResourceDTO;
import com.cyvira.config.snapshotprovider.util.ConfiguredDomainUtil;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * This class provide services for configured plugins
 */
@Service
public class ConfiguredPluginService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredPluginService.class);
    /**
     * Simple class name that each method joins with its own name to form the "who" tag at the
     * start of its log lines.
     */
    private static final String LOG_PREFIX = ConfiguredPluginService.class.getSimpleName();

    // access control client service constructs within the service and uses the same for all the Access checking.
    private static AccessControlClient acCloudAssetsClient;
    /**
     * Hands out AccessControlClient instances keyed by namespace; checkAccess asks it for a client
     * on every call because the namespace is read from the object being checked.
     */
    private AccessControl accessControl;

    /**
     * Supplies the current caller's authorization context, which both checkAccess and
     * checkDomainAccess pass to the client with each check.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Backing store for plugins, domains and resource groups; the public lookups and writes
     * delegate to it after their access check and mapping.
     */
    @Autowired
    private ConfiguredPluginDAO dao;

    /**
     * Turns an incoming DTO into the response object that the DAO accepts on add and update.
     */
    @Autowired
    private Mapper<ConfiguredPluginOutDTO, ConfiguredPluginResponse> mapper;

    /**
     * Turns DAO results back into the DTO returned to callers; add, update, disable and both
     * plugin lookups use it.
     */
    @Autowired
    private Mapper<ConfiguredPluginResponse, ConfiguredPluginOutDTO> outputMapper;

    /**
     * Maps each PluginInfo that passes the view check into the list that getConfiguredPluginType
     * returns.
     */
    @Autowired
    private Mapper<PluginInfo, PluginInfoDTO> pluginInfoMapper;

    /**
     * First step of the domain chain: it turns a ConfiguredDomainResponse into domain DTOs, which
     * validateConfiguredDomainResponse checks before the next mapper wraps them.
     */
    @Autowired
    private Mapper<ConfiguredDomainResponse, List<ConfiguredDomainDTO>> configuredDomainResponseOutputMapper;

    /**
     * Second step of the domain chain: it wraps the validated domain DTOs as resource DTOs, whose
     * domain data is later cast to AzureTenantDTO.
     */
    @Autowired
    private Mapper<List<ConfiguredDomainDTO>, List<ConfiguredDomainResourceDTO>> configuredDomainResourceDTOOutputMapper;

    /**
     * First step of the resource group chain: it extracts resource group DTOs from the DAO
     * response.
     */
    @Autowired
    private Mapper<ConfiguredDomainResponse, List<ResourceGroupDTO>> configuredDomainResponseRGOutputMapper;

    /**
     * Second step of the resource group chain: it wraps resource groups as the resource DTOs that
     * are filtered and paged.
     */
    @Autowired
    private Mapper<List<ResourceGroupDTO>, List<ResourceGroupNBResourceDTO>> resourceGroupNBResourceDTOOutputMapper;

    public ConfiguredPluginService(AccessControl accessControl) {
        this.accessControl = accessControl;
        // Assigns the static cloud-assets client from the assets cloud base namespace. Because the
        // field is static, each construction replaces the value that all instances share, and
        // checkDomainAccess reads it for every subscription check.
        acCloudAssetsClient = accessControl.getAccessControlClient(SmsConstants.ASSETS_CLOUD_BASE_NAMESPACE);
    }

    /**
     * Adds a plugin
     * 
     * @param pluginType
     * @param input
     * @return ConfiguredPluginOutDTO
     * @throws NBException
     */
    public ConfiguredPluginOutDTO addPlugin(String pluginType, ConfiguredPluginOutDTO input) throws NBException {
        String who = LOG_PREFIX + ":addPlugin() - ";

        LOGGER.debug(who + "addPlugin API called");
        ConfiguredPluginOutDTO configuredPluginOutDTO = null;
        // ADD permission is checked before any mapping or storing, so a denied caller reaches
        // neither the mapper nor the DAO. checkAccess also overwrites the input's plugin type with
        // the pluginType argument, so the stored object carries the path value.
        checkAccess(RootNamespaces.ADD, input, pluginType);
        // DTO to Response Object
        ConfiguredPluginResponse cpInput = mapper.map(input);
        ConfiguredPluginResponse cpOutput = dao.addPlugin(pluginType, cpInput);

        LOGGER.debug(who + "Mapping object- start");
        // Response to Output Object
        configuredPluginOutDTO = outputMapper.map(cpOutput);
        LOGGER.debug(who + "Mapping object- end");

        LOGGER.debug(who + "addPlugin API End");
        return configuredPluginOutDTO;
    }

    /**
     * Retrieves configured plugin instance based on plugin type
     * 
     * @param pluginType
     * @param skipPluginDetails
     * @return List<ConfiguredPluginOutDTO>
     * @throws NBException
     */
    public List<ConfiguredPluginOutDTO> getConfiguredPluginByType(String pluginType, Boolean skipPluginDetails)
            throws NBException {
        String who = LOG_PREFIX + ":getConfiguredPluginByType() - ";
        LOGGER.debug(who + "getConfiguredPluginByType API called");

        // Builds a DTO carrying only the plugin type, because the view check needs an object to
        // derive its namespace from and no stored instance has been loaded yet.
        ConfiguredPluginOutDTO plugin = new ConfiguredPluginOutDTO();
        plugin.setPluginType(pluginType);
        checkViewAccess(plugin);

        // skipPluginDetails goes to the DAO unchanged; an empty DAO result gives an empty list,
        // not an error.
        List<ConfiguredPluginResponse> cpOutput = dao.getConfiguredPluginByType(pluginType, skipPluginDetails);
        List<ConfiguredPluginOutDTO> configuredPluginOutDTOList = new ArrayList<>();
        for (ConfiguredPluginResponse cpPlugin : cpOutput) {
            configuredPluginOutDTOList.add(outputMapper.map(cpPlugin));
        }

        LOGGER.debug(who + "getConfiguredPluginByType API end");
        return configuredPluginOutDTOList;
    }

    /**
     * Retrieves configured plugin instance based on plugin instance name
     * 
     * @param pluginType
     * @param instanceName
     * @return ConfiguredPluginOutDTO
     * @throws NBException
     */
    public ConfiguredPluginOutDTO getConfiguredPluginByName(String pluginType, String instanceName) throws NBException {
        String who = LOG_PREFIX + ":getConfiguiredPluginByName() - ";
        LOGGER.debug(who + "getConfiguiredPluginByName API called");
        ConfiguredPluginOutDTO plugin = new ConfiguredPluginOutDTO();
        plugin.setPluginType(pluginType);
        // Access is checked against the plugin type alone; instanceName plays no part in the
        // check, only in the DAO lookup.
        checkViewAccess(plugin);
        ConfiguredPluginResponse response = dao.getConfiguredPluginByName(pluginType, instanceName);
        ConfiguredPluginOutDTO output = outputMapper.map(response);

        LOGGER.debug(who + "getConfiguiredPluginByName API end");
        return output;
    }

    /**
     * Checks if the user has access to view the objects
     * 
     * @param plugin
     */
    private void checkViewAccess(ConfiguredPluginOutDTO plugin) {
        // Reads the type back from the DTO so that the view check uses the same plugin type that
        // checkAccess then sets again.
        String pluginType = plugin.getPluginType();
        checkAccess(RootNamespaces.VIEW, plugin, pluginType);
    }

    /**
     * Retrieves configured Domains in a paginated manner based on plugin type
     * and instance name
     * 
     * @param pluginType,
     *            instanceName, filter, pageRequest
     * @return Page<ConfiguredDomainResourceDTO>
     * @throws InvalidInputException
     * @throws JsonProcessingException
     * @throws NBException
     * @throws NBExpressionVisitException
     */
    public Page<ConfiguredDomainResourceDTO> getConfiguredDomainsByPluginName(String pluginType, String instanceName,
            String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException, JsonProcessingException,
            NBException, NBExpressionVisitException {
        String who = LOG_PREFIX + ":getConfiguredDomainsByPluginName() - ";
        LOGGER.debug(who + "API called");
        NBExpression expression = null;
        // domainId stays as the empty string when no filter is given, and that is the value the
        // DAO then receives.
        String domainId = "";
        // A null or blank filter skips parsing entirely and leaves expression null, so every
        // domain the caller may view is kept.
        if (filter != null && !filter.trim().isEmpty()){
            FilterConverter filterConverter = new FilterConverter(
                    new DefaultEdmProvider(ConfiguredDomainFilterDTO.class));
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(ConfiguredDomainFilterDTO.class);
            // The filter is first turned into a parameterized SQL expression. Its where clause
            // text and bound parameters are used only to choose a lookup key; the in-memory match
            // below relies on a separate parse.
            SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
            LOGGER.debug(who + "Expression:" + sqlWhere.toString());

            // A where clause whose text contains "and" or "or", in any case, is rejected with code
            // 9402. The filter is thus held to a form whose first parameter can serve as the
            // domain id.
            String whereClause = sqlWhere.getWhereClause();
            LOGGER.debug(who + "Where clause: " + whereClause);
      
            //throw exception if other operators apart from un guid based domainId check given in filter
            if((StringUtils.containsIgnoreCase(whereClause,"and")) || (StringUtils.containsIgnoreCase(whereClause,"or"))) {
                throw new NBExpressionVisitException(9402,new LocalizableMessage(String.valueOf(9402)));
            }
            
            // Takes the first bound parameter as the domain id. A leading character and a trailing
            // character equal to SmsConstants.PERCENT are each removed by a separate test, so a
            // marker on only one side is stripped too.
            domainId = sqlWhere.getParameters().get(0).toString();
            LOGGER.debug("DomainId SQL Expr:"+domainId);
            if(SmsConstants.PERCENT.equals(domainId.charAt(0))) {
                StringBuilder sb = new StringBuilder(domainId);
                sb.deleteCharAt(0);
                domainId = sb.toString();
            }
            if(SmsConstants.PERCENT.equals(domainId.charAt(domainId.length()-1))) {
                StringBuilder sb = new StringBuilder(domainId);
                sb.delete(domainId.length()-1, domainId.length());
                domainId = sb.toString();
            }
            LOGGER.debug(who + "DomainId:" + domainId);

            // The same filter is parsed again into an NBExpression for in-memory matching; a parse
            // failure is rethrown as InvalidFilterException with the original error code and
            // details.
            try {
                // Converts filters to Expression
                expression = filterConverter.convertFilterToExpression(filter, ConfiguredDomainFilterDTO.class);
            } catch (NBExpressionVisitException e) {
                LOGGER.error(who + "Failed to parse OData filter. NBExpressionVisitException : " + e);
                throw new InvalidFilterException(e.getErrorCode(), e.getErrorDetails());
            }
          
        }
        // The DAO gets the stripped id together with plugin type and instance name; the full
        // expression is still applied to each domain it returns.
        ConfiguredDomainResponse configuredDomainResponse = dao.getConfiguredDomainsByPluginName(pluginType,
                instanceName, domainId);

        // The domain type text is read from the raw response before mapping, then passed with the
        // mapped list to validateConfiguredDomainResponse.
        String domainType = ConfiguredDomainUtil.readDomainType(configuredDomainResponse)
                .getConfiguredDomainTypeText();
        List<ConfiguredDomainDTO> configuredDomainsDTOList = configuredDomainResponseOutputMapper.map(configuredDomainResponse);
        
        ConfiguredDomainUtil.validateConfiguredDomainResponse(domainType, configuredDomainsDTOList);
        List<ConfiguredDomainResourceDTO> configuredDomainsList = configuredDomainResourceDTOOutputMapper
                .map(configuredDomainsDTOList);

        List<ConfiguredDomainResourceDTO> filteredConfiguredDomainsList = new ArrayList<>();
        // One reflection resolver for the filter DTO class is built per call and reused for every
        // domain that is evaluated.
        ReflectionMemberValueResolver resolver = new ReflectionMemberValueResolver(ConfiguredDomainFilterDTO.class);

        for (ConfiguredDomainResourceDTO configuredDomainResourceDTO : configuredDomainsList) {
            // Domain data is cast to AzureTenantDTO; its subscription id drives both the access
            // check and the filter match.
            AzureTenantDTO azureTenantDTO = (AzureTenantDTO) configuredDomainResourceDTO.getDomainData();

            try {
                // The plugin type is set before the check because checkDomainAccess builds the
                // child namespace from this object's namespace.
                configuredDomainResourceDTO.setPluginType(pluginType);
                // Check if the user has View access to subscription id
                checkDomainAccess(RootNamespaces.VIEW, configuredDomainResourceDTO, azureTenantDTO.getSubscriptionId());
            } catch (UnauthorizedException unAuthExcp) {
                // A domain the caller may not view is logged and skipped instead of failing the
                // request, so the page and its total count include only visible domains.
                LOGGER.error(new StringBuilder().append(who).append("The user does not have ")
                        .append("permission to perform the requested operation. ").append("Exception:")
                        .append(unAuthExcp.getLocalizedMessage()).toString());
                continue;
            }
            // The filter match runs against this DTO, built from the resource id and the
            // subscription id, not against the resource DTO itself.
            ConfiguredDomainFilterDTO configuredDomainFilterDTO = new ConfiguredDomainFilterDTO(
                    configuredDomainResourceDTO.getId(), azureTenantDTO.getSubscriptionId());
            // With no filter, each visible domain is kept as it is.
            if (expression != null) {
                if (evaluate(resolver, expression, configuredDomainFilterDTO)) {
                    filteredConfiguredDomainsList.add(configuredDomainResourceDTO);
                }
            } else {
                filteredConfiguredDomainsList.add(configuredDomainResourceDTO);
            }
        }
        LOGGER.debug(who + "API end");
        // Paging runs after the access and filter steps, so offset and total refer to the filtered
        // list.
        return getConfiguredDomainsPage(filteredConfiguredDomainsList, pageRequest);
    }

    /**
     * Evaluates the filter value
     * 
     * @param resolver
     * @param expression
     * @param configuredDomainFilterDTO
     * @return whether the filter matches
     */
    private Boolean evaluate(MemberValueResolver<ConfiguredDomainFilterDTO> resolver, NBExpression expression,
            ConfiguredDomainFilterDTO configuredDomainFilterDTO) {
        String who = LOG_PREFIX + ":evaluate() - ";
        // A new FilterEvaluator is made per call. An evaluation failure becomes
        // InvalidFilterException with the original code and details, so one failing domain ends
        // the whole request.
        try {
            FilterEvaluator filterEvaluator = new FilterEvaluator();
            return filterEvaluator.matchesExpression(expression, resolver, configuredDomainFilterDTO);
        } catch (NBExpressionVisitException e) {
            LOGGER.error(who + "Failed to evaluate the given expression. Exception : " + e);
            throw new InvalidFilterException(e.getErrorCode(), e.getErrorDetails());
        }
    }

    /**
     * Creates and returns Page object of configured domains
     * 
     * @param configuredDomainsList
     * @param pageRequest
     * @return Page<ConfiguredDomainResourceDTO>
     * @throws InvalidInputException
     */
    public Page<ConfiguredDomainResourceDTO> getConfiguredDomainsPage(
            List<ConfiguredDomainResourceDTO> configuredDomainsList, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        String who = LOG_PREFIX + ":getConfiguredDomainsPage() - ";
        Integer offset;
        // The offset arrives as a long; Math.toIntExact throws ArithmeticException for values
        // beyond the int range, and that becomes InvalidInputException quoting Integer.MAX_VALUE.
        try {
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            LOGGER.error(who + "Invalid offset. ArithmeticException : " + e);
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset",
                    new String[] { Integer.toString(Integer.MAX_VALUE) }));
        }
        int limit = pageRequest.getPageSize();

        // A nonzero offset at or past the list size is rejected, but offset 0 always passes, so an
        // empty list gives an empty page. Example: with 7 items offset 7 fails, while offset 0 on
        // 0 items succeeds.
        if (offset != 0 && offset >= configuredDomainsList.size()) {
            LOGGER.error(who + "Invalid page offset.");
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset",
                    new String[] { Integer.toString(offset) }));
        }

        LOGGER.debug(who + "Page Offset: " + offset + " Page Size: " + limit);
        List<ConfiguredDomainResourceDTO> configuredDomainsFinalList = new ArrayList<>();
        // Copies at most limit items starting at offset. Example: 7 items, offset 5 and page size
        // 5 give indices 5 and 6, so the page holds 2 items.
        for (int nIndex = offset; nIndex < configuredDomainsList.size() && nIndex < (limit + offset); ++nIndex) {
            ConfiguredDomainResourceDTO idxDto = configuredDomainsList.get(nIndex);
            configuredDomainsFinalList.add(idxDto);
        }
        // The page total is the full list size, not the slice size; in the example above it
        // reports 7.
        return new PageImpl<ConfiguredDomainResourceDTO>(configuredDomainsFinalList, pageRequest,
                configuredDomainsList.size());
    }

    /**
     * Retrieves resource groups in a paginated manner based on plugin type and
     * instance name and subscription id
     * 
     * @param pluginType,
     *            instanceName, subscriptionId, filter, pageRequest
     * @return Page<ResourceGroupNBResourceDTO>
     * @throws InvalidInputException
     * @throws JsonProcessingException
     * @throws NBException
     * @throws NBExpressionVisitException
     */

    public Page<ResourceGroupNBResourceDTO> getResourceGroupsBySubscriptionId(String pluginType, String instanceName,
            String subscriptionId, String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException, JsonProcessingException, NBException, NBExpressionVisitException {
        String who = LOG_PREFIX + ":getResourceGroupsBySubscriptionId() - ";
        LOGGER.debug(who + "API called");

        ConfiguredDomainResourceDTO configuredDomainResourceDTO = new ConfiguredDomainResourceDTO();
        configuredDomainResourceDTO.setPluginType(pluginType);
        // Check if the user has View access to subscription id
        checkDomainAccess(RootNamespaces.VIEW, configuredDomainResourceDTO, subscriptionId);

        NBExpression expression = null;
        String targetId = "";
        if (filter != null && !filter.trim().isEmpty()) {

            FilterConverter filterConverter = new FilterConverter(
                    new DefaultEdmProvider(ResourceGroupNBResourceDTO.class));

            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(ResourceGroupNBResourceDTO.class);
            SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
            LOGGER.debug(who + "Expression:" + sqlWhere.toString());

            // As in the domain lookup, a where clause whose text contains "and" or "or" is
            // rejected with code 9402 before the first parameter is taken as the target id.
            String whereClause = sqlWhere.getWhereClause();
            LOGGER.debug(who + "Where clause: " + whereClause);

            // throw exception if other operators apart from un guid based domainId check given in filter
            if ((StringUtils.containsIgnoreCase(whereClause, "and"))
                    || (StringUtils.containsIgnoreCase(whereClause, "or"))) {
                throw new NBExpressionVisitException(9402, new LocalizableMessage(String.valueOf(9402)));
            }

            targetId = sqlWhere.getParameters().get(0).toString();
            LOGGER.debug(who + "ResourceId SQL Expr:" + targetId);
            // Leading and trailing PERCENT characters are removed by separate tests, the same as
            // for the domain id.
            if (SmsConstants.PERCENT.equals(targetId.charAt(0))) {
                StringBuilder sb = new StringBuilder(targetId);
                sb.deleteCharAt(0);
                targetId = sb.toString();
            }
            if (SmsConstants.PERCENT.equals(targetId.charAt(targetId.length() - 1))) {
                StringBuilder sb = new StringBuilder(targetId);
                sb.delete(targetId.length() - 1, targetId.length());
                targetId = sb.toString();
            }
            LOGGER.debug(who + "After stripping first % and last %, ResourceId" + targetId);
            // Unlike the domain id, every square bracket is also removed, wherever it appears.
            // Example: a parameter [rg1] with no markers becomes rg1.
            targetId = targetId.replace("[", "").replace("]", "");
            LOGGER.debug(who + "After stripping brackets - [ and ], ResourceId:" + targetId);
            // A second parse builds the expression for in-memory matching; parse failures become
            // InvalidFilterException.
            try {
                // Converts filters to Expression
                expression = filterConverter.convertFilterToExpression(filter, ResourceGroupNBResourceDTO.class);
            } catch (NBExpressionVisitException e) {
                LOGGER.error(who + "Failed to parse OData filter. NBExpressionVisitException : " + e);
                throw new InvalidFilterException(e.getErrorCode(), e.getErrorDetails());
            }
        }

        // targetId is the empty string when no filter was given; the subscription id always
        // reaches the DAO.
        ConfiguredDomainResponse configuredDomainResponse = dao.getResourceGroupsPerConfiguredDomain(pluginType,
                instanceName, subscriptionId, targetId);

        List<ResourceGroupDTO> resourceGroupDTOList = configuredDomainResponseRGOutputMapper
                .map(configuredDomainResponse);
        List<ResourceGroupNBResourceDTO> resourceGroupList = resourceGroupNBResourceDTOOutputMapper
                .map(resourceGroupDTOList);

        List<ResourceGroupNBResourceDTO> filteredRGList = new ArrayList<>();
        // Unlike the domain lookup, matching runs evaluateList over the whole list at once, with
        // no check per item, because access was checked once at subscription level.
        if (expression != null) {
            FilterEvaluator filterEvaluator = new FilterEvaluator();
            filteredRGList = filterEvaluator.evaluateList(expression, resourceGroupList);
        } else {
            filteredRGList = resourceGroupList;
        }

        LOGGER.debug(who + "API end");
        return getResourceGroupPage(filteredRGList, pageRequest);
    }

    /**
     * Creates and returns Page object of Resource Groups
     * 
     * @param resourceGroupList
     * @param pageRequest
     * @return Page<ResourceGroupNBResourceDTO>
     * @throws InvalidInputException
     */
    public Page<ResourceGroupNBResourceDTO> getResourceGroupPage(List<ResourceGroupNBResourceDTO> resourceGroupList,
            LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        String who = LOG_PREFIX + ":getResourceGroupPage() - ";
        // Uses the same offset conversion, offset limits and slicing as getConfiguredDomainsPage,
        // applied to resource groups.
        Integer offset;
        try {
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            LOGGER.error(who + "Invalid offset. ArithmeticException : " + e);
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidMaxOffset",
                    new String[] { Integer.toString(Integer.MAX_VALUE) }));
        }
        int limit = pageRequest.getPageSize();

        // A nonzero offset at or past the list size fails; offset 0 on an empty list gives an
        // empty page.
        if (offset != 0 && offset >= resourceGroupList.size()) {
            LOGGER.error(who + "Invalid page offset.");
            throw new InvalidInputException(new LocalizableMessage("config.error.media-server.InvalidPageOffset",
                    new String[] { Integer.toString(offset) }));
        }

        LOGGER.debug(who + "Page Offset: " + offset + " Page Size: " + limit);
        List<ResourceGroupNBResourceDTO> resourceGroupFinalList = new ArrayList<>();
        for (int nIndex = offset; nIndex < resourceGroupList.size() && nIndex < (limit + offset); ++nIndex) {
            ResourceGroupNBResourceDTO idxDto = resourceGroupList.get(nIndex);
            resourceGroupFinalList.add(idxDto);
        }
        // The total is the size of the filtered list, so a client can compute the page count from
        // it.
        return new PageImpl<ResourceGroupNBResourceDTO>(resourceGroupFinalList, pageRequest, resourceGroupList.size());
    }

    /**
     * Updates an existing plugin
     * 
     * @param instanceName
     * @param pluginType
     * @param input
     * @return ConfiguredPluginOutDTO
     * @throws NBException
     */
    public ConfiguredPluginOutDTO updatePlugin(String instanceName, String pluginType, ConfiguredPluginOutDTO input)
            throws NBException {
        String who = LOG_PREFIX + ":updatePlugin() - ";
        LOGGER.debug(who + "updatePlugin API called");
        // Requires UPDATE permission and overwrites the input's plugin type with pluginType before
        // mapping; instanceName is used only by the DAO.
        checkAccess(RootNamespaces.UPDATE, input, pluginType);
        ConfiguredPluginResponse cpInput = mapper.map(input);
        ConfiguredPluginResponse cpOutput = dao.updatePlugin(instanceName, pluginType, cpInput);
        ConfiguredPluginOutDTO configuredPluginOutDTO = outputMapper.map(cpOutput);

        LOGGER.debug(who + "updatePlugin API End");
        return configuredPluginOutDTO;

    }

    /**
     * Retrieve the list of configured plugin types the user has access to view
     * 
     * @return List<PluginInfoDTO>
     * @throws NBException
     */
    public List<PluginInfoDTO> getConfiguredPluginType() throws NBException {
        String who = LOG_PREFIX + ":getConfiguredPluginType() - ";
        LOGGER.debug(who + "getConfiguredPluginType API called");
        List<PluginInfoDTO> output = new ArrayList<>();
        // All plugin types are loaded first and then filtered by view access, so here the DAO is
        // read before any check.
        List<PluginInfo> cpOutput = dao.getConfiguredPluginTypes();

        // A null or empty DAO result returns an immutable empty list without error.
        if (CollectionUtils.isEmpty(cpOutput)) {
            return Collections.emptyList();
        }

        for (PluginInfo plugin : cpOutput) {
            // A fresh DTO is made per plugin because checkAccess writes the plugin type into the
            // object it checks.
            ConfiguredPluginOutDTO input = new ConfiguredPluginOutDTO();

            try {
                checkAccess(RootNamespaces.VIEW, input, plugin.getName());
                output.add(pluginInfoMapper.map(plugin));
            } catch (UnauthorizedException e) {
                // Denied types are logged at info level and skipped, so one denial does not end
                // the loop.
                LOGGER.info(e.getMessage());
            }
        }
        // If types exist but none is viewable, the whole call fails with UnauthorizedException;
        // callers get an empty list only when the DAO returned none.
        if (output.isEmpty()) {
            throw new UnauthorizedException("The user has no access to view any configured plugin");
        }
        LOGGER.debug(who + "getConfiguredPluginType API End");
        return output;
    }

    /**
     * Disables a plugin
     * 
     * @param pluginType
     * @param pluginId
     * @param disableflag
     * @return ConfiguredPluginOutDTO
     * @throws NBException
     */
    public ConfiguredPluginOutDTO disablePlugin(String pluginType, String pluginId, boolean disableflag)
            throws NBException {
        String who = LOG_PREFIX + ":disablePlugin() - ";
        LOGGER.debug(who + "disablePlugin API called");
        ConfiguredPluginOutDTO configuredPluginOutDTO = null;
        // A DTO holding only the plugin type is checked for UPDATE, so pluginId plays no part in
        // the check; disableflag goes to the DAO unchanged.
        ConfiguredPluginOutDTO input = new ConfiguredPluginOutDTO();
        input.setPluginType(pluginType);
        checkAccess(RootNamespaces.UPDATE, input, pluginType);
        ConfiguredPluginResponse cpOutput = dao.disablePlugin(pluginType, pluginId, disableflag);
        configuredPluginOutDTO = outputMapper.map(cpOutput);
        LOGGER.debug(who + "disablePlugin API End");
        return configuredPluginOutDTO;

    }

    /**
     * Checks the authorization access
     * 
     * @param operationNamespace
     * @param object
     * @param plugintype
     */
    private void checkAccess(Namespace operationNamespace, ConfiguredPluginOutDTO object, String plugintype)
            throws UnauthorizedException {

        // Overwrites the object's plugin type, changing the caller's DTO in place; the namespace
        // used for the client lookup and for the error message is read after this assignment.
        object.setPluginType(plugintype);
        // acClient will be different for each namespace
        AccessControlClient acClient = accessControl.getAccessControlClient(object.getNamespace());
        // A false answer becomes UnauthorizedException naming the operation and namespace; callers
        // that loop over items catch it to skip entries.
        if (!acClient.checkAccess(operationNamespace, object, authorizationSubjectManager.getAuthorizationContext())) {
            throw new UnauthorizedException(
                    "User does not have permission: " + operationNamespace + " on " + object.getNamespace() + " namespace");
        }

    }

    /**
     * Checks if the user has the requested access for domain
     * 
     * @param operationNamespace
     * @param object
     * @param serviceDomainId
     * @throws UnauthorizedException
     * @throws InvalidInputException
     */
    private void checkDomainAccess(Namespace operationNamespace, Authorizable object, String serviceDomainId)
            throws UnauthorizedException, InvalidInputException {
        Namespace serviceDomainIdentifierNamespace = null;
        // The id must be non-null and non-blank; otherwise InvalidInputException with code 8961 is
        // thrown before any access lookup.
        if ((serviceDomainId != null) && (!serviceDomainId.trim().isEmpty())) {
            // The checked namespace is the object's namespace extended by the id as one child
            // segment, so access is decided per subscription.
            serviceDomainIdentifierNamespace = new Namespace(object.getNamespace(), new String[] { serviceDomainId });
        } else {
            throw new InvalidInputException(8961, new LocalizableMessage("An invalid API request is encountered."));
        }
        // Uses the static cloud-assets client set in the constructor instead of a client per
        // namespace; the error message names the parent namespace without the id.
        if (!acCloudAssetsClient.checkAccess(operationNamespace, serviceDomainIdentifierNamespace,
                authorizationSubjectManager.getAuthorizationContext())) {
            throw new UnauthorizedException(
                    "User does not have permission: " + operationNamespace + " on " + object.getNamespace() + " namespace");
        }

    }

}
