/*
 * Lists Kubernetes resource kinds as id and lowercase text-name pairs, with Jackson writing the
 * lowercase name. Lookups by id or name scan values() and throw EnumConstantNotPresentException on
 * a miss.
 */
package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum KubernetesResourcesEnum {

    NAMESPACES(0, "namespaces"),
    PERSISTENT_VOLUME_CLAIMS(1, "persistentvolumeclaims"),
    PERSISTENT_VOLUMES(2, "persistentvolumes"),
    /**
     * -99 is the sentinel; its name "UNRECOGNIZED_VALUE" is the only uppercase name, unlike the
     * lowercase resource names.
     */
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private final int id;

    private final String name;

    KubernetesResourcesEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @JsonValue
    public String getName() {
        return name;
    }

    /**
     * For example, fromId(1) returns PERSISTENT_VOLUME_CLAIMS, while fromId(3) throws.
     */
    public static KubernetesResourcesEnum fromId(int id) {
        for (KubernetesResourcesEnum pt : values()) {
            if (pt.getId() == id)
                return pt;
        }
        throw new EnumConstantNotPresentException(KubernetesResourcesEnum.class, Integer.toString(id));
    }

    /**
     * The match is case-sensitive on the lowercase name, so "namespaces" returns NAMESPACES but
     * "NAMESPACES" throws, and a null name also throws.
     */
    public static KubernetesResourcesEnum fromName(String name) {
        if (name != null) {
            for (KubernetesResourcesEnum pt : values()) {
                if (pt.getName().equals(name))
                    return pt;
            }
        }
        throw new EnumConstantNotPresentException(KubernetesResourcesEnum.class, name);
    }
}
