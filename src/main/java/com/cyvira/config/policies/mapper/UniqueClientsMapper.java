/*
 * Converts a unique client entity into a UniqueClientDto. The host name, hardware, OS, info type,
 * priority and reserved fields are copied across directly. The policy types come from
 * getPolicyTypes, which collapses the client's policy links into a set of distinct types.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.dto.UniqueClientDto;
import com.cyvira.config.policies.h2.model.PolicyLink;
import com.cyvira.config.policies.h2.model.UniqueClient;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UniqueClientsMapper implements Mapper<UniqueClient, UniqueClientDto> {

    /**
     * Function that maps UniqueClient Entity to UniqueClient DTO.
     * @param uniqueClient UniqueClient entity that needs to be transformed.
     * @return Return UniqueClientDto
     */
    @Override
    public UniqueClientDto map(final UniqueClient uniqueClient) {
        final UniqueClientDto uniqueClientDto;

        // A null entity maps to null rather than throwing.
        if (uniqueClient == null) {
            uniqueClientDto = null;
        } else {
            uniqueClientDto = new UniqueClientDto();

            uniqueClientDto.setHostName(uniqueClient.getUniqueClientName());
            uniqueClientDto.setHardware(uniqueClient.getHardware());
            uniqueClientDto.setOs(uniqueClient.getOperatingSystem());
            uniqueClientDto.setClientInfoType(uniqueClient.getClientInfoType());
            uniqueClientDto.setPriority(uniqueClient.getPriority());
            uniqueClientDto.setReserved1(uniqueClient.getReserved1());
            uniqueClientDto.setReserved2(uniqueClient.getReserved2());

            uniqueClientDto.setPolicyTypes(getPolicyTypes(uniqueClient.getPolicyLinks()));
        }

        return uniqueClientDto;
    }

    /**
     * Collects each link's policy type into a set, so duplicates collapse. For example, links
     * typed A, A and B give {A, B}. A null collection yields an empty set, never null.
     */
    Set<PolicyType> getPolicyTypes(final Collection<PolicyLink> policiesTypeModels) {
        final Set<PolicyType> policyTypes;
        if (policiesTypeModels == null) {
            // Collections.emptySet is immutable, so a caller that tries to add to this result gets
            // an UnsupportedOperationException.
            policyTypes = Collections.emptySet();
        } else {
            // The set is presized to the link count, and insertion order is not kept.
            policyTypes = new HashSet<>(policiesTypeModels.size());
            for (final PolicyLink aPolicy : policiesTypeModels) {
                policyTypes.add(aPolicy.getPolicyType());
            }
        }
        return policyTypes;
    }
}
