package com.cyvira.config.mssql.repository;

import com.cyvira.config.mssql.model.MssqlInstanceGroup;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for data access to the MSSQL Instance Groups table.
 */
@Repository
public interface MssqlInstanceGroupRepository extends NBRepository<MssqlInstanceGroup, Integer> {
}
