/*
 * Holds one role's entry in a cached access list: the role id plus a list of inverted operation
 * masks, in which a cleared bit marks a granted operation. Both fields can be replaced through
 * setters, and the list is kept as passed rather than copied.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import java.util.List;
import java.util.stream.Collectors;

public class CachedAccessDefinition {

    private int roleId;
    private List<Long> invertedOperationMasks;
    
    public CachedAccessDefinition(int roleId, List<Long> invertedOperationMasks) {
        this.roleId = roleId;
        this.invertedOperationMasks = invertedOperationMasks;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public List<Long> getInvertedOperationMasks() {
        return invertedOperationMasks;
    }

    public void setInvertedOperationMasks(List<Long> invertedOperationMasks) {
        this.invertedOperationMasks = invertedOperationMasks;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \"roleId\": ").append(roleId);
        stringBuilder.append(", \"invertedOperationMasks\": [ ");
        // Masks print through Long.toBinaryString, so leading zeros are dropped and a mask with
        // its top bit set prints as 64 digits.
        stringBuilder.append(invertedOperationMasks.stream().map((l) -> Long.toBinaryString(l)).collect(Collectors.joining(", ", "[", "]")));
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }
}
