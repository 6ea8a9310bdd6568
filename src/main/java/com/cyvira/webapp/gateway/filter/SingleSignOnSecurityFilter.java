/*
 * Starts single sign-on for each incoming request by handing it to the pac4j security filter, with
 * the login's return address carried as the SAML relay state. doFilter loads the pac4j
 * configuration, then builds the target URL from the "webuiurl" parameter or a default WebUI login
 * address, adds any Java GUI PKCE parameters, and URL-encodes the result. It picks the client from
 * the active identity-provider type, installs the state and configuration on this shared filter
 * while holding its lock, and then delegates. Configuration errors become 400 JSON bodies, and
 * failures during redirection become 500 JSON bodies.
 */
package com.cyvira.webapp.gateway.filter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.SSOException;
import com.cyvira.security.sso.service.IIdpConfigService;
import com.cyvira.webapp.gateway.config.SingleSignOnClients;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnConfig;

import io.buji.pac4j.filter.SecurityFilter;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.pac4j.core.client.Client;
import org.pac4j.core.config.Config;
import org.pac4j.core.util.CommonHelper;
import org.pac4j.core.util.generator.StaticValueGenerator;
import org.pac4j.saml.client.SAML2Client;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.MediaType;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class SingleSignOnSecurityFilter extends SecurityFilter {

        private static final ILogger LOGGER = LoggerFactory.getLogger(SingleSignOnSecurityFilter.class);

        @Autowired
        private SingleSignOnConfig singleSignOnConfig;

        @Autowired
        private NBSLUtil nbslUtil;
        
        @Autowired
        IIdpConfigService iIdpConfigService;
        
        @Autowired
        private MessageSource messageSource;
        
        @Override
        public void init(FilterConfig filterConfig) throws ServletException {
        	// The servlet container creates this instance, so its @Autowired fields are filled
        	// here from the Spring context bound to the servlet context; they stay null until init
        	// has run.
        	SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, filterConfig.getServletContext());
        }

        @Override
        public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
        		throws IOException, ServletException, InvalidDataExeception {
        	HttpServletRequest request = (HttpServletRequest) servletRequest;
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            LOGGER.debug("Inside Single Sign-on security filter");
            Config config = null;
            try {
				config = singleSignOnConfig.getSSOConfig();
				CommonHelper.assertNotNull("config", config);
			} catch (InvalidDataExeception ide) {
				sendIdpConfigNotEnabledResponse(response, ide);
				return;
			}
            String requestedURL = request.getParameter("webuiurl");
            if (StringUtils.isEmpty(requestedURL)) {
            	final String nbuMasterServerName = nbslUtil.getClusterOrClientName();
            	requestedURL = "https://" + nbuMasterServerName + "/webui/login";
    		}
            CommonHelper.assertNotNull("requestedURL", requestedURL);
            try {
            	requestedURL = appendJavaGUIParametersIfApplicable(request, requestedURL);
            } catch (URISyntaxException e1) {
            	LOGGER.error("Provided URI syntax is not in standard format", e1);
            }
            String relayState = URLEncoder.encode(requestedURL, StandardCharsets.UTF_8.name());
            String ssoClient = getSSOClientName(response);
            if (StringUtils.isNotEmpty(ssoClient)) {
            	// The relay state, config and client list are set on this single filter instance
            	// and on the shared client, so the lock keeps another request from replacing them
            	// before this request's redirect is built.
            	synchronized (this) {
            	setRelayState(config, relayState, ssoClient);
            	super.setConfig(config);
            	super.setClients("SAML2Client");
            	try {
            		super.doFilter(servletRequest, servletResponse, filterChain);
            	} catch (Exception e) {
            		LOGGER.error("Exception occurred while SSO redirection", e);
            		sendSSORedirectFailedResponse(response, new SSOException(7815));
            	}
            	}
			} else {
				// Reached when no client name was resolved; the assertion fails on the null value.
				CommonHelper.assertNotNull("ssoClient", ssoClient);
			}
        }
        
        /**
         * Resolves the pac4j client name from the active IdP type; if the lookup throws, the 400
         * body is written, idpType stays null and null is returned.
         */
        private String getSSOClientName(HttpServletResponse response) throws InvalidDataExeception, IOException {
        	String idpType = null;
        	try {
            	idpType = iIdpConfigService.getIdpConfiguredAndActive().getIdpType();
    		} catch (InvalidDataExeception ide) {
    			sendIdpConfigNotEnabledResponse(response, ide);
    		}
			if (StringUtils.isNotEmpty(idpType)) {
				SingleSignOnClients singleSignOnClients = SingleSignOnClients.getClientByIdpType(idpType);
				// An IdP type with no matching SingleSignOnClients entry fails here rather than
				// returning null.
				CommonHelper.assertNotNull("singleSignOnClients", singleSignOnClients);
				return singleSignOnClients.getClientName();
			}
			return null;
        }
        
        /**
         * Acts only when the client name is exactly "SAML2Client" and that client exists in the
         * config; a fixed-value state generator makes pac4j send relayState as the SAML
         * RelayState.
         */
        private void setRelayState(Config config, String relayState, String idpType) {
			if (idpType.equals("SAML2Client")) {
				Optional<Client> client = config.getClients().findClient(idpType);
				client.ifPresent(value -> {
					SAML2Client saml2Client = (SAML2Client) value;
					if (StringUtils.isNotEmpty(relayState)) {
						saml2Client.setStateGenerator(new StaticValueGenerator(relayState));
					}
				});
			}
		}
        
    	/**
    	 * Writes a 400 JSON error whose message and details are resolved through messageSource
    	 * from the exception's code and details; status and content type are set before the body
    	 * is written.
    	 */
    	private void sendIdpConfigNotEnabledResponse(HttpServletResponse response, InvalidDataExeception ide) throws IOException
    	{
    		response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
    		response.setContentType(MediaType.APPLICATION_JSON_VALUE);
    		
    		ErrorDetails errorDetails = new ErrorDetailsBuilder()
    				.code(ide.getErrorCode())
    				.message(messageSource, String.valueOf(ide.getErrorCode()))
    				.errorDetails(messageSource, ide.getErrorDetails())
    				.build();

			String idpConfigNotEnabledResponse = new ObjectMapper().writeValueAsString(errorDetails);
			LOGGER.error("Exception in Single Sign on security filter: " + idpConfigNotEnabledResponse);
			response.getWriter().write(idpConfigNotEnabledResponse);    	
    	}
    	
    	/**
    	 * Same as the 400 writer but with status 500 and without the details field.
    	 */
    	private void sendSSORedirectFailedResponse(HttpServletResponse response, SSOException ex) throws IOException
    	{
    		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    		response.setContentType(MediaType.APPLICATION_JSON_VALUE);
    		
    		ErrorDetails errorDetails = new ErrorDetailsBuilder()
    				.code(ex.getErrorCode())
    				.message(messageSource, String.valueOf(ex.getErrorCode()))
    				.build();

			String idpConfigNotEnabledResponse = new ObjectMapper().writeValueAsString(errorDetails);
			LOGGER.error("Exception in Single Sign on security filter: " + idpConfigNotEnabledResponse);
			response.getWriter().write(idpConfigNotEnabledResponse);    	
    	}
    	
    	/* For an SSO request coming from the Java GUI, the PKCE parameters and the Java GUI
    	 * redirect URL are appended to the redirect URI, so that they are available after the SSO.
    	 */
		private String appendJavaGUIParametersIfApplicable(HttpServletRequest request, String requestedURI) throws URISyntaxException {
			final Optional<String> codeChallenge = Optional.ofNullable(request.getParameter("codeChallenge"));
			final Optional<String> javaGUIRedirectURI = Optional.ofNullable(request.getParameter("redirectUrl"));
			final Optional<String> transformationMethod = Optional.ofNullable(request.getParameter("transformationMethod"));
			
			// Parameters are added only when all three are present; if any one is missing, the URI
			// is returned unchanged.
			if (codeChallenge.isPresent() && javaGUIRedirectURI.isPresent() && transformationMethod.isPresent()) {
				LOGGER.debug("SSO request has been originated from Java GUI. Append the "
						+ " requested paramters in redirect URL");
				final URIBuilder uriBuilder = new URIBuilder(requestedURI);
				uriBuilder.setParameter("codeChallenge", codeChallenge.get());
				uriBuilder.setParameter("redirectUrl", javaGUIRedirectURI.get());
				uriBuilder.setParameter("transformationMethod", transformationMethod.get());
				return uriBuilder.toString();
			}
			return requestedURI;
		}
}
