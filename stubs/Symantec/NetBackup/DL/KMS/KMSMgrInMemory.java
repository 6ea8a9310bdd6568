// Stand-in for the backup server object behind KMSMgr (the key management service): keeps in memory the key groups
// and keys it is given and answers from them (no network). The create/update methods are for a key management
// facet stand-in to share this store.
package Symantec.NetBackup.DL.KMS;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacet;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyGroupRecord;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecord;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecordHolder;
import Symantec.NetBackup.DL.KMSFacetsV1.KeyRecordSeqHolder;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;
import Symantec.NetBackup.TL.Framework.octetSeqHolder;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class KMSMgrInMemory extends Symantec.NetBackup.SL.InMemoryObject implements KMSMgr {
    static final KMSMgrInMemory SHARED = new KMSMgrInMemory();

    private static final int ACTIVE = 1;
    /** 100-ns intervals between 1582-10-15 and 1970-01-01, the base of the records' times. */
    private static final long GREGORIAN_OFFSET = 122192928000000000L;

    private final Map<String, KeyGroupRecord> groups = new LinkedHashMap<>();
    private final Map<String, KeyRecord> keys = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Facet facet = new Facet();

    private KMSMgrInMemory() {
    }

    public static KMSMgrInMemory shared() {
        return SHARED;
    }

    @Override
    public QueryableFacet getQueryableFacet() {
        return facet;
    }

    /** Stores the group under a new tag and returns it. */
    public synchronized KeyGroupRecord createKeyGroup(KeyGroupRecord group) {
        group.tag = UUID.randomUUID().toString();
        groups.put(group.tag, group);
        return group;
    }

    /** Stores the key under a new tag, its key material derived from the pass phrase with a fresh salt. */
    public synchronized KeyRecord createKey(String passPhrase, KeyRecord key) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        key.tag = UUID.randomUUID().toString();
        key.encKey = derive(passPhrase, salt);
        key.createTime = key.updateTime = now();
        key.rev = 1;
        NVP saltAttribute = new NVP() {
        };
        saltAttribute.name = "KEY_SALT";
        saltAttribute.value = hex(salt);
        saltAttribute.objectIdentifier = "";
        saltAttribute.nvps_id = "";
        saltAttribute.expansion = new ExpansionAttribute[0];
        key.attributeList = new NVP[] { saltAttribute };
        keys.put(key.tag, key);
        return key;
    }

    /** Replaces the stored key of the same tag; the key material stays the stored one. */
    public synchronized void updateKey(KeyRecord key) {
        KeyRecord stored = keys.get(key.tag);
        if (stored == null) {
            throw new org.omg.CORBA.BAD_PARAM("no key with tag " + key.tag);
        }
        key.encKey = stored.encKey;
        key.attributeList = stored.attributeList;
        key.createTime = stored.createTime;
        key.updateTime = now();
        key.rev = stored.rev + 1;
        keys.put(key.tag, key);
    }

    private byte[] derive(String passPhrase, byte[] salt) {
        if (passPhrase == null || passPhrase.isEmpty()) {
            byte[] material = new byte[32];
            random.nextBytes(material);
            return material;
        }
        try {
            PBEKeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new org.omg.CORBA.INTERNAL(e.toString());
        }
    }

    /** The key's accounting data: the leading bytes of the SHA-256 hash of its key material. */
    private static byte[] kad(KeyRecord key, int length) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.encKey);
            return Arrays.copyOf(hash, Math.max(0, Math.min(length, hash.length)));
        } catch (GeneralSecurityException e) {
            throw new org.omg.CORBA.INTERNAL(e.toString());
        }
    }

    private static long now() {
        return System.currentTimeMillis() * 10000L + GREGORIAN_OFFSET;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private final class Facet extends Symantec.NetBackup.SL.InMemoryObject implements KMSQueryableFacet {
        @Override
        public long getKeyRecordsByKad(byte[] kad, KeyRecordSeqHolder keyRecords) {
            synchronized (KMSMgrInMemory.this) {
                List<KeyRecord> found = new ArrayList<>();
                for (KeyRecord key : keys.values()) {
                    if (Arrays.equals(kad(key, kad.length), kad)) {
                        found.add(key);
                    }
                }
                keyRecords.value = found.toArray(new KeyRecord[0]);
                return found.size();
            }
        }

        @Override
        public long getKeyAndKad(String keyTag, int kadLen, KeyRecordHolder keyRecord, octetSeqHolder kad) {
            synchronized (KMSMgrInMemory.this) {
                KeyRecord key = keys.get(keyTag);
                if (key == null) {
                    return 0;
                }
                keyRecord.value = key;
                kad.value = kad(key, kadLen);
                return 1;
            }
        }

        @Override
        public KeyGroupRecord getKeyGroupRecordByName(String name) {
            synchronized (KMSMgrInMemory.this) {
                for (KeyGroupRecord group : groups.values()) {
                    if (group.name.equals(name)) {
                        return group;
                    }
                }
                return null;
            }
        }

        @Override
        public KeyGroupRecord getKeyGroupRecord(String tag) {
            synchronized (KMSMgrInMemory.this) {
                return groups.get(tag);
            }
        }

        @Override
        public KeyGroupRecord[] getAllKeyGroupRecords() {
            synchronized (KMSMgrInMemory.this) {
                return groups.values().toArray(new KeyGroupRecord[0]);
            }
        }

        @Override
        public KeyRecord getKeyRecordByName(String groupTag, String keyName) {
            for (KeyRecord key : getAllKeyRecordsInGroup(groupTag)) {
                if (key.name.equals(keyName)) {
                    return key;
                }
            }
            return null;
        }

        @Override
        public KeyRecord[] getAllKeyRecordsInGroup(String groupTag) {
            synchronized (KMSMgrInMemory.this) {
                List<KeyRecord> found = new ArrayList<>();
                for (KeyRecord key : keys.values()) {
                    if (key.keyGroup.equals(groupTag)) {
                        found.add(key);
                    }
                }
                return found.toArray(new KeyRecord[0]);
            }
        }

        @Override
        public KeyRecord getActiveKeyRecord(String groupTag) {
            for (KeyRecord key : getAllKeyRecordsInGroup(groupTag)) {
                if (key.state == ACTIVE) {
                    return key;
                }
            }
            return null;
        }

        @Override
        public KeyRecord getKeyRecord(String keyTag) {
            synchronized (KMSMgrInMemory.this) {
                return keys.get(keyTag);
            }
        }
    }
}
