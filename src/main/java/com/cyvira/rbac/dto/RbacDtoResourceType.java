/*
 * Collects the JSON:API type names of the RBAC resources as string constants. The principal DTOs
 * refer to their constants in @Type, while the other DTOs repeat the same values as literals, so
 * renaming a type means changing both places.
 */
package com.cyvira.rbac.dto;

public class RbacDtoResourceType {

    public static final String PERMISSION_TYPE = "permission";
    public static final String ROLE_TYPE = "role";
    public static final String ACCESSRULE_TYPE = "access-rule";
    public static final String USER_PRINCIPAL_TYPE = "user-principal";
    public static final String GROUP_PRINCIPAL_TYPE = "group-principal";
    public static final String OBJECT_GROUP_TYPE = "object-group";
    public static final String ENTITYGROUP_MEMBER = "groupmember";
    public static final String OBJECT_TYPE = "object-type";
    public static final String IDENTITY = "identity";
    public static final String APIPERMISSION_TYPE = "api-permission";
    public static  final String COLLECTION_CRITERIA = "collection-criteria";
    public static final String PERMISSION_CATEGORY_TYPE = "permission-category";
}
