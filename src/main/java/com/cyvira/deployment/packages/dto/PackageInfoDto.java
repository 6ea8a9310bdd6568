/*
 * Describes a stored package as a JSON:API resource of type PACKAGE_TYPE. It is either filled
 * field by field or copied from a PackageMetadata, with the item file paths passed in separately.
 * The three timestamps are kept as strings. The metadata constructor and the Date setters pass
 * them through DateUtils.formatDateTime, while the getters return the stored text.
 */
package com.cyvira.deployment.packages.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.deployment.packages.model.PackageMetadata;
import com.cyvira.deployment.packages.util.DateUtils;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

@Type(value = PackageResourceType.PACKAGE_TYPE, path = "/deployment/packages/{id}")
public class PackageInfoDto extends CyviRaResource {
    /**
     * These constants match the JSON property names of os and version, for code that refers to
     * those fields by name.
     */
    public static final String FIELD_OS = "os";
    public static final String FIELD_VERSION = "version";

    /**
     * Stays 1 unless the eight-argument constructor or setGeneration sets it; the metadata
     * constructor leaves the default.
     */
    @JsonProperty("generation")
    private int generation = 1;

    /**
     * Set only by the metadata constructor or by setId; the other constructors leave it 0.
     */
    @Id
    @JsonProperty("id")
    private long id;

    @EnableNBFilter
    @JsonProperty("packageName")
    private String packageName;

    @EnableNBFilter
    @JsonProperty("packageFileName")
    private String packageFileName;

    @JsonProperty("packageItemFilePaths")
    private List<String> packageItemFilePaths;

    @EnableNBFilter
    @JsonProperty("packageType")
    private String packageType;

    @EnableNBFilter
    @JsonProperty("version")
    private String version;

    @EnableNBFilter
    @JsonProperty("os")
    private String os;

    /**
     * Total package size, which the metadata constructor takes from getPackageSize.
     */
    @JsonProperty("size")
    private long size;

    @JsonProperty("createdDateTimeUTC")
    private String createdDateTimeUTC;

    @JsonProperty("lastModifiedDateTimeUTC")
    private String lastModifiedDateTimeUTC;

    @JsonProperty("lastValidatedUTC")
    private String lastValidatedUTC;

    public PackageInfoDto() {
    }

    /**
     * Takes lastValidatedUTC as a ready string, unlike setLastValidatedUTC, which formats a Date.
     * The id, packageFileName and the created and modified times stay unset.
     */
    public PackageInfoDto(final int generation,
                            final String lastValidatedUTC,
                            final String os,
                            final String packageName,
                            final String packageType,
                            final long size,
                            final String version,
                            final List<String> packageItemFilePaths) {
        this.generation = generation;
        this.lastValidatedUTC = lastValidatedUTC;
        this.os = os;
        this.packageName = packageName;
        this.packageType = packageType;
        this.size = size;
        this.version = version;
        this.packageItemFilePaths = packageItemFilePaths;
    }

    /**
     * Copies identity, type, version, size and file name from the metadata and formats its three
     * Date values with DateUtils. The path list is stored as the same reference, not copied.
     */
    public PackageInfoDto(final PackageMetadata packageMetadata, List<String> packageItemFilePaths) {
        this.id = packageMetadata.getPackageId();
        this.os = packageMetadata.getOperatingSystem();
        this.packageName = packageMetadata.getPackageName();
        this.packageType = packageMetadata.getPackageType();
        this.size = packageMetadata.getPackageSize();
        this.version = packageMetadata.getReleaseVersion();
        this.packageFileName = packageMetadata.getPackageFileName();
        this.packageItemFilePaths = packageItemFilePaths;
        this.createdDateTimeUTC = DateUtils.formatDateTime(packageMetadata.getCreatedDateTime());
        this.lastModifiedDateTimeUTC = DateUtils.formatDateTime(packageMetadata.getLastModifiedDateTime());
        this.lastValidatedUTC = DateUtils.formatDateTime(packageMetadata.getLastValidatedDateTime());
    }

    public int getGeneration() {
        return this.generation;
    }

    public void setGeneration(final int generation) {
        this.generation = generation;
    }

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getPackageFileName() {
        return packageFileName;
    }

    public void setPackageFileName(final String packageFileName) {
        this.packageFileName = packageFileName;
    }

    public List<String> getPackageItemFilePaths() {
        return packageItemFilePaths;
    }

    public void setPackageItemFilePaths(final List<String> packageItemFilePaths) {
        this.packageItemFilePaths = packageItemFilePaths;
    }

    public String getCreatedDateTimeUTC() {
        return createdDateTimeUTC;
    }

    /**
     * Accepts a Date but stores the formatted string, so the setter and getter types differ.
     * Outside the metadata constructor, this is the only way to set the creation time.
     */
    public void setCreatedDateTimeUTC(final Date createdDateTime) {
        this.createdDateTimeUTC = DateUtils.formatDateTime(createdDateTime);
    }

    public String getLastModifiedDateTimeUTC() {
        return lastModifiedDateTimeUTC;
    }

    public void setLastModifiedDateTimeUTC(final Date lastModifiedDateTime) {
        this.lastModifiedDateTimeUTC = DateUtils.formatDateTime(lastModifiedDateTime);
    }

    public String getLastValidatedUTC() {
        return lastValidatedUTC;
    }

    public void setLastValidatedUTC(final Date lastValidated) {
        this.lastValidatedUTC = DateUtils.formatDateTime(lastValidated);
    }

    public String getOs() {
        return this.os;
    }

    public void setOs(final String os) {
        this.os = os;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getPackageType() {
        return this.packageType;
    }

    public void setPackageType(final String packageType) {
        this.packageType = packageType;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    /**
     * Joins packageItemFilePaths with commas inside brackets. A list of a and b prints as [a, b],
     * and a null or empty list prints as [].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        if (packageItemFilePaths != null) {
            for (int i = 0; i < packageItemFilePaths.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }

                sb.append(packageItemFilePaths.get(i));
            }
        }
        sb.append("]");

        return "PackageInfoDto [generation=" + generation + ", id=" + id + ", packageName=" + packageName
                + ", packageFileName=" + packageFileName + ", packageItemFilePaths=" + sb.toString() + ", packageType="
                + packageType + ", version=" + version + ", os=" + os + ", size=" + size + ", createdDateTimeUTC="
                + createdDateTimeUTC + ", lastModifiedDateTimeUTC=" + lastModifiedDateTimeUTC + ", lastValidatedUTC="
                + lastValidatedUTC + "]";
    }
}
