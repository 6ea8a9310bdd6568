package com.cyvira.sloengine.rbac;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.sloengine.model.SLOView;
import com.cyvira.springdata.jpa.repository.CheckAccessCommand;

import java.util.Arrays;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  Access check applied to SLOView results; yields false for those
 *  the user has no VIEW access to.
 *
 */
@Component
public class SloViewCommand implements CheckAccessCommand<SLOView> {

    @Autowired
    private SloRbacEvaluator sloRbacEvaluator;

    /**
     * Applicable only for "Get" operations.
     */
    @Override
    public boolean apply(SLOView sloViewObj) {
        boolean bAllowed = true;
        try {
            // Denial is detected through the exception that checkAccess throws, so it filters the
            // result out instead of failing the whole read.
            sloRbacEvaluator.checkAccess(Arrays.asList(new Namespace[]{RootNamespaces.VIEW}), sloViewObj.getId());
        } catch (UnauthorizedException e) {
            bAllowed = false;
        }
        return bAllowed;
    }
}
