/*
 * Maps one row of DPLMT_RepositoryMetadata to a JPA entity and holds the JPQL text and parameter
 * names used to query it. The queries treat rows sharing a guid as one group, ordered by
 * packageItemNumber, and reach a group through the packageId of its item number 1. In code, values
 * enter through null-tolerant setters or through the nested Builder, which starts from the
 * no-argument constructor's defaults. The database assigns packageId, and inserts leave out all
 * three timestamps.
 */
package com.cyvira.deployment.packages.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;

@Entity
@Table(name = "DPLMT_RepositoryMetadata", schema = "EMM_MAIN", catalog = "NBDB")
public class PackageMetadata implements Serializable
{
    private static final long serialVersionUID = 6704939210637493677L;
    
    /**
     * These repeat the column names mapped on releaseVersion and operatingSystem below, so
     * renaming either mapping means changing the matching constant too.
     */
    public static final String DB_COLUMN_OPERATING_SYSTEM = "OperatingSystem";
    public static final String DB_COLUMN_RELEASE_VERSION = "ReleaseVersion";

    /**
     * Names of query parameters. The values guidList and packageId match the :guidList and
     * :packageId placeholders in the queries below.
     */
    public static final String PARAM_GUID = "guid";
    public static final String PARAM_GUID_LIST = "guidList"; 
    public static final String PARAM_PACKAGE_ID = "packageId";
    public static final String PARAM_PACKAGE_FILE_NAME = "packageFileName";
    public static final String PARAM_PACKAGE_ITEM_NUMBER = "packageItemNumber";
    public static final String PARAM_PACKAGE_NAME = "packageName";
    
    /**
     * Bulk JPQL delete that removes every row whose guid is in the bound collection, so all items
     * of each listed group go at once. It acts in the database without passing through loaded
     * entities.
     */
    public static final String QUERY_DELETE_BY_GUID_LIST = "DELETE PackageMetadata pm WHERE pm.guid IN :guidList";
    /**
     * Sorting by guid and then by packageItemNumber keeps a group's rows adjacent and in item
     * order, for example guid A items 1, 2, 3 followed by guid B item 1.
     */
    public static final String QUERY_SELECT_ALL_ORDERED = "SELECT pm FROM PackageMetadata pm ORDER BY pm.guid, pm.packageItemNumber";
    /**
     * The %s is a format placeholder for a WHERE condition and must be filled in, for example with
     * String.format, before the query is created.
     */
    public static final String QUERY_SELECT_WHERE_ORDERED = "SELECT pm FROM PackageMetadata pm WHERE %s ORDER BY pm.guid, pm.packageItemNumber";
    /**
     * The subquery yields the guid of the given packageId only when that row is item number 1, and
     * the outer query returns every row with that guid in item order. Example: if packageId 42 is
     * item 1 of guid G, all rows of G come back. If 43 is item 2 of G, the subquery is empty and
     * so is the result.
     */
    public static final String QUERY_SELECT_BY_PACKAGE_ID_ORDERED =
            "SELECT pm from PackageMetadata pm "
            + "WHERE pm.guid = "
            + "(SELECT pmsub.guid from PackageMetadata pmsub WHERE (pmsub.packageId = :packageId AND pmsub.packageItemNumber = 1)) "
            + "ORDER BY pm.packageItemNumber";
    
    /**
     * Assigned by the identity column on insert, so it is null on objects made by either
     * constructor or the Builder until persisted or set.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PackageID")
    private Long packageId;

    /**
     * Rows sharing this value form one group in the queries above. Bean Validation caps it at 256
     * characters.
     */
    @Size(max = 256)
    @Column(name = "GUID")
    private String guid;

    @Size(max = 64)
    @Column(name = "PackageName")
    private String packageName;

    @Size(max = 64)
    @Column(name = "ReleaseVersion")
    private String releaseVersion;

    @Size(max = 64)
    @Column(name = "OperatingSystem")
    private String operatingSystem;

    @Size(max = 64)
    @Column(name = "packageType")
    private String packageType;

    @Column(name = "PackageSize")
    private Long packageSize;

    @Size(max = 256)
    @Column(name = "PackageFileName")
    private String packageFileName;

    @Column(name = "PackageItemsCount")
    private Integer packageItemCount;

    /**
     * Orders the rows within a guid. Value 1 marks the row that QUERY_SELECT_BY_PACKAGE_ID_ORDERED
     * finds by packageId.
     */
    @Column(name = "PackageItemNumber")
    private Integer packageItemNumber;

    @Column(name = "PackageItemSize")
    private Long packageItemSize;
    
    @Size(max = 1024)
    @Column(name = "PackageItemFilePath")
    private String packageItemFilePath;

    /**
     * JPA never writes this column, on insert or update, so a value set here stays in memory and
     * the stored value comes from the database itself.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Date createdDateTime;

    /**
     * Left out of inserts but written on updates, so a value set before the first persist is not
     * stored. lastValidatedDateTime below behaves the same way.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LastModifiedDateTime", insertable = false, updatable = true)
    private Date lastModifiedDateTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LastValidatedDateTime", insertable = false, updatable = true)
    private Date lastValidatedDateTime;

    /**
     * Sets every string to "" and every number except packageId to zero, matching the Builder
     * defaults. packageId and the timestamps stay null. JPA also needs this no-argument
     * constructor to instantiate loaded rows.
     */
    public PackageMetadata()
    {
        this.guid = "";
        this.packageName = "";
        this.releaseVersion = "";
        this.operatingSystem = "";
        this.packageType = "";
        this.packageSize = 0L;
        this.packageFileName = "";
        this.packageItemCount = 0;
        this.packageItemNumber = 0;
        this.packageItemSize = 0L;
        this.packageItemFilePath = "";
    }

    /**
     * Reached only through Builder.build, which has already replaced nulls with defaults.
     * Timestamps are taken as given and may be null, and packageId is not set.
     */
    private PackageMetadata(String guid, String packageName, String releaseVersion, String operatingSystem,
            String packageType, Long packageSize, String packageFileName,
            Integer packageItemCount, Integer packageItemNumber,
            Long packageItemSize, String packageItemFilePath, Date createdDateTime,
            Date lastModifiedDateTime, Date lastValidatedDateTime)
    {
        this.guid = guid;
        this.packageName = packageName;
        this.releaseVersion = releaseVersion;
        this.operatingSystem = operatingSystem;
        this.packageType = packageType;
        this.packageSize = packageSize;
        this.packageFileName = packageFileName;
        this.packageItemCount = packageItemCount;
        this.packageItemNumber = packageItemNumber;
        this.packageItemSize = packageItemSize;
        this.packageItemFilePath = packageItemFilePath;
        this.createdDateTime = createdDateTime;
        this.lastModifiedDateTime = lastModifiedDateTime;
        this.lastValidatedDateTime = lastValidatedDateTime;
    }

    public Long getPackageId()
    {
        return packageId;
    }

    public void setPackageId( Long packageId )
    {
        this.packageId = packageId;
    }

    public String getGuid()
    {
        return guid;
    }

    /**
     * Like every String setter here, it stores "" in place of null, so setGuid(null) leaves guid
     * as "".
     */
    public void setGuid( String guid )
    {
        this.guid = null != guid ? guid : "";
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName( String packageName )
    {
        this.packageName = null != packageName ? packageName : "";
    }

    public String getReleaseVersion()
    {
        return releaseVersion;
    }

    public void setReleaseVersion( String releaseVersion )
    {
        this.releaseVersion = null != releaseVersion ? releaseVersion : "";
    }

    public String getOperatingSystem()
    {
        return operatingSystem;
    }

    public void setOperatingSystem( String operatingSystem )
    {
        this.operatingSystem = null != operatingSystem ? operatingSystem : "";
    }

    public String getPackageType()
    {
        return packageType;
    }

    public void setPackageType( String packageType )
    {
        this.packageType = null != packageType ? packageType : "";
    }
    
    public Long getPackageSize()
    {
        return packageSize;
    }

    /**
     * Null becomes 0L. The number setters below follow the same rule, so setPackageItemCount(null)
     * leaves a count of 0.
     */
    public void setPackageSize( Long packageSize )
    {
        this.packageSize = null != packageSize ? packageSize.longValue() : 0L;
    }

    public String getPackageFileName()
    {
        return packageFileName;
    }

    public void setPackageFileName( String packageFileName )
    {
        this.packageFileName = null != packageFileName ? packageFileName : "";
    }

    public Integer getPackageItemCount()
    {
        return packageItemCount;
    }

    public void setPackageItemCount( Integer packageItemCount )
    {
        this.packageItemCount = null != packageItemCount ? packageItemCount.intValue() : 0;
    }

    public Integer getPackageItemNumber()
    {
        return packageItemNumber;
    }

    public void setPackageItemNumber( Integer packageItemNumber )
    {
        this.packageItemNumber = null != packageItemNumber ? packageItemNumber.intValue() : 0;
    }

    public Long getPackageItemSize()
    {
        return packageItemSize;
    }

    public void setPackageItemSize( Long packageItemSize )
    {
        this.packageItemSize = null != packageItemSize ? packageItemSize.longValue() : 0L;
    }

    public String getPackageItemFilePath()
    {
        return packageItemFilePath;
    }

    public void setPackageItemFilePath( String packageItemFilePath )
    {
        this.packageItemFilePath = null != packageItemFilePath ? packageItemFilePath : "";
    }

    public Date getCreatedDateTime()
    {
        return createdDateTime;
    }

    public void setCreatedDateTime( Date createdDateTime )
    {
        this.createdDateTime = createdDateTime;
    }

    public Date getLastModifiedDateTime()
    {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime( Date lastModifiedDateTime )
    {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public Date getLastValidatedDateTime()
    {
        return lastValidatedDateTime;
    }

    public void setLastValidatedDateTime( Date lastValidatedDateTime )
    {
        this.lastValidatedDateTime = lastValidatedDateTime;
    }

    /**
     * Chained setters return this and apply the same null-to-default rules as the entity. Each
     * build() call makes a new object, so new
     * Builder().setGuid(null).setPackageItemNumber(1).build() gives guid "", item number 1 and a
     * null packageId.
     */
    public static class Builder
    {
        private String guid = "";
        private String packageName = "";
        private String releaseVersion = "";
        private String operatingSystem = "";
        private String packageType = "";
        private Long packageSize = 0L;
        private String packageFileName = "";
        private Integer packageItemCount = 0;
        private Integer packageItemNumber = 0;
        private Long packageItemSize = 0L;
        private String packageItemFilePath = "";
        private Date createdDateTime;
        private Date lastModifiedDateTime;
        private Date lastValidatedDateTime;

        public Builder setGuid( String guid )
        {
            this.guid = null != guid ? guid : "";
            return this;
        }

        public Builder setPackageName( String packageName )
        {
            this.packageName = null != packageName ? packageName : "";
            return this;
        }

        public Builder setReleaseVersion( String releaseVersion )
        {
            this.releaseVersion = null != releaseVersion ? releaseVersion : "";
            return this;
        }

        public Builder setOperatingSystem( String operatingSystem )
        {
            this.operatingSystem = null != operatingSystem ? operatingSystem : "";
            return this;
        }

        public Builder setPackageType( String packageType )
        {
            this.packageType = null != packageType ? packageType : "";
            return this;
        }
        
        public Builder setPackageSize( Long packageSize )
        {
            this.packageSize = null != packageSize ? packageSize.longValue() : 0L;
            return this;
        }

        public Builder setPackageFileName( String packageFileName )
        {
            this.packageFileName = null != packageFileName ? packageFileName : "";
            return this;
        }

        public Builder setPackageItemCount( Integer packageItemCount )
        {
            this.packageItemCount = null != packageItemCount? packageItemCount.intValue() : 0;
            return this;
        }

        public Builder setPackageItemNumber( Integer packageItemNumber )
        {
            this.packageItemNumber = null != packageItemNumber ? packageItemNumber.intValue() : 0;
            return this;
        }

        public Builder setPackageItemSize( Long packageItemSize )
        {
            this.packageItemSize = null != packageItemSize ? packageItemSize.longValue() : 0L;
            return this;
        }

        public Builder setPackageItemFilePath( String packageItemFilePath )
        {
            this.packageItemFilePath = null != packageItemFilePath ? packageItemFilePath : "";
            return this;
        }
        
        public Builder setCreatedDateTime( Date createdDateTime )
        {
            this.createdDateTime = createdDateTime;
            return this;
        }

        public Builder setLastModifiedDateTime( Date lastModifiedDateTime )
        {
            this.lastModifiedDateTime = lastModifiedDateTime;
            return this;
        }

        public Builder setLastValidatedDateTime( Date lastValidatedDateTime )
        {
            this.lastValidatedDateTime = lastValidatedDateTime;
            return this;
        }

        /**
         * Copies the builder's current values through the private constructor. packageId is not
         * among them, so the result has none until the database assigns one.
         */
        public PackageMetadata build()
        {
            return new PackageMetadata( this.guid, this.packageName, this.releaseVersion,
                    this.operatingSystem, this.packageType, this.packageSize,
                    this.packageFileName, this.packageItemCount,
                    this.packageItemNumber, this.packageItemSize,
                    this.packageItemFilePath, this.createdDateTime, this.lastModifiedDateTime,
                    this.lastValidatedDateTime);
        }
    }

    /**
     * A shorter form that keeps the id, guid, names, item position and path, and omits version,
     * system, type, sizes and timestamps.
     */
    public String toStringAbbreviated()
    {
        return "PackageMetadata [packageId=" + packageId + ", guid=" + guid
                + ", packageName=" + packageName + ", packageFileName=" + packageFileName
                + ", packageItemCount=" + packageItemCount
                + ", packageItemNumber=" + packageItemNumber + ", packageItemFilePath=" + packageItemFilePath + "]";
    }

    @Override
    public String toString()
    {
        return "PackageMetadata [packageId=" + packageId + ", guid=" + guid
                + ", packageName=" + packageName + ", releaseVersion=" + releaseVersion
                + ", operatingSystem=" + operatingSystem + ", packageType=" + packageType
                + ", packageSize=" + packageSize + ", packageFileName=" + packageFileName
                + ", packageItemCount=" + packageItemCount
                + ", packageItemNumber=" + packageItemNumber
                + ", packageItemSize=" + packageItemSize + ", packageItemFilePath=" + packageItemFilePath
                + ", createdDateTime=" + createdDateTime
                + ", lastModifiedDateTime=" + lastModifiedDateTime
                + ", lastValidatedDateTime=" + lastValidatedDateTime + "]";
    }
}
