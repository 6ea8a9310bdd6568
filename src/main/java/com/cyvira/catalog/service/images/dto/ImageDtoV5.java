/*
 * Serializes an image as a JSON:API resource. Lombok generates its accessors at class level,
 * except for dteMode, whose hand-written accessors let its output depend on a feature toggle. The
 * constructor sets serialization settings that drop the vmwareImage relationship from each
 * instance's output. remoteExpiration and tirExpiration are JSON-ignored longs kept beside their
 * Date counterparts; the two fields of each pair are independent, so whoever fills one must fill
 * the other.
 */
package com.cyvira.catalog.service.images.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.nbenums.domain.enums.BackupCopyType;
import com.cyvira.nbenums.domain.enums.CompressionType;
import com.cyvira.nbenums.domain.enums.DteMode;
import com.cyvira.nbenums.domain.enums.EncryptionType;
import com.cyvira.nbenums.domain.enums.ImageType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbenums.domain.enums.VmImageType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An image as API version 5.0 and later shows it: the fields of ImageDto, with the remote and TIR
 * expirations and the fragment dates given as dates (null for "never") instead of seconds.
 */
@Type(value = ImageResourceType.IMAGE_TYPE, path = "/catalog/images/{id}")
@Getter
@Setter
public class ImageDtoV5 extends CyviRaResource {

    private static FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * backupId is the resource id used in the path /catalog/images/{id}.
     */
    @Id
    private String backupId;
    private String policyType;
    private String clientName;
    private String policyName;
    private ScheduleType scheduleType;
    private BackupCopyType backupCopyType;
    private Date backupTime;
    private int backupStatus;
    private Date blockIncrementalFullTime;
    private int clientCharset;
    private boolean compression;
    private String contentFile;
    private String contentFileSize;
    private CompressionType contentFileCompressed;
    private String creator;
    private String dataClassification;
    private List<String> drMediaList;
    private int elapsedTimeSeconds;
    private EncryptionType encryption;
    private Date expiration;
    private boolean extendedSecurityInfo;
    private boolean fileSystemOnly;
    private List<FragmentDtoV5> fragments;
    private int imageDumpLevel;
    private ImageType imageType;
    private int jobId;
    private long kbytes;
    private String keyword;
    private long kbytesDataTransferred;
    private boolean mpx;
    private int numCopies;
    private int numFiles;
    private int numberFragments;
    private String originMasterServer;
    private int pfiType;
    private int primaryCopy;
    private String proxyClient;
    /**
     * Excluded from JSON; only remoteExpirationDate is written for this expiration.
     */
    @JsonIgnore
    private long remoteExpiration;
    private Date remoteExpirationDate;
    private int retentionLevel;
    private String scheduleName;
    private int slpVersion;
    private Date snapshotTime;
    private int slpCompleted;
    private String slpName;
    /**
     * Excluded from JSON like remoteExpiration; tirExpirationDate is the written form.
     */
    @JsonIgnore
    private long tirExpiration;
    private Date tirExpirationDate;
    private int version;
    private String providerGeneratedId;
    private VmImageType vmType;
    @Relationship(ImageResourceType.VMWARE_IMAGE_TYPE)
    private VmwareImageDto vmwareImage;
    /**
     * NON_NULL leaves dteMode out of the output whenever its getter returns null, which includes
     * every call made while the toggle is off.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Getter(lombok.AccessLevel.NONE)
    @Setter(lombok.AccessLevel.NONE)
    private DteMode dteMode;

    /**
     * Leaves the vmwareImage relationship out of the output, as ImageDto does.
     */
    public ImageDtoV5() {
        // Built per instance; setting vmwareImage later does not bring the relationship back into
        // the output.
        this.setSerializationSettings(new SerializationSettings.Builder()
                                          .excludedRelationships(ImageResourceType.VMWARE_IMAGE_TYPE)
                                          .build());
    }

    /**
     * @return DTE Mode, or null if the feature is disabled
     */
    @JsonProperty("dteMode")
    public DteMode getdteMode() {
        // The toggle is asked on each call, not once at construction, so the same object can
        // serialize with or without dteMode depending on the toggle at that moment.
        if (featureToggle.isFeatureEnabled(1)) {
            return dteMode;
        }
        return null;
    }

    /**
     * Stores the value whatever the toggle says; only the getter applies the toggle.
     */
    public void setdteMode(DteMode dteMode) {
        this.dteMode = dteMode;
    }
}
