/*
 * Spring Data repository for discovery-server rows keyed by the composite DiscoveryServerId, with
 * each call run under the interface-level @Transactional. findAllById_WorkloadType is a derived
 * query whose underscore walks into the id's workloadType, so it returns every row of one workload
 * type across servers and subtypes.
 */
package com.cyvira.discovery.repository;

import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@EnableTransactionManagement
@Transactional
public interface DiscoveryRepository extends NBRepository<DiscoveryServerEntity, DiscoveryServerId> {

    @Override
    DiscoveryServerEntity save(DiscoveryServerEntity entity);

    @Override
    Optional<DiscoveryServerEntity> findById(DiscoveryServerId discoveryServerId);
    
    @Override
    void delete(DiscoveryServerEntity entity);

    List<DiscoveryServerEntity> findAllById_WorkloadType(String workloadType);

}
