package com.cyvira.security.passphraseconstraints.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.passphraseconstraints.common.PassphraseConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The registration interface in access control - responsible for defining the namespace and the scopes that is being registered.
 */
@Component
public class PassConsAccessControlService implements AccessControlledService {

   /**
    * Gets the service namespace data.
    *
    * @return the service namespace data
    */
   @Override
   public List<NamespaceRegistrationData> getServiceNamespaceData() {
    // UPDATE is the only root operation registered for this namespace, so access checks can only
    // grant or deny updates to passphrase constraints.
    List<Namespace> operationList = Arrays.asList(RootNamespaces.UPDATE);
    // A single registration entry is returned; the label string is a message key, and the final
    // flag is passed as true.
    return Collections.singletonList(new NamespaceRegistrationData(PassphraseConstants.SECURITY_PASS_CONS_NAMESPACE,"security.passphraseconstraints.namespace.label",operationList,true));
   }
}
