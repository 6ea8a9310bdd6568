/*
 * Carries the answer to a VMware instant-access download request as a JSON:API resource of type
 * instantAccessDownloadUrl, keyed by the mount id. All values arrive through the constructor, and
 * only the mount id can be changed afterwards. Equality and hash code use the mount id, security
 * key and URL, so two responses that differ only in file count or total size count as equal.
 * toString shows only the mount id and URL.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/***********************************************************************************************
 * VMWare specific download URL response dto
 * 
 *
 ***********************************************************************************************
 */
@Type("instantAccessDownloadUrl")
public class DownloadResponse extends CyviRaResource {
    /**
     * The JSON:API id of the resource; setMountId lets a caller replace it after construction.
     */
    @Id
    private String mountId;
    private String securityKey;
    private String url;
    private Long totalFiles;
    private Long totalSize;

    /**
     * The parameter order is mountId, url, securityKey, which differs from the field order, so
     * callers passing positional strings must follow the constructor and not the fields.
     */
    public DownloadResponse(String mountId, String url, String securityKey, Long totalFiles,
            Long totalSize) {
        super();
        this.mountId = mountId;
        this.url = url;
        this.securityKey = securityKey;
        this.totalFiles = totalFiles;
        this.totalSize = totalSize;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getMountId() {
        return mountId;
    }


    public String getUrl() {
        return url;
    }

    public Long getTotalFiles() {
        return totalFiles;
    }


    public Long getTotalSize() {
        return totalSize;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    /**
     * Hashes the same three fields that equals compares, starting from 1 and folding each in with
     * 31; a null field adds 0, so nulls never throw here.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mountId == null) ? 0 : mountId.hashCode());
        result = prime * result + ((securityKey == null) ? 0 : securityKey.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match rather than instanceof, so an instance of any subclass never equals
        // a DownloadResponse.
        if (getClass() != obj.getClass())
            return false;
        DownloadResponse other = (DownloadResponse) obj;
        if (mountId == null) {
            if (other.mountId != null)
                return false;
        } else if (!mountId.equals(other.mountId))
            return false;
        if (securityKey == null) {
            if (other.securityKey != null)
                return false;
        } else if (!securityKey.equals(other.securityKey))
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // The label uses the JSON:API type name rather than the class name.
        return "InstantAccessDownloadUrl [mountId=" + mountId + ", url=" + url + "]";
    }


}
