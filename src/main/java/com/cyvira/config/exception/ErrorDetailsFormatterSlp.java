package com.cyvira.config.exception;

import com.cyvira.common.web.exception.OperationErrorDetails;

import java.util.List;

import org.springframework.context.MessageSource;
import org.springframework.validation.BindingResult;

public class ErrorDetailsFormatterSlp {
    
    /**
     * static method to create ErrorDetail object from the input arguments
     * @param errorCode
     * @param errorMessage
     * @param operationValidationErrors
     * @param messageSource
     * @return
     */
    public static  ErrorDetailsSlp getErrorDetailsSlp(int errorCode, String errorMessage, List<OperationErrorDetails> operationValidationErrors, MessageSource messageSource) {
        return new ErrorDetailsSlp(errorCode, errorMessage, operationValidationErrors, messageSource);
    }

    /**
     * create ErrorDetails object with just error code and error messages
     * @param errorCode
     * @param errorMessage
     * @return
     */
    public static ErrorDetailsSlp getErrorDetailsSlp(int errorCode, String errorMessage) {
        return new ErrorDetailsSlp(errorCode, errorMessage);
    }

    /**
     * Create ErrorDetails object from the parameters
     * @param errorCode
     * @param errorMessage
     * @param operationValidationErrors
     * @param bindingResult
     * @param messageSource
     * @return
     */
    public ErrorDetailsSlp getErrorDetailsSlp(int errorCode, String errorMessage, List<OperationErrorDetails> operationValidationErrors, BindingResult bindingResult, MessageSource messageSource) {
        return new ErrorDetailsSlp(errorCode, errorMessage, operationValidationErrors, bindingResult, messageSource);
    }
}
