/*
 * Spring Data JPA repository, registered as the bean hypervisorDiscoveryRepository, that reads and
 * stores HypervisorDiscoveryServerEntity rows keyed by the composite DiscoveryServerId; Spring
 * generates the implementation at runtime.
 */
package com.cyvira.config.hypervisor.dao.repository;

import com.cyvira.config.hypervisor.model.DiscoveryServerId;
import com.cyvira.config.hypervisor.model.HypervisorDiscoveryServerEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository("hypervisorDiscoveryRepository")
public interface HypervisorDiscoveryRepository extends JpaRepository<HypervisorDiscoveryServerEntity,DiscoveryServerId>{

    @Override
    public Optional<HypervisorDiscoveryServerEntity> findById(DiscoveryServerId id);
}
