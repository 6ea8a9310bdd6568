package com.cyvira.manage.customvalidators;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.StringTokenizer;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of 'ValidateExcludeStatusCodes' annotation.
 * 
 */
public class ExcludeStatusCodeValidator implements ConstraintValidator<ValidateExcludeStatusCodes, String> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ExcludeStatusCodeValidator.class);

    //Valid Exclude status codes are between 0 and 9999, both inclusive
    private static final String COMMA_DELIMTER = ",";
    private static final String HYPHEN_DELIMTER = "-";
    private static final int STATUS_CODE_MIN = 0;
    private static final int STATUS_CODE_MAX = 9999;

    /**
     * This method is used to initialize the instance of ValidateExcludeStatusCodes.
     * 
     * @param constraintAnnotation
     */
    @Override
    public void initialize(ValidateExcludeStatusCodes constraintAnnotation) {
        // No initialization needed
    }

    /**
     * This method checks if the field is valid or not.
     * 
     * @param excludeStatusCode
     * @param context
     * @return boolean value for validation
     */
    @Override
    public boolean isValid(String excludeStatusCode, ConstraintValidatorContext context) {
        if (StringUtils.isEmpty(excludeStatusCode)) {
            LOGGER.debug("excludeStatusCode is either empty or null. Skipping the validation.");
            return true;
        }

        //Disable default error message
        context.disableDefaultConstraintViolation();

        return validateExcludeStatusCode(excludeStatusCode, context);
    }

    private boolean validateExcludeStatusCode(String excludeStatusCode, ConstraintValidatorContext context) {
        String who = "validateExcludeStatusCode -";

        LOGGER.debug(who + "Exclude status code field value is" + excludeStatusCode);

        try {

            /*Exclude status codes field can take one or more status codes separated by COMMA OR COMMA separated maximum and minimum numbers of range within the status codes range.
             *  This part parses and check that value is present between consecutive commas in status code field or not.
             */

            StringTokenizer statusCodes = new StringTokenizer(excludeStatusCode, COMMA_DELIMTER);
            int tokenCounts = statusCodes.countTokens();
            int commaCounts = StringUtils.countMatches(excludeStatusCode, COMMA_DELIMTER);

            // StringTokenizer drops empty tokens, so "1,,2" has 2 commas but only 2 tokens; a
            // leading or trailing comma fails the same way. A count mismatch is the only sign of
            // an empty entry.
            if (commaCounts + 1 != tokenCounts) {
                LOGGER.debug(who + "No value is present between consecutive commas in exclude status code");
                context.buildConstraintViolationWithTemplate("exclude.status.code.consecutive.commas").addPropertyNode(excludeStatusCode).addConstraintViolation();
                return false;
            }

            while (statusCodes.hasMoreTokens()) {
                // Tokens are trimmed, so "1, 2" is accepted; a blank entry such as "1, ,2" passes
                // the comma check and then fails parsing below.
                String statusCode = statusCodes.nextToken().trim();
                // Checks whether any status code range is present or not.
                if (!statusCode.contains(HYPHEN_DELIMTER)) {
                    // A leading minus sends a token to the range branch, so negatives never reach
                    // this bound check; "-5" there yields one token and a range-format error.
                    int parsedStatusCode = Integer.parseInt(statusCode);
                    LOGGER.debug(who + "Trying to parse the status code" + parsedStatusCode);
                    if ((parsedStatusCode >= STATUS_CODE_MIN) && (parsedStatusCode <= STATUS_CODE_MAX)) {
                        continue;
                    } else {
                        LOGGER.debug(who + " The specified status code is not valid: " + parsedStatusCode);
                        context.buildConstraintViolationWithTemplate("exclude.status.code.unsupported").addPropertyNode(statusCode).addConstraintViolation();
                        return false;
                    }

                } else {
                    //Split the different exclude status code ranges present in the exclude status code field.
                    // Remove back and forward space of the status codes range.
                    StringTokenizer statusCodeRange = new StringTokenizer(statusCode, HYPHEN_DELIMTER);
                    // Exactly two parts are required; "1-2-3" gives three and "5-" gives one, both
                    // rejected.
                    if (statusCodeRange.countTokens() != 2) {
                        //There is no range of exact two elements , minumum and maximum , specified for exclude status code
                        LOGGER.debug(who + " Invalid status code range format: " + statusCode);
                        context.buildConstraintViolationWithTemplate("exclude.status.code.invalid.range.format").addPropertyNode(statusCode).addConstraintViolation();
                        return false;
                    }

                    int minimumNumberInRange = Integer.parseInt(statusCodeRange.nextToken().trim());
                    int maximumNumberInRange = Integer.parseInt(statusCodeRange.nextToken().trim());

                    // Only the outer ends are bounded; the inner ends are covered by the ordering
                    // check below, since max > min >= 0 and min < max <= 9999.
                    if ((minimumNumberInRange < STATUS_CODE_MIN) || (maximumNumberInRange > STATUS_CODE_MAX)) {
                        LOGGER.debug(who + " The specified status code range (" + minimumNumberInRange + "-" + maximumNumberInRange + ") is not valid.");
                        context.buildConstraintViolationWithTemplate("exclude.status.code.invalid.range").addPropertyNode(statusCode).addConstraintViolation();
                        return false;
                    }

                    // Equal ends are rejected, so "5-5" fails; a single code must be written
                    // without a hyphen.
                    if (maximumNumberInRange <= minimumNumberInRange) {
                        //Maximum Number in the range specified is less than equal to minimum number , its an invalid numeric range
                        LOGGER.debug(who + " Maximum number is less than minimum number in range specified" + " for exclude status code:." + statusCode);
                        context.buildConstraintViolationWithTemplate("exclude.status.code.invalid.range.format").addPropertyNode(statusCode).addConstraintViolation();
                        return false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            //Error occurred may be because of invalid input characters specified, return an validation error now
            LOGGER.error(who, e);
            // Any non-numeric or int-overflowing part lands here, and the violation is reported
            // against the whole field value rather than the single token.
            context.buildConstraintViolationWithTemplate("exclude.status.code.invalid.format").addPropertyNode(excludeStatusCode).addConstraintViolation();
            return false;
        }

        // Reached only when every comma entry is a code in 0..9999 or an increasing range within
        // it.
        return true;
    }

}
