/*
 * Carries the data needed to save an Oracle instance group: its name, which doubles as the
 * resource id, and a credentials object.
 */
package com.cyvira.config.oracle.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.validation.constraints.ByteSize;

import javax.validation.constraints.NotNull;

@Type("oracleInstanceGroup")
public class InstanceGroupPersistDto extends CyviRaResource {

    /**
     * The group name is both the JSON:API id and a validated field. It must be non-null and pass
     * the ByteSize check with bounds 1 and 256, failing with the groupNameInvalidSize message key.
     */
    @Id
    @NotNull
    @ByteSize(min = 1, max = 256, message = "config.oracle.error.groupNameInvalidSize")
    private String groupName;

    private OracleInstanceCredentials oracleInstanceCredentials;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public OracleInstanceCredentials getOracleInstanceCredentials() {
        return oracleInstanceCredentials;
    }

    public void setOracleInstanceCredentials(OracleInstanceCredentials oracleInstanceCredentials) {
        this.oracleInstanceCredentials = oracleInstanceCredentials;
    }

    public InstanceGroupPersistDto() {
        // InstanceGroupPersistDto default constructor

    }

    /**
     * Stores both arguments directly without validation; the constraints apply only when a
     * validator runs on the object.
     */
    public InstanceGroupPersistDto(String groupName, OracleInstanceCredentials oracleInstanceCredentials) {
        this.groupName = groupName;
        this.oracleInstanceCredentials = oracleInstanceCredentials;
    }

}
