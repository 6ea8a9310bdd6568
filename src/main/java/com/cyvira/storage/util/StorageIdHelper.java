/*
 * Builds and parses colon-separated storage ids of two, three or four parts. A decoded id is
 * returned as a StorageIdHelper holding the type, name, host name and target, and only the static
 * decoders create instances. decodeId reverses createId only while the type holds no colon. The
 * three- and four-part decoders need parts that contain no colon.
 */
package com.cyvira.storage.util;

public class StorageIdHelper {
    private String sType;
    private String name;
    private String targetMS;
    private String hostName;

    public String getTargetMS() {
        return targetMS;
    }

    public void setTargetMS(String targetMS) {
        this.targetMS = targetMS;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    private StorageIdHelper() {
    }

    /**
     * Every create and decode method uses this separator, so changing it changes every id format.
     */
    public static final String ID_SEPARATOR = ":";

    public static String createId(String sType, String storageName) {
        return sType + ID_SEPARATOR + storageName;
    }

    public static String createId4(String sType, String storageName, String hostName, String targetMS) {
        return sType + ID_SEPARATOR + storageName + ID_SEPARATOR + hostName + ID_SEPARATOR + targetMS;
    }

    /**
     * Splits at the first separator only, so the name keeps any later colons: "PureDisk:a:b" gives
     * type "PureDisk" and name "a:b". Returns null for null input or when there is no colon, and
     * ":x" yields an empty type.
     */
    public static StorageIdHelper decodeId(String storageId) {
        StorageIdHelper helper = null;
        if (storageId != null) {
            int index = storageId.indexOf(ID_SEPARATOR);
            if (index != -1) {
                helper = new StorageIdHelper();
                helper.setsType(storageId.substring(0, index));
                helper.setName(storageId.substring(index + ID_SEPARATOR.length()));
                return helper;
            }
        }
        return helper;
    }

    /**
     * String.split drops trailing empty strings and splits at any colon inside a part. So "t:n:h:"
     * gives three elements and a name such as "a:b" gives five, and both return null. Only exactly
     * four elements decode, and targetMS is set only here.
     */
    public static StorageIdHelper decodeId4(String storageId) {
        StorageIdHelper helper = null;
        if (storageId != null) {
            String[] elements = storageId.split(ID_SEPARATOR);
            if(elements.length == 4) {
                helper = new StorageIdHelper();
                helper.setsType(elements[0]);
                helper.setName(elements[1]);
                helper.setHostName(elements[2]);
                helper.setTargetMS(elements[3]);
                return helper;
            }
        }
        return helper;
    }
    public static String createId3(String sType, String storageName, String hostName) {
        return sType + ID_SEPARATOR + storageName + ID_SEPARATOR + hostName;
    }

    /**
     * Follows the same rules as decodeId4 but needs exactly three elements, and targetMS stays
     * null.
     */
    public static StorageIdHelper decodeId3(String replicationTargetId) {
        StorageIdHelper helper = null;
        if(replicationTargetId != null) {
            String[] idElements = replicationTargetId.split(ID_SEPARATOR);
            if(idElements.length == 3) {
                helper = new StorageIdHelper();
                helper.setsType(idElements[0]);
                helper.setName(idElements[1]);
                helper.setHostName(idElements[2]);
                return helper;
            }
        }
        return helper;
    }
}
