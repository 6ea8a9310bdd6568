/*
 * Read-side DTO holding the attributes shared by every asset, annotated for bean validation and
 * for the NB filter. Its main job is trimming a response to a requested set of dotted field paths.
 * excludeNotSelectedFields takes the path prefix of this object and the list of paths. It nulls
 * each scalar field whose exact path is absent. Each nested object is nulled, kept whole, or
 * handed the longer prefix so it can trim itself. Trimming changes this instance in place, and
 * equals, hashCode and toString cover all eleven fields.
 */
package com.cyvira.assetservicecommon.dto;

import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.dto.asset.Credential;
import com.cyvira.assetservice.api.dto.asset.Machine;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Dto class for common asset attributes in consumer view
 *
 */
public class CommonAssetAttributesDto implements CommonAssetAttributes {

    /**
     * Details of how the asset is protected.
     */
    @EnableNBFilter(isRelation = true, type = "CyviRa.ActiveProtectionDetailsDto")
    private ActiveProtectionDetailsDto activeProtection;

    /**
     * List of entities (e.g credential ids) that can be used to authenticate to communicate with the asset.
     */
    private Set<Credential> credentials;

    /*
     * Details of how asset was discovered.
     */
    @NotNull
    @EnableNBFilter(type = "CyviRa.DetectionDetailsDto")
    private DetectionDetailsDto detection;

    /**
     * The human-readable information used when displaying asset in a list
     */
    @EnableNBFilter
    @Size(max = 1024)
    private String displayName;

    /**
     * List of master servers with entitlements for the asset
     */
    @NotEmpty
    private Set<Machine> masters;

    /**
     * Protection capabilities of the asset
     */
    private ProtectionCapabilitiesDto protectionCapabilities;

    /**
     * Provider-generated Id for an asset.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 1024)
    private String providerGeneratedId;

    /**
     * RBAC defined access control ID if this asset has been assigned to an access control.
     */
    @EnableNBFilter
    @NotEmpty
    private String accessControlId;

    /**
     * Workload family of the asset.
     */
    @EnableNBFilter
    private String workloadFamily;

    /**
     * Workload type used to group assets of a similar type.
     */
    @EnableNBFilter
    @NotEmpty
    @Size(min = 1, max = 64)
    private String workloadType;

    /**
     * A Boolean wrapper, so it can be null when never set or after trimming drops it.
     */
    @EnableNBFilter
    private Boolean isDeleted;

    public CommonAssetAttributesDto() {
        super();
    }

    @Override
    public ActiveProtectionDetailsDto getActiveProtection() {
        return activeProtection;
    }

    /**
     * Returns the stored set itself, or null if unset, so the caller shares it with this object.
     */
    public Set<Credential> getCredentials() {
        return credentials;
    }

    @Override
    public DetectionDetailsDto getDetection() {
        return detection;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Set<Machine> getMasters() {
        return masters;
    }

    @Override
    public ProtectionCapabilitiesDto getProtectionCapabilities() {
        return protectionCapabilities;
    }

    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public String getWorkloadFamily() {
        return workloadFamily;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    /**
     * Returns the wrapper as stored, which is null when the field was never set or was removed by
     * trimming.
     */
    public Boolean isDeleted() {
        return isDeleted;
    }

    public void setActiveProtection(final ActiveProtectionDetailsDto activeProtection) {
        this.activeProtection = activeProtection;
    }

    public void setCredentials(final Set<Credential> creds) {
        this.credentials = creds;
    }

    public void setDetection(final DetectionDetailsDto detection) {
        this.detection = detection;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setMasters(final Set<Machine> masters) {
        this.masters = masters;
    }

    public void setProtectionCapabilities(final ProtectionCapabilitiesDto protectionCapabilities) {
        this.protectionCapabilities = protectionCapabilities;
    }

    public void setProviderGeneratedId(final String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public void setAccessControlId(final String accessControlId) {
        this.accessControlId = accessControlId;
    }

    public void setWorkloadFamily(final String workloadFamily) {
        this.workloadFamily = workloadFamily;
    }

    public void setWorkloadType(final String workloadType) {
        this.workloadType = workloadType;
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
        // A null or empty selection means no filtering, so every field is left as it is.
        if (null == requestedFields || requestedFields.isEmpty())
            return;

        // Each helper builds its own paths from the same prefix and touches only its own fields,
        // so changing their order does not change the result.
        excludeSimpleNotSelectedFields(prefix, requestedFields);
        excludeNotSelectedMasters(prefix, requestedFields);
        excludeNotSelectedActiveProtection(prefix, requestedFields);
        excludeNotSelectedDetection(prefix, requestedFields);
        excludeNotSelectedProtectionCapabilities(prefix, requestedFields);
    }

    public void setDeleted(final Boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Scalar fields are kept only on an exact path match. With prefix
     * "attributes.commonAssetAttributes", displayName survives only if the list holds
     * "attributes.commonAssetAttributes.displayName". Listing just the prefix itself nulls all
     * seven of these fields. Credentials are treated the same way, so a sub-path under
     * ".credentials" alone still nulls the whole set.
     */
    private void excludeSimpleNotSelectedFields(final String prefix, final List<String> requestedFields) {
        final StringBuilder sb = new StringBuilder();
        if (!requestedFields.contains(sb.append(prefix).append(".credentials").toString())) {
            setCredentials(null);
        }
        // Clearing the builder before each path stops the previous field name from being prepended
        // to the next one.
        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".accessControlId").toString())) {
            setAccessControlId(null);
        }
        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".providerGeneratedId").toString())) {
            setProviderGeneratedId(null);
        }
        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".displayName").toString())) {
            setDisplayName(null);
        }
        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".workloadType").toString())) {
            setWorkloadType(null);
        }
        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".workloadFamily").toString())) {
            setWorkloadFamily(null);
        }
        sb.setLength(0);
        if (!requestedFields.contains(sb.append(prefix).append(".isDeleted").toString())) {
            setDeleted(null);
        }
    }

    /**
     * Masters follows a three-way rule, traced with prefix "p". If no entry starts with
     * "p.masters", the set is nulled. If "p.masters" itself is listed, the whole set is kept
     * untouched. Otherwise only sub-paths such as "p.masters.name" are listed, and each master
     * trims itself under the prefix "p.masters".
     */
    private void excludeNotSelectedMasters(final String prefix, final List<String> requestedFields) {
        final StringBuilder sb = new StringBuilder();
        final String mastersMatchfield = sb.append(prefix).append(".masters").toString();

        // A prefix match is enough to keep the field, because a requested sub-path needs its
        // parent to remain.
        if (requestedFields.stream().noneMatch(selection -> selection.startsWith(mastersMatchfield))) {
            setMasters(null);
        } else if (!requestedFields.contains(mastersMatchfield) && masters != null) {
            // Null entries in the set are skipped rather than passed down; each remaining master
            // is trimmed in place.
            for (final Machine master : masters) {
                if (master != null) {
                    master.excludeNotSelectedFields(mastersMatchfield, requestedFields);
                }
            }
        }
    }

    /**
     * Applies the same three-way rule to the single activeProtection object. When only sub-paths
     * are listed, ActiveProtectionDetailsDto then applies the rule again to its
     * protectionDetailsList under "p.activeProtection.protectionDetailsList".
     */
    private void excludeNotSelectedActiveProtection(final String prefix, final List<String> requestedFields) {
        final StringBuilder sb = new StringBuilder();
        final String activeProtectionMatchfield = sb.append(prefix).append(".activeProtection").toString();

        // The object is nulled when nothing at or below "p.activeProtection" is requested.
        if (requestedFields.stream().noneMatch(selection -> selection.startsWith(activeProtectionMatchfield))) {
            setActiveProtection(null);
        } else if (!requestedFields.contains(activeProtectionMatchfield) && activeProtection != null) {
            activeProtection.excludeNotSelectedFields(activeProtectionMatchfield, requestedFields);
        }
    }

    /**
     * Applies the same rule to detection. DetectionDetailsDto then trims its own scalars and
     * discovery hosts under "p.detection".
     */
    private void excludeNotSelectedDetection(final String prefix, final List<String> requestedFields) {
        final StringBuilder sb = new StringBuilder();
        final String dectionMatchfield = sb.append(prefix).append(".detection").toString();

        // Detection is @NotNull for validation, yet trimming still nulls it when it is not
        // selected, so validate before trimming, not after.
        if (requestedFields.stream().noneMatch(selection -> selection.startsWith(dectionMatchfield))) {
            setDetection(null);
        } else if (!requestedFields.contains(dectionMatchfield) && detection != null) {
            detection.excludeNotSelectedFields(dectionMatchfield, requestedFields);
        }
    }

    /**
     * Applies the same rule to protectionCapabilities. When only sub-paths under
     * "p.protectionCapabilities" are listed, the nested object trims itself under that prefix.
     */
    private void excludeNotSelectedProtectionCapabilities(final String prefix, final List<String> requestedFields) {
        final StringBuilder sb = new StringBuilder();
        final String protectionCapabilitiesMatchfield = sb.append(prefix).append(".protectionCapabilities").toString();

        if (requestedFields.stream().noneMatch(selection -> selection.startsWith(protectionCapabilitiesMatchfield))) {
            setProtectionCapabilities(null);
        } else if (!requestedFields.contains(protectionCapabilitiesMatchfield) && protectionCapabilities != null) {
            protectionCapabilities.excludeNotSelectedFields(protectionCapabilitiesMatchfield, requestedFields);
        }
    }

    /**
     * Equality requires the exact same class, so a subclass instance is never equal. All eleven
     * fields are compared null-safely, including the nested DTOs and the sets.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final CommonAssetAttributesDto that = (CommonAssetAttributesDto) o;
        return Objects.equals(activeProtection, that.activeProtection) && Objects.equals(credentials, that.credentials)
                && Objects.equals(detection, that.detection) && Objects.equals(displayName, that.displayName)
                && Objects.equals(masters, that.masters) && Objects.equals(protectionCapabilities, that.protectionCapabilities)
                && Objects.equals(providerGeneratedId, that.providerGeneratedId) && Objects.equals(accessControlId,
                that.accessControlId) && Objects.equals(workloadFamily, that.workloadFamily)
                && Objects.equals(workloadType, that.workloadType) && Objects.equals(isDeleted,
                that.isDeleted);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal objects get equal hashes. The
     * hash changes when trimming nulls fields, so do not trim an instance while it sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        return Objects.hash(activeProtection, credentials, detection, displayName,
                masters, protectionCapabilities, providerGeneratedId, accessControlId, workloadFamily, workloadType,
                isDeleted);
    }

    @Override
    public String toString() {
        // String fields and isDeleted are printed in single quotes, while nested objects and sets
        // use their own toString output.
        return "CommonAssetAttributesDto{" +
                "activeProtection=" + activeProtection +
                ", credentials=" + credentials +
                ", detection=" + detection +
                ", displayName='" + displayName + '\'' +
                ", masters=" + masters +
                ", protectionCapabilities=" + protectionCapabilities +
                ", providerGeneratedId='" + providerGeneratedId + '\'' +
                ", accessControlId='" + accessControlId + '\'' +
                ", workloadFamily='" + workloadFamily + '\'' +
                ", workloadType='" + workloadType + '\'' +
                ", isDeleted='" + isDeleted + '\'' +
                '}';
    }
}
