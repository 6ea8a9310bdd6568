/*
 * Callback built by KernelRuleDao.makeRegistrationCallback that persists its rule through
 * createRuleInternal when registration succeeds. It records any failure, which createRule reads
 * through success() and rethrows from getException().
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.domain.Rule;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.exception.UnrecoverableSystemException;

public class RuleRegistrationCallback implements ObjectRegistrationCallback {

    private KernelRuleDao kernelRuleDao;
    private Rule rule;
    private RuntimeException exception;

    public RuleRegistrationCallback(KernelRuleDao kernelRuleDao, Rule rule) {
        this.kernelRuleDao = kernelRuleDao;
        this.rule = rule;
        this.exception = null;
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto ruleRegistrationData) {
        try {
            // A runtime failure of the persist is kept and signalled by returning false.
            this.kernelRuleDao.createRuleInternal(this.rule);
        } catch (RuntimeException e) {
            this.exception = e;
            return false;
        }

        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto ruleRegistrationData, Throwable exception) {
        this.exception = new UnrecoverableSystemException(exception);
    }

    public boolean success() {
        // True whenever nothing was recorded, including when neither onSuccess nor onFailure has
        // been called.
        return this.exception == null;
    }

    public RuntimeException getException() {
        return this.exception;
    }
}
