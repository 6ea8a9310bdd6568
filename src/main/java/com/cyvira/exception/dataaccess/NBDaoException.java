/*
 * Checked localizable exception combining an error code, a plain message and a cause; only the
 * Throwable-only constructor defaults the code to 130.
 */
package com.cyvira.exception.dataaccess;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class NBDaoException extends CyviRaLocalizableException { 
 
  private static final long serialVersionUID = -2748327981293267471L;
  
  public NBDaoException(Throwable e) {
    super(130, e);
  }

  public NBDaoException(int returnErr) {
    super(returnErr);
  }

  /**
   * The plain message replaces the default "errorCode: N" text, so for code 5 and "x", getMessage
   * returns just "x".
   */
  public NBDaoException(int returnErr, String errorMsg) {
    super(returnErr, errorMsg);
  }

  public NBDaoException(int errorCode, String exceptionMessage, Throwable cause) {
    super(errorCode, exceptionMessage, cause);
  }

  public NBDaoException (int errorCode, CyviRaMessage errorDetailsMessage){
    super (errorCode);
    addErrorDetail(errorDetailsMessage);
  }
    
  public NBDaoException(int returnErr, Throwable cause) {
    super(returnErr, cause);
  }
}
