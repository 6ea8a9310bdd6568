/*
 * Holds a tenant id and name. isTenantInfoComplete reports whether enough of them is present, and
 * it is left out of JSON.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.validation.constraints.NotNull;

public class TenantDetails {
    
   public TenantDetails() {
   }
   
   @JsonIgnore
   public boolean isTenantInfoComplete() {
       // The checks run in order, so each isEmpty call happens only when the other value is null
       // and this one is known to be non-null. For example, id null with name "" gives false, and
       // id "t1" with name null gives true. If neither value is null, the result is true even when
       // both are empty.
       if ( tenantId == null && tenantName == null )
           return false;
       if ( tenantId == null && tenantName.isEmpty() )
           return false;
       if ( tenantName == null && tenantId.isEmpty() )
           return false;
       return true;
   }
   
    public String getTenantId() {
        return tenantId;
    }
    
    @NotNull
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    
    public String getTenantName() {
        return tenantName;
    }

    @NotNull
    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
    private String tenantId;
    private String tenantName;
}
