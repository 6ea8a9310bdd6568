package com.cyvira.config.smtp.events;

/**
 * Event to notify SMTP configuration is updated.
 */
public class SMTPConfigurationUpdatedEvent {
  /**
   * Event published after SMTP configuration is saved to EMM; the no-argument constructor leaves
   * the flag false.
   */
  private boolean smtpConfigUpdated;

  public SMTPConfigurationUpdatedEvent() {

  }

  /**
   * @param smtpConfigUpdated is the flag to set the event.
   */
  public SMTPConfigurationUpdatedEvent(boolean smtpConfigUpdated) {
    this.smtpConfigUpdated = smtpConfigUpdated;
  }

  /**
   * @return true if email configuration is updated.
   */
  public boolean isSmtpConfigUpdated() {
    return smtpConfigUpdated;
  }

  /**
   * @param smtpConfigUpdated is the flag to set the event.
   */
  public void setSmtpConfigUpdated(boolean smtpConfigUpdated) {
    this.smtpConfigUpdated = smtpConfigUpdated;
  }
}
