package com.cyvira.storage;

import com.cyvira.startuplistener.RunningWebapp;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

/**
 * Puts storage servers into the running program's disk service stand-in (the service layer's in-memory disk service
 * manager that the web application's own class loader holds), as an installed backup server would have them.
 */
public final class StorageStandIns {

    private StorageStandIns() {
    }

    /** Adds the storage server (type, name) with the given media server, unless it is there already. */
    public static void addStorageServer(String sType, String name, String mediaServer) throws Exception {
        ClassLoader loader = RunningWebapp.context().getLoader().getClassLoader();
        Class<?> stsClass = loader.loadClass("Symantec.NetBackup.DL.DiskService.StorageServer");
        Class<?> propertyClass = loader.loadClass("Symantec.NetBackup.DL.DiskService.Property");
        Class<?> expansionClass = loader.loadClass("Symantec.NetBackup.TL.Framework.ExpansionAttribute");
        // Instances are built from the Impl classes, while fields are set through the public
        // fields their declaring types expose.
        Object state = loader.loadClass("com.cyvira.nbsl.valuetypes.PropertyImpl").getConstructor().newInstance();
        propertyClass.getField("name").set(state, "DSM::state");
        propertyClass.getField("value").set(state, "1");
        // Expansion is an empty array, not null.
        propertyClass.getField("expansion").set(state, Array.newInstance(expansionClass, 0));
        Object properties = Array.newInstance(propertyClass, 1);
        Array.set(properties, 0, state);
        Object sts = loader.loadClass("com.cyvira.nbsl.valuetypes.StorageServerImpl").getConstructor().newInstance();
        stsClass.getField("name").set(sts, name);
        stsClass.getField("servertype").set(sts, sType);
        // The id takes the form "type:name", e.g. "AdvancedDisk:sts-volumes", the form the storage
        // server ids in the request paths take.
        stsClass.getField("objId").set(sts, sType + ":" + name);
        stsClass.getField("expansion").set(sts, Array.newInstance(expansionClass, 0));
        stsClass.getField("properties").set(sts, properties);
        // shared() gives the one instance held by the web application's loader, so what is added
        // here is what the requests see.
        Object manager = loader.loadClass("Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManagerInMemory")
                .getMethod("shared").invoke(null);
        // An exception from either call is taken to mean the server exists already; if creation
        // throws, the credential is not added.
        try {
            manager.getClass().getMethod("createStorageServer", stsClass).invoke(manager, sts);
            manager.getClass().getMethod("addSTSCredential", stsClass, String.class, String.class, String.class,
                    String.class).invoke(manager, sts, "", "", "", mediaServer);
        } catch (InvocationTargetException alreadyThere) {
            // added by an earlier test class of the run
        }
    }

    /** Adds the server group (key, name, type code) to the media database stand-in, unless it is there already. */
    @SuppressWarnings("unchecked")
    public static void addServerGroup(int key, String name, int type) throws Exception {
        ClassLoader loader = RunningWebapp.context().getLoader().getClassLoader();
        Class<?> database = loader.loadClass("Veritas.EMM.EmmDatabase");
        Class<?> recordClass = loader.loadClass("Veritas.EMM.ServerGroup_Record");
        // getDeclaredField with setAccessible reaches the static list whatever its access.
        java.lang.reflect.Field field = database.getDeclaredField("SERVER_GROUPS");
        field.setAccessible(true);
        // Locking on the class object makes the check and the add one step, but only against other
        // code that locks on the same object.
        synchronized (database) {
            java.util.List<Object> groups = (java.util.List<Object>) field.get(null);
            for (Object group : groups) {
                // Keys are unique: an existing key returns without changing its name or type.
                if (recordClass.getField("ServerGroupKey").getInt(group) == key) {
                    return;
                }
            }
            Object group = recordClass.getConstructor().newInstance();
            recordClass.getField("ServerGroupKey").setInt(group, key);
            // The record holds its name as a char array.
            recordClass.getField("ServerGroupName").set(group, name.toCharArray());
            recordClass.getField("ServerGroupType").setInt(group, type);
            recordClass.getField("ActiveState").setInt(group, 1);
            groups.add(group);
        }
    }
}
