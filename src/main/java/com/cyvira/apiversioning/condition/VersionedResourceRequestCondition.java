/*
 * Decides whether a request fits a versioned handler method by checking its Accept and
 * Content-Type headers against the method's produces and consumes type/subtype sets. For subtypes
 * starting with "vnd.cyvira", it also checks the "version" parameter against an optional
 * VersionRange. getMatchingCondition returns this instance or null, and the handler mapping also
 * calls isProducesMismatch directly to choose which exception to raise. compareTo orders competing
 * matches by their ranges, and getContent exposes only the range to the base class.
 */
package com.cyvira.apiversioning.condition;

import com.cyvira.apiversioning.annotation.VersionRange;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.InvalidMediaTypeException;
import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.mvc.condition.AbstractRequestCondition;

/**
 * 
 * {@link RequestCondition} to version media types of the request 
 * for the given controller method
 *
 */
public class VersionedResourceRequestCondition 
    extends AbstractRequestCondition<VersionedResourceRequestCondition> {

    /**
     * Used for parse and version errors; errors here only log and turn into a mismatch, and
     * nothing is thrown to the caller.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(
            VersionedResourceRequestCondition.class);

    /**
     * Null when the annotation's from is blank; in that case any version parameter is accepted.
     */
    private final VersionRange versionRange;
    private final Set<String> producesMediaTypes;
    private final Set<String> consumesMediaTypes;

    /**
     * Constructor that accepts produces, consumes media types and 
     * from and to versions
     * 
     * @param producesMediaTypes
     * @param consumesMediaTypes
     * @param from
     * @param to
     */
    public VersionedResourceRequestCondition(final Set<String> producesMediaTypes, 
            final Set<String> consumesMediaTypes, final String from, final String to) {

        this(producesMediaTypes, consumesMediaTypes, versionRange(from, to));
    }

    private VersionedResourceRequestCondition(
            final Set<String> producesMediaTypes, 
            final Set<String> consumesMediaTypes, 
            final VersionRange versionRange) {
        // Empty strings are removed from the caller's own sets, which are then kept without
        // copying, so those sets must not be changed afterwards.
        if (null != producesMediaTypes) {
            producesMediaTypes.removeIf(media -> media.isEmpty());
        }
        if (null != consumesMediaTypes) {
            consumesMediaTypes.removeIf(media -> media.isEmpty());
        }

        this.producesMediaTypes = producesMediaTypes;
        this.consumesMediaTypes = consumesMediaTypes;
        this.versionRange = versionRange;
    }

    /**
     * A blank from gives no range whatever to holds. A blank to falls back to "-1.0", the same
     * value as the annotation default. For example, from "1.0" with to "" builds
     * VersionRange("1.0", "-1.0").
     */
    private static VersionRange versionRange(final String from, final String to) {
        VersionRange versionRange = null;
        if (StringUtils.hasText(from)) {
            String toVersion = to;
            if (!StringUtils.hasText(toVersion)) {
                toVersion = "-1.0";
            }
            versionRange = new VersionRange(from, toVersion);
        }
        return versionRange;
    }

    @Override
    public VersionedResourceRequestCondition combine(
            final VersionedResourceRequestCondition other) {
        // When there is a match to only type-level request mapping and method
        // mapping, we shouldn't expect to combine VersionedResourceRequestCondition instances
        LOGGER.error("Combining VersionedResourceRequestCondition is not expected");
        throw new BadConfigurationException();
    }

    @Override
    public VersionedResourceRequestCondition getMatchingCondition(
            final HttpServletRequest request) {

        // Either mismatch returns null, which tells Spring this mapping does not apply to the
        // request.
        if (isProducesMismatch(request)) {
            return null;
        }

        if (isConsumesMismatch(request)) {
            return null;
        }
        return this;
    }
    
    /**
     * This function checks whether produces mismatch or not
     * It checks whether the media type present in Accept header of request
     * matches with that given in controller method of request
     * 
     * @param request Http servlet request provided by client
     * @return true if there is mismatch, else false
     */
    public boolean isProducesMismatch(final HttpServletRequest request) {
        // With no produces types declared, Accept is never inspected and the check passes.
        if (null != producesMediaTypes && !producesMediaTypes.isEmpty()) {
            final String accept = request.getHeader(HttpHeaders.ACCEPT);
            final List<MediaType> medias = getMediaTypes(accept);
            // Null only when the header failed to parse, which counts as a mismatch rather than as
            // a missing header.
            if (null == medias) {
                return true;
            }
            final Set<MediaType> acceptMediaTypes = new HashSet<>(medias);
            if (acceptMediaTypes.isEmpty()) {
                // If no Accept header, then assume Accept * / *
                acceptMediaTypes.add(MediaType.ALL);
            }
            // For example, Accept "application/vnd.cyvira+json;version=2.0" against produces
            // {"application/vnd.cyvira+json"} matches on type/subtype and then passes only if the
            // range includes "2.0".
            if (!mediaTypeMatchesControllerMethod(
                    acceptMediaTypes, producesMediaTypes, true)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This function checks whether mismatch in consuming data or not
     * @param request Http servlet request provided by client
     * @return true if there is mismatch, else false
     */
    public boolean isConsumesMismatch(final HttpServletRequest request) {
        if (null != consumesMediaTypes && !consumesMediaTypes.isEmpty()) {
            // The raw header is read only for the log message; matching uses the request's parsed
            // content type.
            final String contentType = request.getHeader(HttpHeaders.CONTENT_TYPE);
            final MediaType contentMediaType = getContentMediaType(request);
            final Set<MediaType> contentMediaTypes = new HashSet<>(
                    contentMediaType == null 
                        ? Collections.emptyList() 
                                : Collections.singletonList(contentMediaType));

            // Empty only when the content type failed to parse, because a missing one was already
            // turned into application/octet-stream.
            if (contentMediaTypes.isEmpty()) {
                LOGGER.error("Invalid Content-Type: " 
                        + (StringUtils.hasText(contentType) ? contentType : ""));
                return true;
            }
            if (!mediaTypeMatchesControllerMethod(
                    contentMediaTypes, consumesMediaTypes, false)) {
                return true;
            }
        }
        return false;
    }

    private boolean mediaTypeMatchesControllerMethod(
            final Set<MediaType> mediaTypes, final Set<String> controllerMedias, 
            final boolean producesMatch) {
        for (final MediaType mediaType: mediaTypes) {
            if (producesMatch
                    && MediaType.ALL.getType().equals(mediaType.getType())
                    && MediaType.ALL.getSubtype().equals(mediaType.getSubtype())) {
                return true;
            }
            final String mediaTypeString = 
                    mediaType.getType() + "/" + mediaType.getSubtype();
            if (controllerMedias.contains(mediaTypeString)) {
                return isMediaTypeVersionCompatible(mediaType);
            }
        }
        return false;
    }
    
    /**
     * Subtypes not starting with "vnd.cyvira" skip the version check. A vendor type without a
     * version parameter fails. A version string rejected by the range is logged and counts as
     * incompatible.
     */
    private boolean isMediaTypeVersionCompatible(final MediaType mediaType) {
        if (!mediaType.getSubtype().startsWith("vnd.cyvira")) {
            return true;
        }
        final String version = mediaType.getParameter("version");
        if (null == version) {
            return false;
        }
        // Reached only for vendor types that carry a version, so without a range any version value
        // passes.
        if (null == versionRange) {
            return true;
        }
        boolean included = false;
        try {
            included = versionRange.includes(version);
        } catch (IllegalArgumentException ex) {
            LOGGER.error(ex, ex);
            return false;
        }
        return included;
    }

    /**
     * Returns null on a parse failure, so callers can tell a bad header from an empty list.
     */
    private List<MediaType> getMediaTypes(final String header) {
        List<MediaType> types = null;
        try {
            types = MediaType.parseMediaTypes(header);
        } catch (InvalidMediaTypeException e) {
            LOGGER.error(e, e);
        }
        return types;
    }
    
    /**
     * A missing or empty content type becomes application/octet-stream, so a consumes set without
     * that type rejects bodiless requests. Null is returned only when parsing fails.
     */
    private MediaType getContentMediaType(final HttpServletRequest request) {
        MediaType contentType = null;
        try {
            contentType = StringUtils.hasLength(request.getContentType()) 
                    ? MediaType.parseMediaType(request.getContentType())
                    : MediaType.APPLICATION_OCTET_STREAM;
        } catch (InvalidMediaTypeException ex) {
            LOGGER.error(ex, ex);
        }
        return contentType;
    }

    @Override
    public int compareTo(final VersionedResourceRequestCondition other,
            final HttpServletRequest request) {
        // A side without a range ties, so it neither wins nor loses against a ranged condition.
        if (null == versionRange || null == other || null == other.versionRange) {
            return 0;
        }
        // Compares the other range against this one, the reverse of calling
        // versionRange.compareTo(other.versionRange).
        return other.versionRange.compareTo(versionRange);
    }

    @Override
    protected Collection<?> getContent() {
        // AbstractRequestCondition bases equals and hashCode on this content. Two conditions with
        // the same range but different media sets are therefore equal, and a condition without a
        // range counts as empty.
        return (versionRange == null) 
                ? Collections.emptyList() 
                        : Collections.singletonList(versionRange);
    }

    @Override
    public String toString() {
        // For example:
        // VersionedResource={produces=[application/vnd.cyvira+json],consumes=[],<range>}, where
        // the range part is left out when it is null.
        final StringBuilder sb = new StringBuilder();
        sb.append("VersionedResource={");
        sb.append("produces=").append(producesMediaTypes).append(",");
        sb.append("consumes=").append(consumesMediaTypes).append(",");
        if (versionRange != null) {
            sb.append(versionRange);
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    protected String getToStringInfix() {
        return " || ";
    }
}
