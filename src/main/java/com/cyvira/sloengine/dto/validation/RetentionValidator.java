/*
 * Bean Validation check behind the ValidRetention constraint. A Retention passes only when it, its
 * value and its unit are all non-null and the value does not exceed the cap for its unit.
 */
package com.cyvira.sloengine.dto.validation;

import com.cyvira.sloengine.model.Retention;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class RetentionValidator implements ConstraintValidator<ValidRetention, Retention> {

    /**
     * The hour and day caps match: 262800 hours is 10950 days of 24 hours, and both are 30 years
     * of 365 days.
     */
    private static final int MAX_RETENTION_HOURS = 262800;
    private static final int MAX_RETENTION_DAYS = 10950;
    private static final int MAX_RETENTION_WEEKS = 1564;
    private static final int MAX_RETENTION_MONTHS = 353;
    private static final int MAX_RETENTION_YEARS = 30;

    @Override
    public void initialize(ValidRetention constraintAnnotation) {
    }

    @Override
    public boolean isValid(Retention retention, ConstraintValidatorContext context) {
        // Starts false, so null input and any unit outside the five listed cases fail validation.
        boolean result = false;
        if (null != retention && null != retention.getValue() && null != retention.getUnit()) {
            // Only an upper bound is checked, so zero and negative quantities pass; for example,
            // 30 YEARS passes and 31 YEARS fails.
            final int retentionQty = retention.getValue();

            switch (retention.getUnit()) {
                case HOURS:
                    result = (retentionQty <= MAX_RETENTION_HOURS);
                    break;
                case DAYS:
                    result = (retentionQty <= MAX_RETENTION_DAYS);
                    break;
                case WEEKS:
                    result = (retentionQty <= MAX_RETENTION_WEEKS);
                    break;
                case MONTHS:
                    result = (retentionQty <= MAX_RETENTION_MONTHS);
                    break;
                case YEARS:
                    result = (retentionQty <= MAX_RETENTION_YEARS);
                    break;
                default:
                    break;
            }
        }

        return result;
    }
}
