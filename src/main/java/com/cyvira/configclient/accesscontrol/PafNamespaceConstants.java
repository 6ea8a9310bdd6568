package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Holds the namespace under which PAF access control is defined.
 */
public class PafNamespaceConstants {

    //Parent namespace to define the access control specific to PAF
    public static final String PAF = "PAF";

    /**
     * Resolves to MANAGE/PAF.
     */
    public static final Namespace PAF_NAMESPACE = new Namespace("MANAGE", PAF);
}
