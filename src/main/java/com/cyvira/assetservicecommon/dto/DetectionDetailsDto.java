/*
 * Holds how and when an asset was detected: the method, the discovery hosts, and the first and
 * last discovery times. excludeNotSelectedFields trims it for a field selection. Scalars survive
 * only on an exact path match. discoveryHosts is dropped, kept whole, or passed down to each host
 * for its own trimming.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.DetectionDetails;
import com.cyvira.assetservice.api.dto.asset.DiscoveryHost;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

/**
 * Dto class for detection details in asset
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DetectionDetailsDto implements DetectionDetails {
    /**
     * Filterable through the NB filter; it starts as DISCOVERY but can become null after trimming.
     */
    @EnableNBFilter
    private DetectionMethod detectionMethod;

    /**
     * List of the hosts an asset was detected on.
     */
    @Valid
    private List<DiscoveryHostDto> discoveryHosts;

    /**
     * Time the asset discovered for the first time.
     */
    @EnableNBFilter
    private Date firstDiscoveredTime;

    /**
     * Last time the asset was discovered.
     */
    @EnableNBFilter
    private Date lastDiscoveredTime;

    /**
     * New instances start with DetectionMethod.DISCOVERY. When Jackson builds one through this
     * constructor, a body without detectionMethod keeps that default.
     */
    public DetectionDetailsDto() {
        super();
        detectionMethod = DetectionMethod.DISCOVERY;
    }

    public DetectionMethod getDetectionMethod() {
        return detectionMethod;
    }

    /**
     * Builds a new list on each call, so changing it does not change this DTO. A null field yields
     * an empty list, so callers cannot tell an unset list from an empty one.
     */
    public List<DiscoveryHost> getDiscoveryHosts() {
        List<DiscoveryHost> discHosts = new ArrayList<>();
        if (!Objects.isNull(discoveryHosts)) {
            discHosts.addAll(this.discoveryHosts);
        }
        return discHosts;
    }

    public Date getFirstDiscoveredTime() {
        return firstDiscoveredTime;
    }

    public Date getLastDiscoveredTime() {
        return lastDiscoveredTime;
    }

    public void setLastDiscoveredTime(final Date lastDiscoveredTime) {
        this.lastDiscoveredTime = lastDiscoveredTime;
    }

    public void setDetectionMethod(final DetectionMethod detectionMethod) {
        this.detectionMethod = detectionMethod;
    }

    public void setDiscoveryHosts(final List<DiscoveryHostDto> discoveryHosts) {
        this.discoveryHosts = discoveryHosts;
    }

    public void setFirstDiscoveredTime(final Date firstDiscoveredTime) {
        this.firstDiscoveredTime = firstDiscoveredTime;
    }

    /**
     * Exclude fields that are not selected. Based on the value of requestedFields list.
     * If field (nested) is not part of requestedFields list, set it to null.
     * @param prefix Full path (from domain root) for current field (nested).
     * @param requestedFields List of fields to be included in response. The entries in
     *                        the list will be in format (example):
     *                          1. attributes
     *                          2. attributes.commonAssetAttributes
     *                          3. attributes.commonAssetAttributes.displayName
     */
    public void excludeNotSelectedFields(final String prefix, final List<String> requestedFields) {
        // A null or empty selection leaves every field untouched.
        if (null == requestedFields || requestedFields.isEmpty())
            return;

        final StringBuilder sb = new StringBuilder();

        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".lastDiscoveredTime").toString())) {
            setLastDiscoveredTime(null);
        }

        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".detectionMethod").toString())) {
            // The method is nulled like any other scalar, so the constructor default does not
            // survive trimming unless "<prefix>.detectionMethod" is requested.
            setDetectionMethod(null);
        }

        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".firstDiscoveredTime").toString())) {
            setFirstDiscoveredTime(null);
        }

        sb.setLength(0);
        // The builder is reused; setLength(0) above keeps earlier paths out of this one.
        final String discoveryHostsMatchfield = sb.append(prefix).append(".discoveryHosts").toString();

        // If no entry starts with "<prefix>.discoveryHosts", the hosts are dropped. An exact
        // "<prefix>.discoveryHosts" keeps the whole list. Only sub-paths, such as
        // "<prefix>.discoveryHosts.name", cause each host to trim itself.
        if (requestedFields.stream().noneMatch(selection -> selection.startsWith(discoveryHostsMatchfield))) {
            setDiscoveryHosts(null);
        } else if (!requestedFields.contains(discoveryHostsMatchfield) && discoveryHosts != null) {
            // Null hosts are skipped, and each remaining host is trimmed in place under the
            // discoveryHosts prefix.
            for (final DiscoveryHost discoveryHost : discoveryHosts) {
                if (discoveryHost != null) {
                    discoveryHost.excludeNotSelectedFields(discoveryHostsMatchfield, requestedFields);
                }
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final DetectionDetailsDto that = (DetectionDetailsDto) o;
        // Enum constants are singletons, so == compares the detection methods correctly, including
        // when either is null.
        return detectionMethod == that.detectionMethod && Objects.equals(discoveryHosts, that.discoveryHosts)
                && Objects.equals(firstDiscoveredTime, that.firstDiscoveredTime)
                && Objects.equals(lastDiscoveredTime, that.lastDiscoveredTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances hash alike.
        return Objects.hash(detectionMethod, discoveryHosts, firstDiscoveredTime, lastDiscoveredTime);
    }

    @Override
    public String toString() {
        return "DetectionDetailsDto{" +
                "detectionMethod=" + detectionMethod +
                ", discoveryHosts=" + discoveryHosts +
                ", firstDiscoveredTime=" + firstDiscoveredTime +
                ", lastDiscoveredTime=" + lastDiscoveredTime +
                '}';
    }
}
