/*
 * Registers access control for security tokens. getServiceNamespaceData declares one namespace
 * under the security token base namespace, and getOperations adds one extra operation for listing
 * tokens by type.
 */
package com.cyvira.security.token.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.registration.data.NamespaceRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.OperationRegistrationData;
import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;
import com.cyvira.security.common.NamespaceConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TokenAccessControlService implements AccessControlledService {
  @Override
  public List<NamespaceRegistrationData> getServiceNamespaceData() {
    // These four root operations are the ones the token namespace accepts.
    List<Namespace> operationList =
        Arrays.asList(
            RootNamespaces.VIEW,
            RootNamespaces.ADD,
            RootNamespaces.DELETE,
            RootNamespaces.MANAGE_ACCESS);
    List<NamespaceRegistrationData> serviceData = new ArrayList<>();
    // Only one namespace entry is returned, built from the base namespace constant, a dotted key
    // string, the operation list above and a true flag.
    serviceData.add(
        new NamespaceRegistrationData(
            NamespaceConstants.SECURITYTOKEN_BASE_NAMESPACE,
            "security.certificates.tokens.namespace",
            operationList,
            true));
    return serviceData;
  }

  @Override
  public List<OperationRegistrationData> getOperations() {
    // This extra operation is keyed by the view-tokens-by-type constant, and its name and
    // description are passed as dotted key strings.
    OperationRegistrationData listTokenBytypeOperation =
        new OperationRegistrationData(
            NamespaceConstants.VIEW_TOKENS_TOKENTYPE,
            "operations.security.tokens.list.type.Name",
            "operations.security.tokens.list.type.Description");
    // Arrays.asList gives a fixed-size list, so callers cannot add entries to it.
    return Arrays.asList(listTokenBytypeOperation);
  }
}
