package com.cyvira.nbenums.domain.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum VpfsMountProtocol {
       NFS("nfs"),SMB("smb");

        private final String value;
        private static final ILogger LOGGER = LoggerFactory.getLogger(VpfsMountProtocol.class);

       VpfsMountProtocol(String value) {
            this.value = value;
        }

        public String getProtocol() {
            return value;
        }

        public static VpfsMountProtocol fromProtocol(String protocol) {

            // Case-insensitive, so "NFS" and "nfs" both give NFS; null matches nothing and returns
            // null after the warning.
            for (VpfsMountProtocol prtc : VpfsMountProtocol.values()) {
                if (prtc.getProtocol().equalsIgnoreCase(protocol)) {
                    return prtc;
                }
            }

            LOGGER.warn("Unexpected protocol from spws. Expected either of nfs/smb but found " + protocol);
            return null;
        }

        /**
         * Returns the constant name, so NFS prints as "NFS", not its protocol string "nfs".
         */
        @Override
        public String toString() {
            return this.name();
        }
}
