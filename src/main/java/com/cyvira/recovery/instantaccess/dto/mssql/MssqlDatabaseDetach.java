/*
 * Holds the Windows domain, user name and password used to detach an instant access MSSQL
 * database, as a JSON:API resource under the detach resource type constant. It is filled through
 * its setters and read through its getters, and no field is checked or derived here.
 */
package com.cyvira.recovery.instantaccess.dto.mssql;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.instantaccess.dto.ResourceTypes;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Request to detach an instant access MSSQL database: the Windows credentials to do it with.
 */
@Type(ResourceTypes.INSTANT_ACCESS_MSSQL_DATABASE_DETACH_TYPE)
public class MssqlDatabaseDetach extends CyviRaResource {
    @Id
    private String id;
    private String domain;
    private String userName;
    /**
     * Held as a plain String and returned unchanged by the getter.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
