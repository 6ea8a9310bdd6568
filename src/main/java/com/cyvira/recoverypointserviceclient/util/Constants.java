/*
 * Shared constants for the recovery point client, namely paging defaults, a workload query key,
 * workload names and snapshot copy types.
 */
package com.cyvira.recoverypointserviceclient.util;

public class Constants {

    public static final String WORKLOAD_TYPE ="workloadType";
    public static final Long NB_INFINITY = 32535212400L;
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Must stay equal to DEFAULT_PAGE_SIZE, since both forms describe the same default of 10.
     */
    public static final String DEFAULT_PAGE_SIZE_STR = "10";
    public static final int DEFAULT_PAGE_OFFSET= 0;
    /**
     * Must stay equal to DEFAULT_PAGE_OFFSET, 0.
     */
    public static final String DEFAULT_PAGE_OFFSET_STR= "0";

    /**
     * Private so the class cannot be instantiated.
     */
    private Constants(){
        // Do not allow constructor getting called, we want this to be a hierarchy of static constants
    }
    /**
     * Each constant carries its lowercase wire string. For example, USHARE gives
     * "universal-share".
     */
    public enum Workload{
        VMWARE("vmware"),
        HYPERV("hyperv"),
        CLOUD("cloud"),
        MSSQL("mssql"),
        RHV("rhv"),
        AHV("ahv"),
        USHARE("universal-share"),
        ORACLE("oracle"),
        KUBERNETES("kubernetes")
        ;

        private final String value;

        Workload(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    };

    /**
     * Pairs a numeric id with its name. Ids run from 0 to 2.
     */
    public enum CopyType{
        INVALID_COPY_TYPE(0,"INVALID_COPY_TYPE"),
        CLOUD_SNAPSHOT     (1,"CLOUD_SNAPSHOT"),
        CLOUD_SNAPSHOT_REPLICA   (2,"CLOUD_SNAPSHOT_REPLICA"  ),
        ;
        int id;
        String name;

        CopyType(int id, String name){
            this.id = id;
            this.name = name;
        }
        /**
         * Scans the constants in declaration order and falls back to the first one,
         * INVALID_COPY_TYPE, so that constant must stay first. For example, fromValue(2) gives
         * CLOUD_SNAPSHOT_REPLICA, and fromValue(7) gives INVALID_COPY_TYPE.
         */
        public static CopyType fromValue(int id) {
            CopyType[] valueArray = CopyType.values();
            CopyType unknownCopyType = valueArray[0];
            for (CopyType dbCopyType : valueArray) {
                if (dbCopyType.getId() == id) {
                    return dbCopyType;
                }
            }
            return unknownCopyType;
        }
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }

    }
}
