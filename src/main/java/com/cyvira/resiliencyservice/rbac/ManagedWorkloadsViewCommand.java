/*
 * Decides whether the current subject may view a workload. apply hands the helper a one-element
 * list that holds only the root VIEW namespace and returns the helper's result unchanged.
 */
package com.cyvira.resiliencyservice.rbac;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.resiliencyservice.cache.model.Workload;
import com.cyvira.springdata.jpa.repository.CheckAccessCommand;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ManagedWorkloadsViewCommand implements CheckAccessCommand<Workload> {
    /**
     * A fixed-size list with one entry, so the helper grants access exactly when the VIEW check
     * passes.
     */
    private static final List<Namespace> ACCESS_OPERATIONS =
            Arrays.asList(RootNamespaces.VIEW);

    @Autowired ManagedWorkloadsViewCommandHelper managedWorkloadsViewCommandHelper;

    @Override
    public boolean apply(Workload input) {
        return managedWorkloadsViewCommandHelper.checkAccess(ACCESS_OPERATIONS, input);
    }
}
