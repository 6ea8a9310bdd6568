/*
 * Defines the path segments for tape media access control and builds each Namespace from them, so
 * the pool and group paths are STORAGE, TAPE-MEDIA plus their own segment.
 */
package com.cyvira.storage.tapemedia.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class TapeMediaNamespaceConstants {
    /**
     * The private constructor stops instantiation, since only the static fields are used.
     */
    private TapeMediaNamespaceConstants() {}

    public static final String TAPE_MEDIA = "TAPE-MEDIA";
    public static final String VOLUME_POOLS = "VOLUME-POOLS";
    public static final String SERVER_GROUPS = "SERVER-GROUPS";

    public static final Namespace TAPE_MEDIA_NAMESPACE = new Namespace(new String[]{"STORAGE", TAPE_MEDIA});
    public static final Namespace VOLUME_POOLS_NAMESPACE = new Namespace(new String[]{"STORAGE", TAPE_MEDIA, VOLUME_POOLS});
    public static final Namespace SERVER_GROUPS_NAMESPACE = new Namespace(new String[]{"STORAGE", TAPE_MEDIA, SERVER_GROUPS});
}
