/*
 * Adds version-aware matching to Spring MVC's annotation-driven handler mapping. For a handler
 * method that carries VersionedResource, getCustomMethodCondition collects the produces and
 * consumes media types from the method's request mapping, falling back to the class-level mapping.
 * It reduces them to type/subtype and wraps them, with the annotation's from/to bounds, in a
 * VersionedResourceRequestCondition. When no mapping matches a request, handleNoMatch looks for
 * mappings that failed only on that custom condition. It turns such a failure into a media-type
 * exception that carries MEDIA_TYPE_EXCEPTION_MSG.
 */
package com.cyvira.apiversioning.annotation;

import com.cyvira.apiversioning.condition.VersionedResourceRequestCondition;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.InvalidMediaTypeException;
import org.springframework.http.MediaType;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Version range request condition handler mapping.
 *
 */
public class VersionRangeRequestMappingHandlerMapping extends RequestMappingHandlerMapping {

    /**
     * Both the not-acceptable and the not-supported exception use this message, so the client sees
     * the same expected format whichever header failed.
     */
    private static final String MEDIA_TYPE_EXCEPTION_MSG = 
            "Media type should be application/vnd.cyvira+<media>;version=<major>.<minor> format";
    private static final ILogger LOGGER = LoggerFactory.getLogger(VersionedResourceRequestCondition.class);

    @Override
    protected RequestCondition<?> getCustomMethodCondition(final Method method) {

        // Only methods annotated with VersionedResource get a custom condition; returning null
        // leaves all other methods to Spring's standard matching.
        final VersionedResource versionMapping = AnnotationUtils.findAnnotation(
                method, VersionedResource.class);
        if (null == versionMapping) {
            return null;
        }

        // Sets drop duplicates once parameters are stripped, so
        // "application/vnd.cyvira+json;version=1.0" and "application/vnd.cyvira+json;version=2.0"
        // become one entry. Because the lists start empty, a method without any RequestMapping
        // still gets a condition, with empty sets that skip the header checks.
        final Set<String> producesMedias = new HashSet<>();
        final Set<String> consumesMedias = new HashSet<>();
        List<String> producesMediaList = Collections.emptyList();
        List<String> consumesMediaList = Collections.emptyList();
        // The merged lookup also sees RequestMapping reached through meta-annotations (GetMapping,
        // PostMapping, ...).
        final RequestMapping requestMapping = AnnotatedElementUtils.
                findMergedAnnotation(method, RequestMapping.class);
        if (null != requestMapping) {
            producesMediaList = Arrays.asList(requestMapping.produces());
            consumesMediaList = Arrays.asList(requestMapping.consumes());
        }
        
        // Each list falls back to the class-level mapping on its own: a method that declares only
        // produces still takes its consumes from the class.
        final RequestMapping handlerMapping = AnnotatedElementUtils.
                findMergedAnnotation(
                    method.getDeclaringClass(), RequestMapping.class);
        if (null != handlerMapping) {
            if (producesMediaList.isEmpty()) {
                producesMediaList = Arrays.asList(handlerMapping.produces());
            }
            if (consumesMediaList.isEmpty()) {
                consumesMediaList = Arrays.asList(handlerMapping.consumes());
            }
        }
        // Version parameters are dropped here, so the later version check relies on the
        // annotation's from/to and not on versions written in produces or consumes.
        populateMedias(producesMediaList, consumesMediaList, 
                producesMedias, consumesMedias);
        
        // With the annotation's default empty from, the condition gets no version range, so vendor
        // types still need a version parameter but any value passes.
        return new VersionedResourceRequestCondition(producesMedias, consumesMedias, 
                versionMapping.from(), versionMapping.to());
    }

    private void populateMedias(
            final List<String> producesMediaList,
            final List<String> consumesMediaList,
            final Set<String> producesMedias,
            final Set<String> consumesMedias) {
        
        for (final String media: producesMediaList) {
            final String producesMedia = getMediaTypeAndSubType(media);
            if (null != producesMedia) {
                producesMedias.add(producesMedia);
            }
        }
        
        for (final String media: consumesMediaList) {
            final String consumesMedia = getMediaTypeAndSubType(media);
            if (null != consumesMedia) {
                consumesMedias.add(consumesMedia);
            }
        }
    }

    /**
     * Returns null when the media type cannot be parsed. For example,
     * "application/vnd.cyvira+json;version=2.0" gives "application/vnd.cyvira+json".
     */
    private String getMediaTypeAndSubType(final String media) {
        MediaType type = null;
        try {
            type = MediaType.parseMediaType(media);
        } catch (InvalidMediaTypeException e) {
            logger.error(e, e);
        }
        if (null == type) {
            return null;
        }

        return type.getType() + "/" + type.getSubtype();
    }

    @Override
    protected HandlerMethod handleNoMatch(
            final Set<RequestMappingInfo> infos, 
            final String lookupPath, final HttpServletRequest request) throws ServletException {
        // The parent's handling runs first, and its result is kept when it finds a handler; the
        // versioning check runs only when it returns null.
        HandlerMethod method = super.handleNoMatch(infos, lookupPath, request);
        if (null != method) {
            return method;
        }
        // A mapping whose patterns, methods, params, consumes and produces conditions all accept
        // the request was rejected by some other condition, so its custom condition is inspected
        // for a versioning failure.
        for (RequestMappingInfo info : infos) {
            if (info.getPatternsCondition().getMatchingCondition(request) != null &&
                info.getMethodsCondition().getMatchingCondition(request) != null && 
                info.getParamsCondition().getMatchingCondition(request) != null && 
                info.getConsumesCondition().getMatchingCondition(request) != null && 
                info.getProducesCondition().getMatchingCondition(request) != null) {

                handleVersioningMismatch(info.getCustomCondition(), request);
            }
        }
        // Reached only when no candidate threw, and method is still null here, so no handler is
        // returned.
        return method;
    }

    private void handleVersioningMismatch(final RequestCondition<?> customCondition, 
        final HttpServletRequest request) throws ServletException {
        if (null == customCondition || 
            !(customCondition instanceof VersionedResourceRequestCondition)) {
            return;
        }
        
        final VersionedResourceRequestCondition versionCondition = 
                (VersionedResourceRequestCondition)customCondition;
        // Produces is checked first, so a request that fails on both Accept and Content-Type gets
        // the not-acceptable exception.
        if (versionCondition.isProducesMismatch(request)) {
            final String accept = request.getHeader(HttpHeaders.ACCEPT);
            logger.error("Produces mismatch, Accept: " 
                        + (null == accept ? "null" : accept));
            throw new HttpMediaTypeNotAcceptableException(MEDIA_TYPE_EXCEPTION_MSG);
        }
        // Once the Accept side matches, the failure is reported against Content-Type.
        final String contentType = request.getHeader(HttpHeaders.CONTENT_TYPE);
        logger.error("Consumes mismatch, Content-Type: " 
                + (null == contentType ? "null" : contentType));
        throw new HttpMediaTypeNotSupportedException(MEDIA_TYPE_EXCEPTION_MSG);
    }
}
