package com.cyvira.sloengine.controller;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.cyvira.logging.core.ILogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Utility Class for SloEngine Controller Operation.
 */
public class SloEngineControllerHelper {

    /**
     * Create a related link to the policy.
     *
     * @param policyName utilized for getting the Link to Policy related to the Slo
     * @return the link of the policy
     */
    protected static Links getRelatedPolicyLink(final String policyName) {
        // The key "related" is the JSON:API link name under which clients find the policy.
        Map<String, Link> policyLinkMap = new HashMap<>();
        // The URI is built from the current servlet mapping, so this only works inside a request
        // thread. A policyName of "p1" gives a link ending in "/config/policies/p1".
        policyLinkMap.put("related", new Link(ServletUriComponentsBuilder.fromCurrentServletMapping()
        .path("/config/policies/" + policyName).build().toUri().toString()));
        return new Links(policyLinkMap);
    }

    /**
     * Logs the duration of a controller call.
     * @param start           Start nanoTime
     * @param request         httpServlet request
     * @param logger          Instance of ILogger for actual logging.
     */
    protected static void logDuration(final long start, final HttpServletRequest  request, final ILogger logger) {
        // Elapsed time is truncated to whole milliseconds; a call of 1,999,999 ns logs as 1ms.
        final  StringBuilder log = new StringBuilder();
        log.append("Controller call: ");
        log.append(request.getMethod().toString() + " " + request.getRequestURI());
        // The start value must come from System.nanoTime in the same JVM; a wall-clock value would
        // give a meaningless difference.
        log.append(" took " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms.");
        logger.info(log.toString());
    }
}
