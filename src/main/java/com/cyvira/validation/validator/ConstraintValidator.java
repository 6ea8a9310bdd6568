package com.cyvira.validation.validator;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Configuration;
import javax.validation.ConstraintViolation;
import javax.validation.MessageInterpolator;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.validator.messageinterpolation.ResourceBundleMessageInterpolator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 *ConstraintValidator.java class is used for validating an Object/List thru ValidatorFactory
 *and Validator.
 *The violations are collected as localized messages keyed by the property path, 
 *based on the locale. This map will be passed to the InvalidInputException to 
 *give the error message to the caller.
 */
@Component
public final class ConstraintValidator {

    private final Validator validator;
    private static final ILogger LOGGER = LoggerFactory.getLogger(ConstraintValidator.class);
    
	@Autowired
    public ConstraintValidator() {
        // The factory and validator are built once per component instance and reused for every
        // call.
        Configuration<?> configuration = Validation.byDefaultProvider().configure();
        ValidatorFactory validatorFactory = configuration.messageInterpolator(new CustomMessageInterpolator()).buildValidatorFactory();
        validator = validatorFactory.getValidator();
    }
    
	/**
	 * This method has validate method which is used to validate the bean.
	 * @param object
	 * @throws InvalidInputException
	 */
    public void validate(final Object object) throws InvalidInputException {
        // A null bean is skipped rather than handed to the Validator, which would throw.
        if(object == null) {
            LOGGER.debug("ConstraintValidator: Not validating null object");
            return;
        }
        
        Map<String,CyviRaMessage> attributeErrors = new HashMap<>();
               
        // The empty group array means only the Default group is validated.
        final Set<ConstraintViolation<Object>> validationSet = validator.validate(object, new Class[0]);
        
        for (final ConstraintViolation<Object> violation : validationSet) {
        	// Keys are property paths, so a second violation on the same property overwrites the
        	// first and only one message per property is reported.
        	attributeErrors.put(violation.getPropertyPath().toString(),  new LocalizedMessage(violation.getMessage()));
        }
        
        if(!attributeErrors.isEmpty()) {
            throw new InvalidInputException(attributeErrors);
        }
        
    } 
    
    /**
     * Validates elements within a list
     * 
     * @param objectList
     * @throws InvalidInputException
     */
    public void validateElementsInList(final List<?> objectList) throws InvalidInputException {
    	
    	if(objectList == null || objectList.isEmpty()) {
    		LOGGER.debug("ConstraintValidator: Not validating null or empty list");
    		 return;
    	} 
    		
    	Map<String,CyviRaMessage> attributeErrors = new HashMap<>();
    		    
    		for (int i=0; i<objectList.size(); i++) {
    			
    			// A null element is reported under its index rather than handed to the Validator,
    			// which would throw.
    			if(objectList.get(i) == null) {
    				attributeErrors.put("[" + i + "]", new LocalizableMessage("common.error.IsNull"));
    				continue;
    			}
    			final Set<ConstraintViolation<Object>> validationSet = validator.validate(objectList.get(i), new Class[0]);
    			
    			for(final ConstraintViolation<Object> violation : validationSet) {
    				// The list index is prefixed, so a violation on "name" in element 2 is
    				// reported under "[2].name".
    				String attributePrefix = ("[" + i + "].");
    				attributeErrors.put(attributePrefix + violation.getPropertyPath().toString(), new LocalizedMessage(violation.getMessage()));
    			}
    		}
    		
    		if(!attributeErrors.isEmpty()) {
    			throw new InvalidInputException(attributeErrors);
    		}
    }
    	 
   private static class CustomMessageInterpolator extends ResourceBundleMessageInterpolator {
	   
	   @Override
       public String interpolate(String message, MessageInterpolator.Context context) {
           // The locale is read from the current request context at each call, so messages follow
           // the caller's locale rather than the JVM default.
           return super.interpolate(message, context, LocaleContextHolder.getLocale());
       }
   }
}
