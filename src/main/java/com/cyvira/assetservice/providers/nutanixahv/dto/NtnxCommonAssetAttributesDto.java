/*
 * Holds the attributes shared by Nutanix AHV asset records and exposes them through the
 * CommonAssetAttributes interface, with setters taking the concrete DTO types and getters
 * returning them as interface types. Its main behaviour is field selection:
 * excludeNotSelectedFields takes a dotted path prefix and a list of selected paths. It nulls each
 * scalar field whose exact path is absent. For each of the three nested objects it either drops
 * the object, keeps it whole, or passes the same list down to that object's own
 * excludeNotSelectedFields under the longer prefix. Clearing changes this instance in place, so
 * later reads see null for every path that was not selected.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.cyvira.assetservice.api.dto.asset.ActiveProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.DetectionDetails;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.assetservice.api.dto.asset.ProtectionCapabilities;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CredentialDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionCapabilitiesDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * POJO class with fields that are common for Nutanix AHV resources
 */
public class NtnxCommonAssetAttributesDto implements CommonAssetAttributes {

    /*
     * set of credentials
     */
    @EnableNBFilter(isRelation = true, type = "CyviRa.CredentialDto",
            invalidForEntities = { "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto",
                    "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto" })
    private Set<CredentialDto> credentials;
    /**
     * The entity names in invalidForEntities are plain strings, so renaming or moving the listed
     * classes does not update them here.
     */
    @EnableNBFilter(invalidForEntities = { "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto",
            "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto" })
    private String displayName;
    @EnableNBFilter(invalidForEntities = { "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto",
            "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto" })
    private String workloadFamily;
    /**
     * Carries the annotation with no invalidForEntities list, unlike most neighbouring fields.
     */
    @EnableNBFilter
    private String providerGeneratedId;

    @EnableNBFilter
    private String accessControlId;
    /*
     * It represents workload type of an asset
     */
    @EnableNBFilter
    private String workloadType;
    /**
     * A Boolean wrapper, so null (the state left after exclusion) is distinct from false.
     */
    @EnableNBFilter(invalidForEntities = { "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto",
            "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto" })
    private Boolean isDeleted;
    /**
     * The various protection methods supported by this asset.
     */
    private ProtectionCapabilitiesDto protectionCapabilities;
    /**
     * A single class name is given directly, which Java accepts for an array-valued annotation
     * element.
     */
    @EnableNBFilter(type = "CyviRa.DetectionDetailsDto", invalidForEntities = "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto")
    private DetectionDetailsDto detection;
    @EnableNBFilter(isRelation = true, type = "CyviRa.ActiveProtectionDetailsDto",
            invalidForEntities  = { "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto",
                    "com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto"})
    private ActiveProtectionDetailsDto activeProtection;

    /**
     * Set credentials.
     *
     * @param credentials credentialSet.
     */
    public void setCredentials(Set<CredentialDto> credentials) {
        this.credentials = credentials;
    }

    /**
     * Set ProviderGeneratedId
     *
     * @param providerGeneratedId providerGeneratedId
     */
    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    /**
     * Set accessControlId
     *
     * @param accessControlId accessControlId
     */
    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    /**
     * Set WorkloadType
     *
     * @param workloadType workloadType
     */
    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    /**
     * Set ProtectionCapabilities
     *
     * @param protectionCapabilities protectionCapabilities
     */
    public void setProtectionCapabilities(ProtectionCapabilitiesDto protectionCapabilities) {
        this.protectionCapabilities = protectionCapabilities;
    }

    /**
     * {@inheritDoc} {@link Set}
     */
    public Set<Credential> getCredentials() {
        // Stays null when no credentials are stored, so callers can tell "unset" from "empty".
        // Otherwise the elements are copied into a new HashSet of the interface type, and adding
        // to or removing from the returned set leaves the stored set unchanged.
        Set<Credential> creds = null;
        if (!Objects.isNull(this.credentials)) {
            creds = new HashSet<Credential>();
            creds.addAll(this.credentials);
        }
        return creds;
    }

    /**
     * {@inheritDoc} {@link ProtectionCapabilities}
     */
    @Override
    public ProtectionCapabilities getProtectionCapabilities() {
        return this.protectionCapabilities;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getProviderGeneratedId() {
        return this.providerGeneratedId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccessControlId() {
        return this.accessControlId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getWorkloadType() {
        return this.workloadType;
    }

    /**
     * Returns the wrapper as stored, so the result may be null.
     */
    public Boolean isDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void excludeNotSelectedFields(String prefix, List<String> fields) {
        // A null or empty selection returns before anything is cleared, so "no selection" means
        // every field is kept, not every field is dropped.
        if (null == fields || fields.isEmpty()) return;

        // The four steps touch disjoint fields and do not depend on each other's results.
        excludeSimpleNotSelectedFields(prefix, fields);
        excludeNotSelectedProtectionCapabilities(prefix, fields);
        excludeNotSelectedDetectionDetails(prefix, fields);
        excludeNotSelectedActiveProtectionDetails(prefix, fields);
    }

    private void excludeSimpleNotSelectedFields(String prefix, List<String> fields) {
        // One builder is reused and reset with setLength(0) between checks. Each scalar survives
        // only on an exact match; with prefix "a" and fields ["a.displayName"], displayName is
        // kept and the other six scalars become null.
        StringBuilder sb = new StringBuilder();

        // Credentials are treated as a scalar: only the exact path keeps them, and an entry such
        // as "a.credentials.x" does not.
        if (!fields.contains(sb.append(prefix).append(".credentials").toString())) setCredentials(null);
        sb.setLength(0);

        if (!fields.contains(sb.append(prefix).append(".displayName").toString())) setDisplayName(null);
        sb.setLength(0);

        if (!fields.contains(sb.append(prefix).append(".accessControlId").toString())) setAccessControlId(null);
        sb.setLength(0);

        if (!fields.contains(sb.append(prefix).append(".providerGeneratedId").toString())) setProviderGeneratedId(null);
        sb.setLength(0);

        if (!fields.contains(sb.append(prefix).append(".workloadType").toString())) setWorkloadType(null);
        sb.setLength(0);

        if (!fields.contains(sb.append(prefix).append(".workloadFamily").toString())) setWorkloadFamily(null);
        sb.setLength(0);

        if (!fields.contains(sb.append(prefix).append(".isDeleted").toString())) setIsDeleted(null);
    }

    private void excludeNotSelectedProtectionCapabilities(String prefix, List<String> fields) {
        StringBuilder sb = new StringBuilder();

        // The three outcomes for prefix "a": with no entry starting with
        // "a.protectionCapabilities", the object is dropped. With "a.protectionCapabilities"
        // itself listed, it is kept whole. With only "a.protectionCapabilities.x" listed, it is
        // trimmed by the nested call.
        String protectionCapabilitiesMatchfield = sb.append(prefix).append(".protectionCapabilities").toString();
        // The match is by startsWith, so any entry that begins with this path counts as touching
        // the object.
        if (fields.stream().noneMatch(selection -> selection.startsWith(protectionCapabilitiesMatchfield))) {
            setProtectionCapabilities(null);
        }
        else if (!fields.contains(protectionCapabilitiesMatchfield) && (this.protectionCapabilities != null)) {
            // Passes the extended path as the new prefix so the nested object matches its own
            // fields one level deeper. The null check above avoids calling into an absent object.
            this.protectionCapabilities.excludeNotSelectedFields(protectionCapabilitiesMatchfield, fields);
        }
    }

    private void excludeNotSelectedDetectionDetails(String prefix, List<String> fields) {
        StringBuilder sb = new StringBuilder();

        String detectionMatchfield = sb.append(prefix).append(".detection").toString();
        // Same three-way rule as for protection capabilities, applied to the "detection" path.
        if (fields.stream().noneMatch(selection -> selection.startsWith(detectionMatchfield))) {
            setDetection(null);
        }
        else if (!fields.contains(detectionMatchfield) && (this.detection != null)) {
            // For prefix "a" and fields ["a.detection.x"], detection receives prefix "a.detection"
            // and clears what that list does not name.
            this.detection.excludeNotSelectedFields(detectionMatchfield, fields);
        }
    }

    private void excludeNotSelectedActiveProtectionDetails(String prefix, List<String> fields) {
        StringBuilder sb = new StringBuilder();

        String activeProtectionMatchfield = sb.append(prefix).append(".activeProtection").toString();
        // Same three-way rule again, applied to the "activeProtection" path.
        if (fields.stream().noneMatch(selection -> selection.startsWith(activeProtectionMatchfield))) {
            setActiveProtection(null);
        }
        else if (!fields.contains(activeProtectionMatchfield) && (this.activeProtection != null)) {
            // The nested object gets the full list, not only its own entries, and relies on its
            // longer prefix to pick out its fields.
            this.activeProtection.excludeNotSelectedFields(activeProtectionMatchfield, fields);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal instances hash alike.
        return Objects.hash(accessControlId, activeProtection, credentials, detection, displayName, isDeleted, protectionCapabilities,
                providerGeneratedId, workloadFamily, workloadType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Compares exact runtime classes, so an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass()) return false;
        NtnxCommonAssetAttributesDto other = (NtnxCommonAssetAttributesDto) obj;
        return Objects.equals(accessControlId, other.accessControlId) && Objects.equals(activeProtection, other.activeProtection)
                && Objects.equals(credentials, other.credentials) && Objects.equals(detection, other.detection)
                && Objects.equals(displayName, other.displayName) && Objects.equals(isDeleted, other.isDeleted)
                && Objects.equals(protectionCapabilities, other.protectionCapabilities)
                && Objects.equals(providerGeneratedId, other.providerGeneratedId) && Objects.equals(workloadFamily, other.workloadFamily)
                && Objects.equals(workloadType, other.workloadType);
    }

    @Override
    public String toString() {
        return "NtnxCommonAssetAttributesDto [credentials=" + credentials + ", displayName=" + displayName + ", workloadFamily=" + workloadFamily
                + ", providerGeneratedId=" + providerGeneratedId + ", accessControlId=" + accessControlId + ", workloadType=" + workloadType
                + ", isDeleted=" + isDeleted + ", protectionCapabilities=" + protectionCapabilities + ", detection=" + detection
                + ", activeProtection=" + activeProtection + "]";
    }

    /**
     * Returns the stored DTO typed as the interface.
     */
    public ActiveProtectionDetails getActiveProtection() {
        return this.activeProtection;
    }

    public void setActiveProtection(ActiveProtectionDetailsDto activeProtection) {
        this.activeProtection = activeProtection;
    }

    @Override
    public DetectionDetails getDetection() {
        return this.detection;
    }

    public void setDetection(DetectionDetailsDto detection) {
        this.detection = detection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Not implemented.
     */
    public Set<Machine> getMasters() {
        return null;
    }

    public String getWorkloadFamily() {
        return this.workloadFamily;
    }

    public void setWorkloadFamily(String workloadFamily) {
        this.workloadFamily = workloadFamily;
    }
}
