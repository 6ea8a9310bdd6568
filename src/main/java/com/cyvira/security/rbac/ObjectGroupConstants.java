/*
 * Holds the name of the group spanning all objects and the size cap for object-group criteria
 * JSON.
 */
package com.cyvira.security.rbac;

public interface ObjectGroupConstants {
    String ALL_OBJECTS_GROUP_NAME = "All Objects";

    int MAX_OBJECT_GROUP_CRITERIA_JSON_SIZE = 32767;

}
