/*
 * Maps numeric Oracle database type ids, 0 to 5, to their display labels.
 */
package com.cyvira.nbars.oracle;

public enum OracleDatabaseTypeEnum {
    
    ORACLE_DBTYPE_UNKNOWN(0,"UNKNOWN"),
    ORACLE_DBTYPE_NON_CDB(1,"NON-CDB"),
    ORACLE_DBTYPE_CDB_ROOT(2,"CDB$ROOT"),
    ORACLE_DBTYPE_PDB_SEED(3,"PDB$SEED"),
    ORACLE_DBTYPE_PDB(4,"PDB"),
    ORACLE_NON_CDB_DATABASE_NAME(5,"$INSTANCE");
    
    String databaseType;
    int id;
    
    private OracleDatabaseTypeEnum (int id, String databaseType) {
        this.databaseType = databaseType;
        this.id = id;
    }
    
    public String getDatabaseType() {
        return databaseType;
    }
    
    public int getId() {
        return id;
    }
    
    /**
     * Returns the label of the first entry whose id matches, using a linear scan. Any unmatched
     * id, such as 9, falls back to the label "UNKNOWN".
     */
    public static String fromId(int id){
        for(OracleDatabaseTypeEnum ot : values()) {
            if(ot.getId() == id){
                return ot.getDatabaseType();
            }
        }
        return ORACLE_DBTYPE_UNKNOWN.getDatabaseType();
    }
}
