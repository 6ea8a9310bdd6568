package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.assetservice.api.dto.asset.ActiveProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.ProtectionDetails;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

/**
 * Dto class for active protection details in asset
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActiveProtectionDetailsDto implements ActiveProtectionDetails {

    /**
     * Protection details for an asset.
     */
    @Valid
    @EnableNBFilter(isRelation = true, type = "CyviRa.ProtectionDetailsDto")
    private List<ProtectionDetailsDto> protectionDetailsList;

    /**
     * Returns a new list each call, so callers can change it without touching this DTO. A null
     * field gives an empty list, never null.
     */
    @Override
    public List<ProtectionDetails> getProtectionDetailsList() {
        if (Objects.isNull(protectionDetailsList)) {
            return Collections.emptyList();
        }
        // The copy widens the element type from ProtectionDetailsDto to the ProtectionDetails
        // interface.
        final List<ProtectionDetails> protectionDetailsList = new ArrayList<>();
        protectionDetailsList.addAll(this.protectionDetailsList);
        return protectionDetailsList;
    }

    public void setProtectionDetailsList(
            final List<ProtectionDetailsDto> protectionDetailsList) {
        this.protectionDetailsList = protectionDetailsList;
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
        // A null or empty selection means no field filtering, so everything is kept.
        if (null == requestedFields || requestedFields.isEmpty())
            return;

        final StringBuilder sb = new StringBuilder();
        final String protectionDetailsListMatchfield = sb.append(prefix).append(".protectionDetailsList").toString();

        // No selection starts with this path, so the whole list is dropped. Because this is a
        // prefix match, a sibling named with the same start, such as "protectionDetailsListX",
        // would also keep the list.
        if (requestedFields.stream().noneMatch(selection -> selection.startsWith(protectionDetailsListMatchfield))) {
            setProtectionDetailsList(null);
        } else if (!requestedFields.contains(protectionDetailsListMatchfield) && protectionDetailsList != null) {
            for (final ProtectionDetails protectionDetails : protectionDetailsList) {
                // Null entries are skipped, not removed, so the list keeps its size.
                if (protectionDetails != null) {
                    protectionDetails.excludeNotSelectedFields(protectionDetailsListMatchfield, requestedFields);
                }
            }
        }
    }

    /**
     * Equality depends only on the list field, not on the copy returned by the getter.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ActiveProtectionDetailsDto that = (ActiveProtectionDetailsDto) o;
        return Objects.equals(protectionDetailsList, that.protectionDetailsList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(protectionDetailsList);
    }

    @Override
    public String toString() {
        return "ActiveProtectionDetailsDto{" +
                "protectionDetailsList=" + protectionDetailsList +
                '}';
    }
}
