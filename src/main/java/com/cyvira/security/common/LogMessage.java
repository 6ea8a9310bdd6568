/*
 * Mutable record of one cached log entry: message text and NBSLUtil severity, set by the
 * constructor and replaceable through the setters. LogCache builds one for each added record and
 * reads both fields back when purging.
 */
package com.cyvira.security.common;

import com.cyvira.nbsl.NBSLUtil;

/**
 * 
 * schema of how log must be stored in the cache.
 */
public class LogMessage {
    
    private String message;
    
    private NBSLUtil.LogSeverity severity;
        
    public String getMessage() {
        return message;
    }
    
    public LogMessage(String message, NBSLUtil.LogSeverity severity){
        this.message = message;
        this.severity = severity;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    
    public NBSLUtil.LogSeverity getSeverity() {
        return severity;
    }
    
    public void setSeverity(NBSLUtil.LogSeverity severity) {
        this.severity = severity;
    }
    
}
