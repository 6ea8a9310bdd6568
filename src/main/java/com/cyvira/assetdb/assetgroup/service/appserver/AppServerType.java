/*
 * Pairs each app server kind with a type string and the description class that AppServerProvider
 * reads by reflection. A new constant needs a class that carries an AppServer annotation naming
 * that same constant.
 */
package com.cyvira.assetdb.assetgroup.service.appserver;

public enum AppServerType {
    VMSERVER("vmServer", NBAppserverAssetGroupDescription.class),
    NBMSSQLINSTANCE("MssqlInstance", NBMssqlInstanceAssetGroupDescription.class);

    private final String appServerTypeString;
    private final Class<?> appServerTypeClass;

    AppServerType(String appServerTypeString, Class<?> appServerClass) {
        this.appServerTypeString = appServerTypeString;
        this.appServerTypeClass = appServerClass;
    }

    public String getAppServerTypeString() {
        return appServerTypeString;
    }

    public Class<?> getAppServerTypeClass() {
        return appServerTypeClass;
    }
}
