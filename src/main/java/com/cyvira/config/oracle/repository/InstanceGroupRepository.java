/*
 * Spring repository bean for InstanceGroup entities keyed by Integer; all its operations come from
 * NBRepository.
 */
package com.cyvira.config.oracle.repository;

import com.cyvira.config.oracle.model.InstanceGroup;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface InstanceGroupRepository extends NBRepository<InstanceGroup, Integer> {}
