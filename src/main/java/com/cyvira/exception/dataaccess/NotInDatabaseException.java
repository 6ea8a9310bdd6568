/*
 * Checked localizable exception whose every constructor uses error code 227; they differ only in
 * whether a message detail and an original exception as cause are attached.
 */
package com.cyvira.exception.dataaccess;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class NotInDatabaseException extends CyviRaLocalizableException {
 
  public NotInDatabaseException (){
    super(227);
  }
  
  public NotInDatabaseException (final CyviRaMessage message){
    super(227);
    addErrorDetail(message);
  }
  
  public NotInDatabaseException (final Throwable originalException){
    super (227, originalException);
  }
  
  public NotInDatabaseException (final CyviRaMessage message, final Throwable originalException){
    super (227, originalException);
    addErrorDetail(message);
  }
}
