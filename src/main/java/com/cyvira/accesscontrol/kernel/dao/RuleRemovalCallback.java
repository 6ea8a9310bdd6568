/*
 * Callback built by KernelRuleDao.makeRemovalCallback with the loaded rule. When unregistration
 * succeeds it removes that rule through deleteRuleInternal, and deleteRule rethrows whatever
 * failure it recorded.
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.exception.UnrecoverableSystemException;

public class RuleRemovalCallback implements ObjectRemovalCallback {

    private KernelRuleDao kernelRuleDao;
    private Rule rule;
    private RuntimeException exception;

    public RuleRemovalCallback(KernelRuleDao kernelRuleDao, Rule rule) {
        this.kernelRuleDao = kernelRuleDao;
        this.rule = rule;
        this.exception = null;
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto ruleRegistrationData) {
        try {
            // The rule must be the managed entity, as remove rejects detached instances.
            this.kernelRuleDao.deleteRuleInternal(this.rule);
        } catch (RuntimeException e) {
            this.exception = e;
            return false;
        }

        return true;
}

    @Override
    public void onFailure(ObjectRegistrationDataDto ruleRegistrationData, Throwable exception) {
        // Any Throwable from the service is wrapped in UnrecoverableSystemException, so the stored
        // failure is a RuntimeException the caller can throw directly.
        this.exception = new UnrecoverableSystemException(exception);
    }

    public boolean success() {
        return this.exception == null;
    }

    public RuntimeException getException() {
        return this.exception;
    }
}
