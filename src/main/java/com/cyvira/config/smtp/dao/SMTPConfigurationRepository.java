package com.cyvira.config.smtp.dao;

import com.cyvira.config.smtp.model.SMTPConfigurationRecord;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * repository to access db and do read write
 */

@Repository
@Transactional
@EnableTransactionManagement
public interface SMTPConfigurationRepository extends CrudRepository<SMTPConfigurationRecord, Integer> {

  /**
   * find smtp records based on id
   *
   * @param id
   * @return Optional<SMTPConfigurationRecord>
   */
  Optional<SMTPConfigurationRecord> findByConfigId(int id);

}
