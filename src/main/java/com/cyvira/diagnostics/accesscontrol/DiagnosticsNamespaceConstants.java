package com.cyvira.diagnostics.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Segment strings here must match the literal arrays in the controller annotations, which repeat
 * them by hand.
 */
public final class DiagnosticsNamespaceConstants {
    public static final String DIAGNOSTICS = "DIAGNOSTICS";
    public static final String WMC = "WMC";
    public static final String DUMP = "DUMP";
    /**
     * The GC segment is GARBAGE_COLLECTION, not GC, and the controller annotation uses the same
     * spelling.
     */
    public static final String GC = "GARBAGE_COLLECTION";

    /**
     * The namespace for diagnostics service.
     */
    public static final Namespace WMC_DIAGNOSTICS_NAMESPACE =
            new Namespace(new String[] {DIAGNOSTICS, WMC});

    /**
     * Dump operation. Used to get a heap or thread dump.
     */
    public static final Namespace DUMP_OPERATION =
            new Namespace(new String[] {"OPERATIONS", DIAGNOSTICS, WMC, DUMP});

    /**
     * Garbage collection operation. Used to request a GC.
     */
    public static final Namespace GC_OPERATION =
            new Namespace(new String[] {"OPERATIONS", DIAGNOSTICS, WMC, GC});

    /**
     * Constants holder only, so the constructor is private and never called.
     */
    private DiagnosticsNamespaceConstants() {
    }
}
