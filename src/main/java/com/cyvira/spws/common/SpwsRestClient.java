package com.cyvira.spws.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.dto.SpwsErrorResponse;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.exception.ServiceUnavailableException;

import java.net.URI;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * SPWSRestClient allows REST based API calls to SPWS exposes API's.
 */
@Component
public class SpwsRestClient {
    /** The logger */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsRestClient.class);
    
    /**
     * Executes a REST based web request to an SPWS useing restTemplate.
     * 
     * @param <R> The type parameter of the expected response
     * @param <T> The request entity type parameter
     * @param uri URI of the web request 
     * @param httpMethod HTTP verb (GET, PUT, POST, etc..)
     * @param httpHeaders request headers
     * @param requestBody request body for POSTs and PUTs
     * @param responseType The type of the expected response body
     * @param errorCode error code used for the thrown MsdpxException
     * @throws MsdpxException if the request fails or no response content is found
     * @return typed response
     */
    public <R, T> ResponseEntity<R> executeRestRequest(URI uri, HttpMethod httpMethod,
            HttpHeaders httpHeaders, T requestBody, Class<R> responseType, int errorCode) throws MsdpxException {
        // Without a body, only the headers are sent, which suits GET and DELETE calls.
        HttpEntity<T> httpEntity;
        if (requestBody == null) {
            httpEntity = new HttpEntity<>(httpHeaders);
        } else {
            httpEntity = new HttpEntity<>(requestBody, httpHeaders);
        }

        ResponseEntity<R> response = null;
        RestTemplate restTemplate = null;
        
        try {
        	
            // A new config, connection pool and RestTemplate are built on every call, so no
            // connection or setting is shared between requests. The pool is released afterwards.
            SpwsRestClientConfig clientConfig = new SpwsRestClientConfig();
            restTemplate = clientConfig.restTemplate();

            // Wall-clock time around the exchange only, so the debug line reports the SPWS round
            // trip in milliseconds, excluding template setup.
            Long t1 = System.currentTimeMillis();         
            response = restTemplate.exchange(uri, httpMethod, httpEntity, responseType);

            Long t2 = System.currentTimeMillis();
            
            LOGGER.debug(String.format("SPWS response time %s %s %d", httpMethod.name(),
                                                  uri.toString(), (t2-t1)));
            
        } catch (HttpStatusCodeException httpException) {
            //non 2XX SPWS REST call results
            LOGGER.error(httpException.getMessage(), httpException);
            
            // Exceptions thrown from this catch block leave the method directly; the later
            // RestClientException and Exception clauses do not see them.
            if (httpException.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                throw new UnauthorizedException(httpException);
            } else if (probablySpwsVersionChanged(httpException)) {
                //SPWS did not find the API path
                throw new UnauthorizedException(httpException);
            } else if (httpException.getStatusCode() == HttpStatus.SERVICE_UNAVAILABLE) {
                // May itself throw MsdpxException if the body is not valid error JSON, so a 503
                // with an unparsable body surfaces as MsdpxException rather than
                // ServiceUnavailableException.
                SpwsErrorResponse errorResponse = getErrorResponse(httpException, errorCode);
                ServiceUnavailableException serviceUnavailableException = new ServiceUnavailableException(4027,
                        httpException);
                // The extended message is attached only when SPWS supplied one.
                if (errorResponse.getExtendedErrorMessage() != null) {
                    serviceUnavailableException.addErrorDetail(new LocalizableMessage("wui.error.ErrorDetails",
                            new String[]{errorResponse.getExtendedErrorMessage()}));
                }
                throw serviceUnavailableException;
            } else {
                // Any other non-2XX status, including a 404 whose body lacks the path-not-found
                // wording.
                SpwsErrorResponse errorResponse = getErrorResponse(httpException, errorCode);
                LOGGER.error("SPWS error: " + errorResponse.getExtendedErrorMessage());

                // An error code of 0 means SPWS gave no specific code, so no mapped message key is
                // used.
                if (errorResponse.getErrorCode() != 0) {
                	final String[] messageArg;
                	if (errorResponse.getExtendedErrorMessage() != null) {
                		messageArg = new String[] {errorResponse.getExtendedErrorMessage()};
                	} else {
                		// An empty argument keeps the message format's placeholder filled when
                		// SPWS gave no extended text.
                		messageArg = new String[] {""};
                	}

                    String messageKey = SpwsErrorCodeMapper.getMessageKey(errorResponse.getErrorCode());               
            		CyviRaMessage message = new LocalizableMessage(messageKey, messageArg);
            		throw new MsdpxException(errorCode, message, httpException.getStatusCode(), httpException);
            		
                } else {
                    // Carries only the caller's error code and the HTTP status.
                    throw new MsdpxException(errorCode, httpException.getStatusCode(), httpException);
                }
            }          
        } catch (RestClientException restException) {
            LOGGER.error(restException.getMessage());
            // Only the cause is passed on, so the RestClientException itself is not part of the
            // thrown MsdpxException.
            throw new MsdpxException(errorCode, restException.getCause());
        } catch (Exception exc) {
            LOGGER.error(exc.getMessage());
            // 4008 is used for any other failure, such as building the SSL context, regardless of
            // the caller's errorCode.
            throw new MsdpxException(4008, exc.getCause());
        } finally {
            releaseRestTemplate(restTemplate);
        }

        //Validate response body
        if ((response == null) || (response.getBody() == null)) {
    		// A 2XX reply with no body, or one that did not convert to responseType, is treated as
    		// a failure.
    		LOGGER.error("Empty or null response");
        	throw new MsdpxException(errorCode);
        }
        
        return response;
    }
    
    /**
     * Releases the request factory of a per-call RestTemplate, closing its HTTP client and pool.
     */
    private void releaseRestTemplate(RestTemplate restTemplate) {
        if (restTemplate != null && restTemplate.getRequestFactory() instanceof DisposableBean) {
            try {
                ((DisposableBean) restTemplate.getRequestFactory()).destroy();
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
            }
        }
    }

    /**
     * True only for a 404 whose body contains both "The path" and "was not found". A plain 404
     * from a missing resource is not matched.
     */
    private boolean probablySpwsVersionChanged(HttpStatusCodeException exception){
        String msg = exception.getResponseBodyAsString();
        return  exception.getStatusCode() == HttpStatus.NOT_FOUND && msg != null && msg.contains("The path")
                && msg.contains("was not found");
    }

    /**
     * Turns the error body into an SpwsErrorResponse. If the body is empty or not matching JSON,
     * it throws MsdpxException with the caller's code and the HTTP status instead of returning
     * null.
     */
    private SpwsErrorResponse getErrorResponse(HttpStatusCodeException exception, int errorCode) 
            throws MsdpxException {
        
        ObjectMapper mapper = new ObjectMapper();
        
        try {
            return mapper.readValue(exception.getResponseBodyAsString(), SpwsErrorResponse.class);
        } catch (Exception e) {
            LOGGER.error("Failed to parse MsdpxErrorResponse json " + exception.getResponseBodyAsString());
            //if the response did not include error info
            throw new MsdpxException(errorCode, exception.getStatusCode(), exception);
        }
    }
}
