/*
 * Maps each snapshot parameter data type to a numeric id and a readable type name, and turns an id
 * back into its constant by scanning values() in declaration order.
 */
package com.cyvira.nbenums.domain.enums;

public enum SnapshotParamDataType {


    INT(0,"Integer"),
    CHAR(1,"Character"),
    BOOLEAN(2,"Boolean"),
    CACHE_PATH(3,"Cache Path"),
    EDITABLE_DROPDOWN(4,"Editable Dropdown"),
    DROPDOWN(5,"Dropdown");

    private int paramId;
    private String paramTypeName;

    SnapshotParamDataType(int paramId, String paramTypeName) {
        this.paramId = paramId;
        this.paramTypeName = paramTypeName;
    }

    public int getParamId() {
        return paramId;
    }

    /**
     * Ids outside 0 to 5 match no constant, so the result is null and callers must check it before
     * use.
     */
    public static SnapshotParamDataType fromValue(int id)
    {
        for(SnapshotParamDataType sg:values())
        {
            if(sg.getParamId()==id)
            {
                return sg;
            }
        }
        return null;
    }

}
