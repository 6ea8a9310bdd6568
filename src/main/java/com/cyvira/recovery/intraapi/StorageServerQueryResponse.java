/*
 * A JPA entity for one row of a native query that looks up, by disk media id, the server name,
 * extended flags and server type of the storage server behind that disk volume. After a load, a
 * PostLoad callback derives a transient instant-access flag from one bit of the flags, so that
 * flag is never read from or written to the database.
 */
package com.cyvira.recovery.intraapi;

import com.cyvira.nbenums.domain.enums.StorageServerCapabilityExtEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PostLoad;
import javax.persistence.Transient;

@Entity
public class StorageServerQueryResponse {
        /**
         * The outer joins can leave server columns empty, and each IFNULL supplies 'Unknown' or 0
         * for them. The only parameter, ?0, takes the disk media id, which is also the entity id.
         */
        public static final String QUERY_STRING = "SELECT a.DiskMediaId, "
                + "IFNULL(e.FQMachineName, 'Unknown', e.FQMachineName) ServerName, "
                + "IFNULL(d.FlagsExt, 0, d.FlagsExt) StorageServerFlagsExt, "
                + "IFNULL(d.ServerType, 'Unknown', d.ServerType) ServerType "
                + "FROM EMM_MAIN.EMM_DiskVolume a LEFT JOIN EMM_MAIN.EMM_DiskGroup b "
                + "LEFT JOIN EMM_MAIN.EMM_StorageServer_DiskGroup c "
                + "LEFT JOIN EMM_MAIN.EMM_StorageServer d LEFT JOIN EMM_MAIN.EMM_Machine e ON "
                + "a.DiskGroupKey = b.DiskGroupKey AND a.DiskGroupKey = c.DiskGroupKey AND "
                + "c.StorageServerKey = d.StorageServerKey AND d.MachineKey = e.MachineKey "
                + "WHERE a.DiskMediaId = ?0";

        @Id
        @Column(name="DiskMediaId")
        private String mediaId;

        @Column(name="ServerName")
        private String serverName;

        /**
         * For a row with no storage server the query gives 0 here, and that leaves instant access
         * off.
         */
        @Column(name="StorageServerFlagsExt")
        private long storageServerFlagsExt;

        @Column(name="ServerType")
        private String serverType;

        /**
         * Not mapped to a column, so it starts false and changes only through calculateDerived or
         * the setter.
         */
        @Transient private boolean instantAccessEnabled;

        public String getMediaId() {
                return mediaId;
        }

        public void setMediaId(String mediaId) {
                this.mediaId = mediaId;
        }

        public String getServerName() {
                return serverName;
        }

        public void setServerName(String serverName) {
                this.serverName = serverName;
        }

        public long getStorageServerFlagsExt() {
                return storageServerFlagsExt;
        }

        public void setStorageServerFlagsExt(long storageServerFlagsExt) {
                this.storageServerFlagsExt = storageServerFlagsExt;
        }

        public String getServerType() {
                return serverType;
        }

        public void setServerType(String serverType) {
                this.serverType = serverType;
        }

        /**
         * Also marked on the getter, so a property-based mapping does not treat it as a column
         * either.
         */
        @Transient
        public boolean isInstantAccessEnabled() {
                return instantAccessEnabled;
        }

        public void setInstantAccessEnabled(boolean instantAccessEnabled) {
                this.instantAccessEnabled = instantAccessEnabled;
        }

        /**
         * This runs after each load and only ever sets true, never false. A flags value with the
         * instant-access bit set gives true, and 0 leaves false. The -1 check matters because -1
         * has every bit set, so without it an invalid value would read as enabled.
         */
        @PostLoad
        public void calculateDerived(){
                // -1 marks an invalid flags value from the database
                if (storageServerFlagsExt != -1L) {
                        if ((storageServerFlagsExt &
                                        StorageServerCapabilityExtEnum.DSM_STS_FLAG_EXT_INSTANT_ACCESS
                                                        .getBitMask()) != 0) {
                                instantAccessEnabled = true;
                        }
                }
        }
}
