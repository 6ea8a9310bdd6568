package com.cyvira.manage.alert.service;

import com.cyvira.manage.alert.dto.AlertSMTPServerConfigDto;

import java.io.IOException;

/**
 * Used only when an SMTP user name is set. A null return is treated by the caller as a
 * configuration failure.
 */
public interface AlertSMTPConfigurationService
{
    /**
     * This method is used to fetch the smtp configuration details,
     * including the decrypted password for the SMTP server.
     * 
     * @return AlertSMTPServerConfigDto
     * @throws IOException
     */
    AlertSMTPServerConfigDto fetchSMTPConfiguration() throws IOException;
}
