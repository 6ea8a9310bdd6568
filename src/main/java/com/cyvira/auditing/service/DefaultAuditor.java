package com.cyvira.auditing.service;

import com.cyvira.auditing.client.event.based.Auditable;
import com.cyvira.auditing.client.event.based.Auditor;
import com.cyvira.auditing.client.event.based.AuthorizationFailureEvent;
import com.cyvira.auditing.portal.WebServicesAuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

/**
 * Default Auditor service used for various operations.
 *
 */
@Service
public class DefaultAuditor implements Auditor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAuditor.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private WebServicesAuditPortal auditPortal;

    @Autowired
    private MessageSource messageSource;


    @Override
    public void auditCreateOperation(Auditable obj) {
        // Throws IllegalArgumentException when the current principal is not in the three-part
        // form; this happens before the portal's own error handling.
        WAuditRecord war = getWebAuditRecord();
        war.setMessageId(1208);
        //place holder 0 = namespace
        war.addPlaceholder(obj.getObjectName());
        //place holder 1 = type name
        war.addPlaceholder(obj.getAuditName(messageSource));

        setAuditReason(war);
        // True marks each attribute as a created value; deletes pass false.
        addAuditAttributes(war, obj, true);

        auditPortal.auditEvent(war);
    }


    private void setAuditReason(WAuditRecord war)
    {
        // An empty reason is treated the same as none, so the record keeps no reason field.
        if (null != AuditReasonThreadLocalWrapper.getAuditReason() && !AuditReasonThreadLocalWrapper.getAuditReason().isEmpty())
        {
        	war.setReason(AuditReasonThreadLocalWrapper.getAuditReason());
        }
        
    }

    @Override
    public void auditDeleteOperation(Auditable obj) {
        WAuditRecord war = getWebAuditRecord();
        war.setMessageId(1209);
        //place holder 0 = namespace
        war.addPlaceholder(obj.getObjectName());
        //place holder 1 = type name
        war.addPlaceholder(obj.getAuditName(messageSource));

        setAuditReason(war);
        addAuditAttributes(war, obj, false);

        auditPortal.auditEvent(war);
    }

    @Override
    public void auditUpdateOperation(Auditable oldValue, Auditable newValue) {
        //Start a audit record
        WAuditRecord war = getWebAuditRecord();
        // Set before the change check; it is replaced with 1230 below when nothing changed.
        war.setMessageId(1210);
        //place holder 0 = namespace
        war.addPlaceholder(oldValue.getObjectName());
        //place holder 1 = type name
        war.addPlaceholder(oldValue.getAuditName(messageSource));
        setAuditReason(war);
        Map<Integer, List<String>> updatedAttrsMap = getUpdatedAttributes(oldValue, newValue);
        if (! updatedAttrsMap.isEmpty())
        {
        	war.setMessageId(1210);
        	for ( Map.Entry<Integer, List<String>> attrVal : updatedAttrsMap.entrySet())
        	{
        		// Each list holds exactly the old value at index 0 and the new value at index 1,
        		// as built by getUpdatedAttributes.
        		war.nvtUpdateString("__UMI__"+attrVal.getKey(), attrVal.getValue().get(0), attrVal.getValue().get(1) );
        	}
        }
        else {
        	// no change in values!!
        	war.setMessageId(1230);
        	// The unchanged-update message gets the object name as an extra, third placeholder.
        	war.addPlaceholder(oldValue.getObjectName());
        }
        auditPortal.auditEvent(war);
    }

    @Override
    public void auditUserNameChange(String domainName, String oldUserName, String newUserName) {
        WAuditRecord war = getWebAuditRecord();
        // The three placeholders must stay in this order: old user name, domain, new user name.
        war.setMessageId(1229); //***WARNING: dependant on order
        war.addPlaceholder(oldUserName);
        war.addPlaceholder(domainName);
        war.addPlaceholder(newUserName);
        auditPortal.auditEvent(war);
    }

    @Override
    public void auditAuthorizationFailure(AuthorizationFailureEvent authorizationFailEvent) {
    	WAuditRecord war = getWebAuditRecord();
        // Placeholders in order: principal, operations, object namespace.
        war.setMessageId(3757);
        war.addPlaceholder(authorizationFailEvent.getPrincipal());
        war.addPlaceholder(authorizationFailEvent.getOperationsAsDelimitedString());
        war.addPlaceholder(authorizationFailEvent.getObjectNamespace());
        auditPortal.auditEvent(war);
    }
    
    public WAuditRecord getWebAuditRecord() {
        AuditUserIdentity userIdentity = getAuditUserIdentity();
        WAuditRecord war = new WAuditRecord();
        war.initUserIdentity(userIdentity.getUserName(),
                userIdentity.getDomainName(), userIdentity.getDomainType());
        return war;
    }

    private AuditUserIdentity getAuditUserIdentity()
    {
        String principal = authorizationSubjectManager.getPrincipal();
        // Principal is expected as domainType:userName:domainName, e.g. "a:b:c" yields user "b",
        // domain "c", type "a"; any other segment count is rejected.
        String[] userIdentity = principal.split(":");

        if(userIdentity.length != 3) {
            LOGGER.error("User Identity not authenticated, we cannot audit the request");
            throw new IllegalArgumentException("User Identity not autheticated");
        }

        return new AuditUserIdentity(userIdentity[1],userIdentity[0],userIdentity[2]);
    }

    /**
     * Compare the audit attributes of the specified oldObj and newObj objects. An entry is added if
     * the string value in the old object for that attribute is different from the string value in the new object.
     *
     *
     * @param oldObj Holds the object with the "old" values.
     * @param newObj Holds the object with the "new" values.
     * @return Returns the map from UMI key to the list of old and new value for each changed attribute.
     */
    private Map<Integer, List<String>>  getUpdatedAttributes(Auditable oldObj, Auditable newObj)
    {
        String who = " :getUpdatedAttributes() - ";

        //Both objects must be of the same type
        if (oldObj.getClass() != newObj.getClass()){
            LOGGER.error( who + "class mismatch, old=" + oldObj.getClass().getName() + ", new=" + newObj.getClass().getName());

            throw new IllegalArgumentException("new and old update object types do not match");
        }

        Map<Integer, String> oldAttrs =  oldObj.getAuditAttributes();
        Map<Integer, String> newAttrs =  newObj.getAuditAttributes();

        // Equal sizes alone do not mean equal key sets; a key only in the new map is never
        // compared, and one only in the old map compares against "null".
        if(oldAttrs.size() != newAttrs.size())
        {
            LOGGER.error(who + "old and new object lengths do not match");

            throw new IllegalArgumentException("old and new object lengths do not match");
        }


        Map<Integer, List<String>> updatedAttrs = new HashMap<Integer,List<String>>();
        for (Map.Entry<Integer, String> oldAttr : oldAttrs.entrySet() )
        {
            int umiKey = oldAttr.getKey();
            String oldValue = oldAttr.getValue();
            // Nulls are compared as the literal "null", so a null and the string "null" count as
            // unchanged.
            if (oldValue == null)
                oldValue = "null";
            String newValue = newAttrs.get(umiKey);
            if (newValue == null)
                newValue = "null";
            if (!oldValue.equals(newValue))
            {
            	// Fixed two-element list; callers read index 0 as old and index 1 as new.
            	List<String> oldNew = Arrays.asList(oldValue, newValue);
            	updatedAttrs.put(umiKey, oldNew);
            }

        }
        return updatedAttrs;
    }

    /**
     * Add the attributes from the Auditable object to the audit wrapper
     * @param war Holds the raw WAuditRecord object to add the attributes to
     * @param obj The object to add the attributes from
     * @param createOp true means that object is being created and false means that it is being deleted
     */
    private void addAuditAttributes(WAuditRecord war, Auditable obj, boolean createOp)
    {
        Map<Integer, String> attributes = obj.getAuditAttributes();
                for (Map.Entry<Integer, String> attEntry : attributes.entrySet() )
                {
                    int umiKey = attEntry.getKey();
                    String value = attEntry.getValue();
                    // A null attribute value is recorded as the literal text "null".
                    if (value == null)
                        value = "null";
                    war.nvtCreateString("__UMI__" + umiKey, value, createOp);

                }
    }
}
