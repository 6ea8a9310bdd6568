/*
 * Bean Validation check behind the ValidateNbcaKeysize constraint: an Integer key size is accepted
 * only when it appears in a fixed list of supported sizes.
 */
package com.cyvira.security.certificateauthorities.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NbcaKeysizeValidator implements ConstraintValidator<ValidateNbcaKeysize, Integer> {

    private static final List<Integer> SUPPORTED_KEYSIZES = new ArrayList<Integer>(
            Arrays.asList(2048, 4096, 8192, 16384));

    @Override
    public void initialize(ValidateNbcaKeysize constraintAnnotation) {
    }

    @Override
    public boolean isValid(Integer keysize, ConstraintValidatorContext context) {
        // A null keysize returns false, as does any size not in the list, such as 3072. contains
        // compares by equals, so boxed values match by value.
        return SUPPORTED_KEYSIZES.contains(keysize);
    }

}
