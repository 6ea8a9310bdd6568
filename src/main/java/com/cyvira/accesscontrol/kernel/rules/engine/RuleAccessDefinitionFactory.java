package com.cyvira.accesscontrol.kernel.rules.engine;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;

import java.util.List;

/**
 * A factory class that rule functions can use to create access definitions.
 */
public interface RuleAccessDefinitionFactory {

    /**
     * Creates access definitions from a receiver access definition action.
     *
     * @param roleId role id from receiver access definition action.
     * @param operations list of operations from receiver access definition action.
     * @param propagation propagation from receiver access definition action.
     * @return list of {@link com.cyvira.accesscontrolclient.dto.AccessDefinitionDto}
     */
    List<AccessDefinitionDto> getAccessDefinitions(int roleId, List<String> operations,
            com.cyvira.accesscontrolclient.domain.Propagation propagation);

    /**
     * Creates access definitions for the given indirect roles.
     *
     * @param roleIds list of role ids gathered from attribute.
     * @param operations list of operations from indirect role action.
     * @param propagation propagation from indirect role action.
     * @return list of {@link com.cyvira.accesscontrolclient.dto.AccessDefinitionDto}
     */
    List<AccessDefinitionDto> getIndirectRoleAccessDefinitions(List<String> roleIds,
            List<String> operations, com.cyvira.accesscontrolclient.domain.Propagation propagation);

    /**
     * Creates access definitions derived from the given namespace.
     *
     * @param namespace namespace of the object which had access granted.
     * @param propagation propagation from derive access action.
     * @return list of {@link com.cyvira.accesscontrolclient.dto.AccessDefinitionDto}
     */
    List<AccessDefinitionDto> getDeriveAccessDefinitions(Namespace namespace,
            com.cyvira.accesscontrolclient.domain.Propagation propagation);

    /**
     * Creates access definitions for the given host.
     * @param hostId the host identifier.
     * @param operations list of operations from host access action.
     * @param propagation propagation from host access action.
     * @return list of {@link com.cyvira.accesscontrolclient.dto.AccessDefinitionDto}
     */
    List<AccessDefinitionDto> getHostAccessDefinitions(String hostId, List<String> operations,
            com.cyvira.accesscontrolclient.domain.Propagation propagation);
}
