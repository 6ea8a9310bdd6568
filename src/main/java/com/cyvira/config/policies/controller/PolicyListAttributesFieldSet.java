/*
 * Parses the optional policy-list fieldset value into one flag. A null or blank value leaves the
 * flag false, and only the exact, case-sensitive string "All" sets it true. Any other value throws
 * BadRequestException with code 8961, so no object is built for an unsupported fieldset.
 */
package com.cyvira.config.policies.controller;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.i18n.message.LocalizableMessage;

import org.apache.commons.lang3.StringUtils;

public class PolicyListAttributesFieldSet {

    private static final String ALL_POLICY_ATTRIBUTES = "All";
    public static final String FIELD_SET = "fieldset[policyListAttributes]";
    boolean isAllCommonAttributesOnPolicy = false;

    public PolicyListAttributesFieldSet(String fieldset) throws BadRequestException {
        if (fieldset == null || StringUtils.isBlank(fieldset)) {
            return;
        }

        if (ALL_POLICY_ATTRIBUTES.equals(fieldset)) {
            isAllCommonAttributesOnPolicy = true;
        }
        else {
            throw new BadRequestException( 
                    8961,
                    new LocalizableMessage("config.policies.error.fieldsetNotSupported"));
        }     

    }

    public boolean isAllCommonAttributesOnPolicy() {
        return isAllCommonAttributesOnPolicy;
    }   
}
