package com.cyvira.webapp.gateway.filter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.webapp.gateway.service.HtmlDetectorService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.owasp.html.Handler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * A filter to check HTML tags in request input.
 */
public class HtmlDetectionFilter implements Filter {

    private static final ILogger LOGGER = LoggerFactory.getLogger(HtmlDetectionFilter.class);

    private static final String LOG_PREFIX = HtmlDetectionFilter.class.getSimpleName();

    private static final String CYVIRA_CONTEXT = "/cyvira";

    private static final String PLACEHOLDER_INPUT_REGEX = "[^\\/]+";

    private static final String PATH_VARIABLE_IDENTIFIER = "{?}";

    /**
     * The HTML detector service.
     */
    @Autowired
    private HtmlDetectorService htmlDetectorService;

    @Autowired
    private MessageSource messageSource;

    static Map<String, List<String>> allowedlistApiInputMap = new HashMap<>();

    static {

        LOGGER.debug("Initializing the allowedlistApiMap.");
        allowedlistApiInputMap.put("/access-control/object-registration-requests",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/access-control/bulk-object-registration-requests",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/config/workloads/{?}/{?}-topologies",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/security/external-cacerts",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/config/hosts/{?}/telemetry",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/storage/cloud/xml/{?}/aliasadd/{?}",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/storage/cloud/xml/{?}/aliasdelete/{?}",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/storage/cloud/xml/{?}/aliasupdate/{?}",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/storage/cloud/xml/{?}/instanceadd/{?}",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/storage/cloud/xml/{?}/instancedelete/{?}",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/storage/cloud/xml/{?}/instanceupdate/{?}",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/security/certificates/addrec",
            Collections.singletonList(HttpMethod.PUT.name()));
        allowedlistApiInputMap.put("/security/auditlogs",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("//cyvira/security/auditlogs",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/security/credentials",
            Collections.singletonList(HttpMethod.PUT.name()));
        allowedlistApiInputMap.put("/message-queue/authenticate-user",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/message-queue/authorize-vhost",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/message-queue/authorize-resource",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/catalog/image-contents-size",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/recovery/workloads/vmware/scenarios/guestfs-agentless/pre-recovery-check",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/recovery/workloads/vmware/scenarios/guestfs-agentless/recover",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/recovery/workloads/vmware/scenarios/full-vm/pre-recovery-check",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/recovery/workloads/vmware/scenarios/full-vm/recover",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/recovery/workloads/physical/scenarios/granular-files-folders/recover",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/assets", Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/asset-service/queries", Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/sso/callback/SAML2Client", Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/login", Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/access-control/roles/{?}/relationships/user-principals",
            Arrays.asList(HttpMethod.POST.name(), HttpMethod.DELETE.name()));
        allowedlistApiInputMap.put("/access-control/roles/{?}/relationships/group-principals",
            Arrays.asList(HttpMethod.POST.name(), HttpMethod.DELETE.name()));
        allowedlistApiInputMap.put("/access-control/user-principals/{?}/roles",
            Collections.singletonList(HttpMethod.GET.name()));
        allowedlistApiInputMap.put("/users/user-info",
            Collections.singletonList(HttpMethod.GET.name()));
        allowedlistApiInputMap.put("/users/unlock",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/users/locked-users",
			Collections.singletonList(HttpMethod.GET.name()));
        allowedlistApiInputMap.put("/user-sessions",
			Collections.singletonList(HttpMethod.GET.name()));
        allowedlistApiInputMap.put("/rbac/identities",
			Collections.singletonList(HttpMethod.GET.name()));
        allowedlistApiInputMap.put("/catalog/verify-images",
			Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/catalog/duplicate-images",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/catalog/image-import-phase2",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/catalog/images/update-expiration-date",
            Collections.singletonList(HttpMethod.POST.name()));
        allowedlistApiInputMap.put("/catalog/foo/fooMultipart",
            Collections.singletonList(HttpMethod.POST.name()));
    }

    /**
     * Stores the allowed API patterns per HTTP method. For instance, an API listed for POST or PUT will be
     * under the POST or PUT key of this Map, with path variables replaced by a regular expression.
     *
     * e.g. GET --> "/users/user-info, ..."
     *      PUT --> "/security/credentials, ..."
     *      POST --> "/login, ..."
     *      PATCH --> empty
     *      DELETE --> "/access-control/roles/[^\/]+/relationships/user-principals, ..."
     */
    private static final Map<String, List<String>> ALLOWEDLIST_API_MAP;
    static {
        ALLOWEDLIST_API_MAP = new HashMap<String, List<String>>(5);
        ALLOWEDLIST_API_MAP.put(HttpMethod.GET.name(), new ArrayList<String>());
        ALLOWEDLIST_API_MAP.put(HttpMethod.PUT.name(), new ArrayList<String>());
        ALLOWEDLIST_API_MAP.put(HttpMethod.POST.name(), new ArrayList<String>());
        ALLOWEDLIST_API_MAP.put(HttpMethod.PATCH.name(), new ArrayList<String>());
        ALLOWEDLIST_API_MAP.put(HttpMethod.DELETE.name(), new ArrayList<String>());

        for (Map.Entry<String, List<String>> inputEntry : allowedlistApiInputMap.entrySet()) {
            for (String httpMethod : inputEntry.getValue()) {
                if (ALLOWEDLIST_API_MAP.containsKey(httpMethod)) {
                    List<String> val = ALLOWEDLIST_API_MAP.get(httpMethod);
                    val.add(inputEntry.getKey().replace(PATH_VARIABLE_IDENTIFIER, PLACEHOLDER_INPUT_REGEX));
                    ALLOWEDLIST_API_MAP.put(httpMethod, val);
                }
            }
        }
    }
    @Override
    public void init(FilterConfig filterConfig) {
        LOGGER.debug(LOG_PREFIX + "::init() called at Time: " + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, filterConfig.getServletContext());

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        LOGGER.debug(LOG_PREFIX + "::doFilter() called. Time: " + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        String httpRequestMethod = "";

        if (null != httpRequest.getMethod()) {
            httpRequestMethod = httpRequest.getMethod().toUpperCase();
        }
        String requestedResource;

        if (httpRequest.getRequestURI().startsWith(CYVIRA_CONTEXT)) {
            int len = CYVIRA_CONTEXT.length();
            requestedResource = httpRequest.getRequestURI().substring(len);
        } else {
            requestedResource = httpRequest.getRequestURI();
        }

        String regExURIWithOrWithoutSlash = "/?";

        if (ALLOWEDLIST_API_MAP.containsKey(httpRequestMethod)) {

            for (String api : ALLOWEDLIST_API_MAP.get(httpRequestMethod)) {
                if (requestedResource.matches(api + regExURIWithOrWithoutSlash)) {
                    LOGGER.debug(LOG_PREFIX + "::doFilter() " + requestedResource + " matched with pattern " + api + ".");
                    chain.doFilter(request, response);
                    return;
                }
            }
        }
        String inputToBeValidated;

        if (HttpMethod.POST.name().equalsIgnoreCase(httpRequestMethod) || HttpMethod.PUT.name().equalsIgnoreCase(httpRequestMethod)
                || HttpMethod.PATCH.name().equalsIgnoreCase(httpRequestMethod)
                || HttpMethod.DELETE.name().equalsIgnoreCase(httpRequestMethod)) {
            // The body can be read only once, so the chain gets a request that reads it again.
            httpRequest = new ReadBodyRequest(httpRequest, StreamUtils.copyToByteArray(httpRequest.getInputStream()));
            request = httpRequest;
            inputToBeValidated = httpRequest.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        } else if (HttpMethod.GET.name().equalsIgnoreCase(httpRequestMethod)) {
            inputToBeValidated = httpRequest.getQueryString();
        } else {
            chain.doFilter(request, response);
            return;
        }

        LOGGER.debug(LOG_PREFIX + "::doFilter() - " + httpRequestMethod + " ::: " + requestedResource);

        if (inputToBeValidated != null && !htmlDetectorService.checkForAllowedHtmlContent(inputToBeValidated, Handler.PROPAGATE, Handler.DO_NOTHING)) {
            LOGGER.error(LOG_PREFIX + "::doFilter() - " + "Failed to validate the input for " + requestedResource);
            errorResponse(httpResponse);
            return;
        }

        chain.doFilter(request, response);

    }

    @Override
    public void destroy() {
        // Not implemented intentionally.
    }


    //Error response creation

    private void errorResponse(HttpServletResponse response) throws IOException {

        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);

        ErrorDetails errorDetails = new ErrorDetailsBuilder()
                .code(8961)
                .message(messageSource, String.valueOf(8961))
                .errorDetails(messageSource, new LocalizableMessage("gateway.messages.DetectedHtmlContent"))
                .build();

        String jsonString = new ObjectMapper().writeValueAsString(errorDetails);
        response.getWriter().write(jsonString);
    }

    /**
     * A request whose body has been read already: its stream and reader give that body again.
     */
    private static class ReadBodyRequest extends HttpServletRequestWrapper {

        private final byte[] body;

        ReadBodyRequest(HttpServletRequest request, byte[] body) {
            super(request);
            this.body = body;
        }

        @Override
        public ServletInputStream getInputStream() {
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            return new ServletInputStream() {
                @Override
                public int read() {
                    return in.read();
                }

                @Override
                public int read(byte[] b, int off, int len) {
                    return in.read(b, off, len);
                }

                @Override
                public boolean isFinished() {
                    return in.available() == 0;
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener readListener) {
                    throw new UnsupportedOperationException();
                }
            };
        }

        @Override
        public BufferedReader getReader() throws IOException {
            String encoding = getCharacterEncoding();
            return new BufferedReader(new InputStreamReader(getInputStream(),
                    encoding != null ? encoding : StandardCharsets.ISO_8859_1.name()));
        }
    }

}
