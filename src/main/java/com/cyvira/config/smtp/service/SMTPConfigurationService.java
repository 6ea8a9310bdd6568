package com.cyvira.config.smtp.service;

import com.cyvira.config.smtp.dto.SMTPConfigurationDto;

import java.util.Optional;

/**
 * this interface provides methods to save and read the smtp configuration records.
 *
 */
public interface SMTPConfigurationService {

  /**
   * this method is intended to upload the records to emm
   *
   * @param smtpConfDto
   */
  void createSMTPConfiguration(SMTPConfigurationDto smtpConfDto);

  /**
   * this is to read the smtp records
   *
   * @return Optional<SMTPConfigurationDto>
   */
  Optional<SMTPConfigurationDto> getSMTPConfigurationRecord();

}
