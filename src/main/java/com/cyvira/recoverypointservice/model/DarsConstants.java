/*
 * Holds the table, schema and catalog names used by the entity mappings; because each one is a
 * static final String literal, it is a compile-time constant and can appear inside annotations
 * such as @Table.
 */
package com.cyvira.recoverypointservice.model;

/**
 * A class to keep common constants between different models, services etc.
 */
public class DarsConstants {

    // DARS database table names
    public static final String DARS_MSSQL_RECOVERY_POINTS = "DARS_SC_RecoveryPoint";
    public static final String DARS_MSSQL_BACKUP_XBSA_STRIPES = "DARS_SC_Backup_XBSA_Stripes";
    public static final String DARS_ORACLE_CONTROLFILE_RECOVERY_POINTS = "DARS_Oracle_ControlFile_RecoveryPoints";
    public static final String DARS_MSSQL_BACKUP = "DARS_SC_Backup";
    public static final String DARS_MSSQL_IMAGE_RP = "DARS_SC_Image_RP";
    public static final String DARS_ORACLE_CONTROLFILE_BACKUPS = "DARS_Oracle_ControlFile_Backups";
    public static final String DARS_ORACLE_CONTROLFILE_ASSETS = "DARS_Oracle_ControlFile_Assets";
    public static final String DARS_ORACLE_ARCHIVELOG_BACKUPS = "DARS_Oracle_ArchiveLog_Backups";
    public static final String DARS_ORACLE_DATAFILE_BACKUPS = "DARS_Oracle_DF_Backups";
    public static final String DARS_ORACLE_DATAFILES = "DARS_Oracle_Datafiles";

    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String DARS = "DARS_MAIN";
    public static final String CATALOG = "NBDB";
}
