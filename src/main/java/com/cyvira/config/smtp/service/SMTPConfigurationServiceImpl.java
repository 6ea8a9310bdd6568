/*
 * Reads and writes the single SMTP configuration, always under config id 1. A write first looks up
 * the stored row to choose a create or update audit and capture the previous values. It then hands
 * the DTO to the DAO, which sends it to the EMM server rather than saving through the repository.
 * On success it publishes a configuration-updated event and then an audit event; on failure it
 * publishes a failed audit and rethrows. Reads come from the repository and are converted to a
 * DTO.
 */
package com.cyvira.config.smtp.service;

import com.cyvira.config.exception.SMTPConfigurationServiceException;
import com.cyvira.config.smtp.audit.CreateAuditEvent;
import com.cyvira.config.smtp.audit.UpdateAuditEvent;
import com.cyvira.config.smtp.converter.Converter;
import com.cyvira.config.smtp.dao.SMTPConfigurationDao;
import com.cyvira.config.smtp.dao.SMTPConfigurationRepository;
import com.cyvira.config.smtp.dto.SMTPConfigurationDto;
import com.cyvira.config.smtp.events.SMTPConfigurationUpdatedEvent;
import com.cyvira.config.smtp.model.SMTPConfigurationRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class SMTPConfigurationServiceImpl implements SMTPConfigurationService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(SMTPConfigurationServiceImpl.class);

    @Autowired
    private SMTPConfigurationRepository smtpConfigurationRepository;

    @Autowired
    private Converter converter;

    @Autowired
    private SMTPConfigurationDao smtpConfigurationDao;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * Audit kinds: 1 when no row with id 1 exists before the write, 2 when one does.
     */
    private static final int CREATE_AUDIT_EVENT = 1;
    private static final int UPDATE_AUDIT_EVENT = 2;

    @Override
    @Transactional
    public void createSMTPConfiguration(SMTPConfigurationDto smtpConfDto) {
        final String who = ":createSMTPConfiguration -  ";
        SMTPConfigurationDto existingRecordDTO = null;
        int auditEventType = CREATE_AUDIT_EVENT;
        LOGGER.debug(who + " In Service - create SMTP server configuration ");
        // Must run before the DAO call so the old values are captured; for example, a first save
        // finds nothing and audits CREATE with only the new DTO, while a later save finds the row
        // and audits UPDATE with old and new.
        Optional<SMTPConfigurationRecord> existingSMTPConfigurationRecord = smtpConfigurationRepository
            .findByConfigId(1);
        if (existingSMTPConfigurationRecord.isPresent()) {
            auditEventType = UPDATE_AUDIT_EVENT;
            // A mapping failure here raises a service exception before the try, so no failure
            // audit is published.
            existingRecordDTO = (SMTPConfigurationDto) converter.convert(existingSMTPConfigurationRecord.get(),
                SMTPConfigurationDto.class);
        }
        // Overwrites whatever id the caller sent, keeping every write on the single row.
        smtpConfDto.setConfigId(1);
        try {
            smtpConfigurationDao.createSMTPConfiguration(smtpConfDto);
        } catch (Exception e) {
            LOGGER.error(who + "Exception while creating SMTP server configuration - " + e);
            auditSMTPServerConfiguration(existingRecordDTO, smtpConfDto, auditEventType, false);
            // Only the message of the DAO exception is kept in the rethrown service exception.
            throw new SMTPConfigurationServiceException(e.getMessage());
        }
        
        LOGGER.debug("Publishing event to notify SMTP configuration is updated.");
        // Published only after the DAO returned, and before the success audit.
        eventPublisher.publishEvent(new SMTPConfigurationUpdatedEvent(true));
        auditSMTPServerConfiguration(existingRecordDTO, smtpConfDto, auditEventType, true);
       
    }

    
    @Override
    
    @Transactional
    public Optional<SMTPConfigurationDto> getSMTPConfigurationRecord() {
        final String who = ":getSMTPConfigurationRecord -  ";
        SMTPConfigurationDto smtpRecordDto = null;
        LOGGER.debug(who + " In Service - get SMTP server configuration ");
        Optional<SMTPConfigurationRecord> smtpRecord = smtpConfigurationRepository.findByConfigId(1);
        if (!smtpRecord.isPresent()) {
            LOGGER.debug(who + "No SMTP server record found, sending empty result");
            return Optional.empty();
        }
        smtpRecordDto = (SMTPConfigurationDto) converter.convert(smtpRecord.get(),
            SMTPConfigurationDto.class);
        return Optional.ofNullable(smtpRecordDto);
    }

    private void auditSMTPServerConfiguration(SMTPConfigurationDto existingSMTPConfdto,
        SMTPConfigurationDto savedSMTPConfDTO, int auditEventType, boolean isTranscationSuccess) {
        String who = ":auditSMTPServerConfiguration -  ";
        // Any type other than CREATE_AUDIT_EVENT is treated as an update.
        if (auditEventType == CREATE_AUDIT_EVENT) {
            LOGGER.debug(who + "SMTP Server record does not exist, Audit with CREATE operation.");
            eventPublisher.publishEvent(new CreateAuditEvent(savedSMTPConfDTO, isTranscationSuccess));
        } else {
            LOGGER.debug(who + "SMTP Server record exist, Audit with UPDATE operation.");
            eventPublisher.publishEvent(new UpdateAuditEvent(existingSMTPConfdto, savedSMTPConfDTO, isTranscationSuccess));
        }
    }
}
