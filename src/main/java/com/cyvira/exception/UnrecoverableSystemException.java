package com.cyvira.exception;

/**
 * Unrecoverable exceptions covering cases where system operation was not caused 
 * by a user, or where no information clearly identifies the cause of the failure.
 *
 */
public class UnrecoverableSystemException extends CyviRaLocalizableRuntimeException {

  private static final long serialVersionUID = 1L;

  public UnrecoverableSystemException() {
    super(130);
  }
  
  /**
   * Status 130 with the cause chained and no details.
   */
  public UnrecoverableSystemException(Throwable cause) {  //NOSONAR
    super(130, cause);
  }
       
  /**
   * The key is wrapped as a LocalizableMessage detail, not used as the exception text.
   */
  public UnrecoverableSystemException(String msgKey) {
    super(130);
    super.addErrorDetail(msgKey);
  }
}
