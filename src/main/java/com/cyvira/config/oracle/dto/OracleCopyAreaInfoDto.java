/*
 * Describes where an Oracle instance's copy area lives. It pairs the instance key, used as the
 * resource id, with the copy area's name and device path.
 */
package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type("oracleCopyArea")
public class OracleCopyAreaInfoDto extends CyviRaResource {
    /**
     * The Integer key serves as the JSON:API id; the default constructor leaves it null.
     */
    @Id
    private Integer instanceKey;
    private String copyAreaName;
    private String devicePath;

    public OracleCopyAreaInfoDto() {
        // default constructor
    }

    /**
     * Sets all three fields directly with no checks.
     */
    public OracleCopyAreaInfoDto(Integer instanceKey, String copyAreaName, String devicePath) {

        this.instanceKey = instanceKey;
        this.copyAreaName = copyAreaName;
        this.devicePath = devicePath;
    }

    public Integer getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(Integer instanceKey) {
        this.instanceKey = instanceKey;
    }

    public String getCopyAreaName() {
        return copyAreaName;
    }

    public void setCopyAreaName(String copyAreaName) {
        this.copyAreaName = copyAreaName;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }
}
