/*
 * Repository for host certificate mapping models keyed by a String id, declaring findById, which
 * returns an Optional.
 */
package com.cyvira.config.hosts.datataccess;

import com.cyvira.config.hosts.datatables.HostCertificateMappingModel;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public interface HostsCertificatesRepository extends NBRepository<HostCertificateMappingModel, String> {

        @Override
        Optional<HostCertificateMappingModel> findById(String id);    
}
