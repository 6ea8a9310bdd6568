/*
 * Checks, for each Credentials result, whether VIEW access is allowed on that credential's name,
 * by delegating to DataAccessService.checkAccess with an access control model supplied beforehand.
 * setAccessControlModel must be called before apply. The component is a Spring singleton, so that
 * model is held as instance state shared by every caller of the bean.
 */
package com.cyvira.config.credentials.service;

import com.cyvira.config.credentials.accesscontrol.AccessControlModel;
import com.cyvira.config.credentials.domain.Credentials;
import com.cyvira.config.credentials.model.OpsEnumType;
import com.cyvira.springdata.jpa.repository.CheckAccessCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CredentialViewCommand implements CheckAccessCommand<Credentials> {

    @Autowired
    private DataAccessService dataAccessService;  
    
    private AccessControlModel accessControlModel;

    @Override
    public boolean apply(Credentials resultObj) { 
        // The decision uses only the credential's name, which checkAccess places under the model's
        // base namespace.
        if (dataAccessService.checkAccess(OpsEnumType.VIEW, resultObj.getName(), accessControlModel)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    /**
     * @param accessControlModel the accessControlModel to set
     */
    public void setAccessControlModel(AccessControlModel accessControlModel) {
        this.accessControlModel = accessControlModel;
    }

    /**
     * @param dataAccessService the dataAccessService to set
     */
    public void setDataAccessService(DataAccessService dataAccessService) {
        this.dataAccessService = dataAccessService;
    }
}
