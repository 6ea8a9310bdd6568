package com.cyvira.bmr.eps.repository;

import com.cyvira.bmr.eps.model.ExternalProcedureDetails;
import com.cyvira.common.web.config.BMRConfiguredCondition;
import com.cyvira.springdata.jpa.repository.NBRepository;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Repository;

/**
 * Repository to have details of external procedures
 */
@Repository
@Conditional(BMRConfiguredCondition.class)
public interface ExternalProcedureDetailsRepository extends  NBRepository<ExternalProcedureDetails, Long>{

}
