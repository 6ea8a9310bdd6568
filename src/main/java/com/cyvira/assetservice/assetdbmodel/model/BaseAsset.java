/*
 * Abstract base for asset models: it implements Authorizable and gives every subclass one
 * package-visible Namespace field, read and written only through the getter and setter below.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.io.Serializable;

public abstract class BaseAsset implements Authorizable, Serializable {

    Namespace namespace;

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }
}
