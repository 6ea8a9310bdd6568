/*
 * Spring Data repository for EMMMachine entities keyed by Long, with one JPQL query that returns
 * only the machines whose machineKey is above zero.
 */
package com.cyvira.assetservice.providers.mssql.repository;

import com.cyvira.assetservice.providers.mssql.model.EMMMachine;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * EMMMachineRepository will be used for saving, updating and retrieving EmmMachine data.
 */
@Repository
public interface EMMMachineRepository extends JpaRepository<EMMMachine, Long> {
    /**
     * Constructor expression: each result is a new EMMMachine built from machineKey alone, and it
     * is not a managed entity.
     */
    @Query("SELECT NEW com.cyvira.assetservice.providers.mssql.model.EMMMachine"
            + "(e.machineKey) FROM EMMMachine e where e.machineKey > 0")
    List<EMMMachine> findParseEMMMachine();
}
