/*
 * Carries the attributes of a package to be created, as a JSON:API resource of type
 * NEW_PACKAGE_ATTRIBUTES, together with its list of items. The total size of those items is
 * computed on first request and cached in a field kept out of JSON. setPackageItems clears that
 * cache, so the next call sums the new list. Equality and hash codes use only the five descriptive
 * strings, so two instances with different ids or items can still be equal.
 */
package com.cyvira.deployment.packages.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.LongIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@Type(value = PackageResourceType.NEW_PACKAGE_ATTRIBUTES, path = "/deployment/packages/{id}")
public class CreatePackageDetailsDto extends CyviRaResource {
	private static final ILogger LOGGER = LoggerFactory.getLogger( CreatePackageDetailsDto.class );
	
    /**
     * LongIdHandler maps the JSON:API id, which is a string on the wire, to this primitive long.
     * An instance built with the field constructor keeps id 0 until setId is called.
     */
    @Id(LongIdHandler.class)
    @JsonProperty("id")
    private long id;

    @JsonProperty("packageFileName")
    private String packageFileName;

    @JsonProperty("packageName")
    private String packageName;

    @JsonProperty("os")
    private String os;

    @JsonProperty("packageType")
    private String packageType;

    @JsonProperty("version")
    private String version;
    
    @JsonProperty("packageItems")
    private List<PackageItemDto> packageItems;
    
    /**
     * Cache for getTotalPackageSizeInBytes, where null means not yet computed. Only
     * setPackageItems resets it, so changing the returned list in place leaves an earlier total
     * standing.
     */
    @JsonIgnore
	private Long totalPackageSizeInBytes = null;

    /**
     * The no-argument constructor lets the JSON mapper create the object before it fills the
     * fields.
     */
    public CreatePackageDetailsDto() {

    }

    /**
     * Leaves id at 0 and packageItems null, so the size total reads 0 until items are set.
     */
    public CreatePackageDetailsDto(final String packageFileName, final String packageName, final String os,
            final String packageType, final String version) {
        this.packageFileName = packageFileName;
        this.packageName = packageName;
        this.os = os;
        this.packageType = packageType;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageFileName() {
        return packageFileName;
    }

    public void setPackageFileName(final String packageFileName) {
        this.packageFileName = packageFileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getOs() {
        return os;
    }

    public void setOs(final String os) {
        this.os = os;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(final String packageType) {
        this.packageType = packageType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
    
    public List<PackageItemDto> getPackageItems() {
        return packageItems;
    }

    public void setPackageItems(List<PackageItemDto> packageItems) {
        this.packageItems = packageItems;
        // Drops the cached total so it is recomputed from the new list, including when that list
        // is null.
        this.totalPackageSizeInBytes = null;
    }
    
    /**
     * Sums getFileSize over packageItems once and caches the result, and later calls return the
     * cache. Items of 100 and 250 bytes store and return 350. A null or empty list returns 0
     * without caching, so the sum is tried again on the next call.
     */
    public Long getTotalPackageSizeInBytes( ) {
    	final String who = "CreatePackageDetailsDto.getTotalPackageSizeInBytes - ";
    	
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug( who + "Begin - totalPackageSizeInBytes: " + totalPackageSizeInBytes );
    	}
    	
    	if (totalPackageSizeInBytes == null) {
    		LOGGER.debug( "Calculating totalPackageSizeInBytes." );
    		
        	if (packageItems != null && !packageItems.isEmpty()) {
        		totalPackageSizeInBytes = 0L;
        		for (PackageItemDto pkgItem : packageItems) {
        			totalPackageSizeInBytes += pkgItem.getFileSize();
        		}
        		
            	if (LOGGER.isDebugEnabled()) {
            		LOGGER.debug( who + "New value for totalPackageSizeInBytes: " + totalPackageSizeInBytes );
            	}
        	}
        	else {
        		LOGGER.debug( "No packageItems, returning 0 for totalPackageSizeInBytes." );
        		return 0L;
        	}
    	}
    	
    	return totalPackageSizeInBytes;
    }

    /**
     * Hashes the same five fields that equals compares, counting null as 0, so equal objects share
     * a hash code. The id, the items and the cached total take no part.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((packageFileName == null) ? 0 : packageFileName.hashCode());
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        result = prime * result + ((os == null) ? 0 : os.hashCode());
        result = prime * result + ((packageType == null) ? 0 : packageType.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object inObj) {
        if (this == inObj) {
            return true;
        }

        // instanceof also admits subclasses, and it fails for null.
        if (!(inObj instanceof CreatePackageDetailsDto)) {
            return false;
        }

        final CreatePackageDetailsDto otherPkgDetails = (CreatePackageDetailsDto) inObj;

        // Each of the five fields is compared null-safely: two nulls match, but a null against a
        // value does not.
        if (this.packageFileName != null) {
            if (!this.packageFileName.equals(otherPkgDetails.packageFileName)) {
                return false;
            }
        } else {
            if (otherPkgDetails.packageFileName != null) {
                return false;
            }
        }

        if (this.packageName != null) {
            if (!this.packageName.equals(otherPkgDetails.packageName)) {
                return false;
            }
        } else {
            if (otherPkgDetails.packageName != null) {
                return false;
            }
        }

        if (this.os != null) {
            if (!this.os.equals(otherPkgDetails.os)) {
                return false;
            }
        } else {
            if (otherPkgDetails.os != null) {
                return false;
            }
        }

        if (this.packageType != null) {
            if (!this.packageType.equals(otherPkgDetails.packageType)) {
                return false;
            }
        } else {
            if (otherPkgDetails.packageType != null) {
                return false;
            }
        }

        if (this.version != null) {
            if (!this.version.equals(otherPkgDetails.version)) {
                return false;
            }
        } else {
            if (otherPkgDetails.version != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Prints the cache as it stands. It shows null before the first total is computed, after
     * setPackageItems, and while the list is empty.
     */
    @Override
    public String toString() {
        return "CreatePackageDetailsDto [id=" + id + ", packageFileName=" + packageFileName + ", packageName="
                + packageName + ", os=" + os + ", packageType=" + packageType + ", version=" + version + ", packageItems=" + packageItems + ", totalPackageSizeInBytes=" + totalPackageSizeInBytes + "]";
    }
}
