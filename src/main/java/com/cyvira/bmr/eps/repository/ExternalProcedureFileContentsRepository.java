package com.cyvira.bmr.eps.repository;

import com.cyvira.bmr.eps.model.ExternalProcedureDetails;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.stereotype.Repository;

/**
 * Repository to have details of external procedures
 */
@Repository
public interface ExternalProcedureFileContentsRepository extends  NBRepository<ExternalProcedureDetails, Long>{

}
