package com.cyvira.accesscontrolclient.service.provider;

import com.cyvira.accesscontrolclient.registration.data.AccessDefinitionRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationMigrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RoleRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;

import java.util.Collections;
import java.util.List;

/**
 * An interface that should be implemented by CyviRa services that employ Access Control.
 */
public interface AccessControlledService {
    
    /**
     * Get the service name
     * 
     * @return The service name
     */
    default String getName() {
        // Defaults to the implementing class's fully qualified name, so renaming or moving the
        // class changes the registered service name.
        return getClass().getName();
    }
    
    /**
     * Get the version of the service definitions.
     * 
     * @return the version number.
     */
    default int getVersion() {
        // Services that change their definitions override this; the default is 1.
        return 1;
    }
    
    /**
     * Get a list of Namespace data that the service supports
     * 
     * @return The list of Namespace data
     */
    default List<NamespaceRegistrationData> getServiceNamespaceData() {
        // The list defaults below return immutable empty lists, so callers must not add to them;
        // implementations override to supply their own data.
        return Collections.emptyList();
    }
    
    /**
     * Get the list of Operations that the service makes available
     * 
     * @return The list of Operations
     */
    default List<OperationRegistrationData> getOperations() {
        return Collections.emptyList();
    }
    
    /**
     * Get the list of Object Types that may be authorized against
     * 
     * @return The list of Object Types
     */
    default List<ObjectTypeRegistrationData> getObjectTypes() {
        return Collections.emptyList();
    }
    
    /**
     * Get the message context
     * 
     * @return the message context
     */
    default MessageContext getMessages() {
        // Unlike the list defaults, this returns null rather than an empty value, so callers must
        // check for null before resolving messages.
        return null;
    }
    
    /**
     * Get the service roles for the service
     * 
     * @return The list of RoleRegistrationData objects
     */
    default List<RoleRegistrationData> getRoles() {
        return Collections.emptyList();
    }
    
    /**
     * Get the list of role grants for the service
     * 
     * @return The list of role grants
     */
    default List<AccessDefinitionRegistrationData> getGrants() {
        return Collections.emptyList();
    }
    
    /**
     * Get the list of role revokes for the service
     * 
     * @return The list of role revokes
     */
    default List<AccessDefinitionRegistrationData> getRevokes() {
        return Collections.emptyList();
    }
    
    /**
     * Get the rules for the service
     * 
     * @return The list of RuleRegistrationData objects
     */
    default List<RuleRegistrationData> getRules() {
        return Collections.emptyList();
    }
    
    /**
     * Get operation migration data for the service
     * @return the list of operationMigrations for the service
     */
    default List<OperationMigrationData> getOperationMigrations() {
        return Collections.emptyList();
    }

}
