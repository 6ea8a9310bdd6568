/*
 * Contract for adding a rule described by registration data.
 */
package com.cyvira.accesscontrol.kernel.registrar;

import com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData;

/**
 * Registers {@link com.cyvira.accesscontrolclient.registration.data.RuleRegistrationData}s.
 */
public interface RuleRegistrar {

   /**
    * DefaultRuleRegistrar creates the rule only if its name is not already taken.
    */
   void registerRule(RuleRegistrationData registrationData);
}
