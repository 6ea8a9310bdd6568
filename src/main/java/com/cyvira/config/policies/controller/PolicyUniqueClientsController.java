package com.cyvira.config.policies.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.PoliciesConstants;
import com.cyvira.config.policies.dto.UniqueClientDto;
import com.cyvira.config.policies.service.PolicyUniqueClientsService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("policyUniqueClientsController")
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
@RequestMapping(PoliciesConstants.UNIQUE_CLIENTS_URL)
public class PolicyUniqueClientsController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyUniqueClientsController.class);
    
    // A request header of exactly "true" makes the service refresh its cache instead of serving
    // cached clients.
    public static final String FORCE_CACHE_REFRESH_HEADER_KEY = "X-CyviRa-Force-Cache-Refresh";

    /**
     * With this, the pageSize can take a value, only upto 5000.
     */
    static final int MAX_PAGE_SIZE = 5000;
    // Defaults kept as strings because request parameter default values must be string constants.
    static final String DEFAULT_PAGE_LIMIT_STR = "10";
    static final String DEFAULT_PAGE_OFFSET_STR = "0";

    private final PolicyUniqueClientsService service; 

    /**********************************************************************************************
     * Component Constructor: the service is injected through the constructor.
     **********************************************************************************************/
    @Autowired
    public PolicyUniqueClientsController( PolicyUniqueClientsService aService) {
        this.service = aService;
    }

    /**
     * getUniqueClients is a method to fetch unique client from policies
     *
     * @param pageSize    is the number of clients per page
     * @param pageOffset  is the number of items to skip before starting to collect result set
     * @param filter      the filter applied to the clients
     * @param request     the request, checked for the force cache refresh header
     * 
     * @return a multi-object response of unique clients collected from policies.
     * 
     * @throws InvalidInputException
     * @throws NBDaoException 
     * @throws NBExpressionVisitException 
     */  
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping( produces = "application/vnd.cyvira+json")
    @VersionedResource( from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<UniqueClientDto>>> getUniqueClients(
            @RequestParam(name="page[limit]", required=false, defaultValue = DEFAULT_PAGE_LIMIT_STR)
            Integer pageSize,
            @RequestParam(name="page[offset]", required=false, defaultValue = DEFAULT_PAGE_OFFSET_STR)
            Integer pageOffset,
            @RequestParam(value="filter", required = false)
            String filter,
            HttpServletRequest request)
                    throws InvalidInputException, NBDaoException, IOException, BadRequestException, NBExpressionVisitException {
        // A missing request, empty header or value other than "true" or "false" falls back to no
        // refresh.
        boolean cacheRefresh= getHeaderValue(request, FORCE_CACHE_REFRESH_HEADER_KEY, false);

        // Guarded so the concatenated messages are built only when debug logging is on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getUniqueClients(): ");
            LOGGER.debug("\tpageSize: "+pageSize);
            LOGGER.debug("\tpageOffset: "+pageOffset);
            LOGGER.debug("\tfilter: "+filter);
            LOGGER.debug("\tcacheRefresh: "+cacheRefresh);
        }

        // The builder takes MAX_PAGE_SIZE as the upper bound for page[limit]; with defaults the
        // request is limit 10, offset 0.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest.Builder(MAX_PAGE_SIZE)
                .size(pageSize)
                .offset(pageOffset)
                .build();

        // Paging, cache refresh and filter are all handed to the service; the controller only
        // wraps the resulting page.
        Page<UniqueClientDto> page = service.getUniqueClients(pageRequest, cacheRefresh, filter);
        // The wrapper combines the page with the page request so the response carries paging
        // information alongside the clients.
        PageWrapper.Builder<UniqueClientDto> builder = PageWrapper.builder(page, pageRequest);
        PageWrapper<UniqueClientDto> pageWrapper = builder.build();
        return new ResponseEntity<>(pageWrapper, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Reads a boolean header; only "true" and "false" are recognized.
     * 
     * @param request      the request, may be null
     * @param headerName   the header to read
     * @param defaultValue returned when the request or header is missing or not a boolean
     * @return the header value or defaultValue
     */
    boolean getHeaderValue(HttpServletRequest request, String headerName, boolean defaultValue) {

        boolean result = defaultValue;

        if( request != null) {
            String headerString = request.getHeader(headerName);

            // Treats an absent header the same as an empty one and keeps the default.
            if( StringUtils.isEmpty(headerString))
                return result;

            // Comparison is exact and case-sensitive: "TRUE" or "yes" are not recognized and fall
            // through to the default.
            if (Boolean.TRUE.toString().equals(headerString)) {
                return true;
            }
            else if( Boolean.FALSE.toString().equals(headerString)) {
                return false;
            }
        }

        return result;
    }
}
