package com.cyvira.comptestcmd;

/**
 * NBException is a class for exceptions in the CyviRa package.
 * 
 */
public class NBException extends Exception {
   /**
    * Constructs a NBException with a detail message.
    * 
    * @param message_s
    *           the detail message.
    */
   public NBException(String message_s) {
      // Keeps the message with no cause attached.
      super(message_s);
   }

   /**
    * Constructs a NBException with a specified cause.
    * 
    * @param cause_s
    *           the cause.
    */
   public NBException(Throwable cause_s) {
      // The message is taken from the cause's toString, as Exception does.
      super(cause_s);
   }

   /**
    * Constructs a NBException with a detail message and a specified cause.
    * 
    * @param message_s
    *           the detail message.
    * @param cause_s
    *           the cause.
    */
   public NBException(String message_s, Throwable cause_s) {
      super(message_s, cause_s);
   }
}
