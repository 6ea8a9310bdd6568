// Stand-in for the media and device database server behind the Veritas.EMM interfaces: the records the
// in-memory interface stand-ins keep, shared by all of them, and the server's own RSA key pair that the
// callers encrypt secrets for (no network; only the mail server settings are written, to NBDB).
package Veritas.EMM;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

public final class EmmDatabase {
    // status codes the callers test for
    static final int OK = 0;
    static final int HOST_NOT_FOUND = 2000000;
    static final int ALREADY_EXISTS = 2000008;
    static final int CREDENTIALS_NOT_FOUND = 2000048;
    static final int MACHINE_EXISTS = 2001046;
    static final int CONFIG_EXISTS = 2001044;
    static final int CONFIG_NOT_FOUND = 2001045;
    static final int ALIAS_EXISTS = 2001062;
    static final int STU_NOT_FOUND = 2002002;
    static final int END_OF_RESULTS = 2007031;
    static final int APP_CREDENTIALS_NOT_FOUND = 2007107;
    static final int INVALID_ARGUMENTS = 4000002;
    static final int RECORD_NOT_FOUND = 4000004;
    static final int CLOUDPOINT_NOT_CONFIGURED = 4006000;

    private static final String RSA = "RSA/ECB/OAEPPadding";
    /**
     * This host's release as an install records it (9.1.0.1, as NBDB.sql's host row of the primary), in the digits the
     * code reads (config/mediaserver/util/CyviRaVersionUtils).
     */
    private static final int THIS_RELEASE = 910100;

    /** A machine and what hangs off it. */
    static final class MachineEntry {
        Machine_Record record;
        String masterServer = "";
        final List<String> aliases = new ArrayList<>();
    }

    /** A secret as the server keeps it: the symmetric key (hex text), the AES/GCM ciphertext and its IV. */
    static final class SecureValue {
        byte[] key;
        byte[] cipherText;
        byte[] iv;
    }

    static final class NdmpEntry {
        int credentialType;
        String mediaServer;
        String filerName;
        String userName;
        SecureValue password;
        long lastModified;
    }

    static final List<MachineEntry> MACHINES = new ArrayList<>();
    static final Map<String, Map<String, String>> MACHINE_CONFIG = new LinkedHashMap<>();
    static final List<Map<Integer, org.omg.CORBA.Any>> APP_CREDENTIALS = new ArrayList<>();
    static final List<byte[]> APP_PASSWORDS = new ArrayList<>();
    static final List<NdmpEntry> NDMP = new ArrayList<>();
    static final Map<String, SecureValue> SECURITY_CREDENTIALS = new LinkedHashMap<>();
    static final Map<String, SecureValue> SECURITY_CREDENTIALS_DB = new LinkedHashMap<>();
    static final Map<String, StorageUnit_Record_3> STORAGE_UNITS = new LinkedHashMap<>();
    static final List<MediaPool_Record_2> MEDIA_POOLS = new ArrayList<>();
    static final List<ServerGroup_Record> SERVER_GROUPS = new ArrayList<>();
    static byte[] smtpPassword;
    static int nextKey = 1;
    /** The master server machine this database serves. */
    private static MachineEntry localMaster;

    private static KeyPair serverKeys;

    // The server knows its own master server machine from the start: this host (type 3, one record; asked for
    // as a media server, type 1, it is that record), under the name the callers use for it (NB_HOSTNAME, else
    // the canonical host name).
    static {
        String name = System.getProperty("NB_HOSTNAME", "").trim();
        String shortName = "localhost";
        try {
            java.net.InetAddress local = java.net.InetAddress.getLocalHost();
            shortName = local.getHostName();
            if (name.isEmpty()) {
                name = local.getCanonicalHostName();
            }
        } catch (java.net.UnknownHostException e) {
            if (name.isEmpty()) {
                name = "localhost";
            }
        }
        MachineEntry master = new MachineEntry();
        master.record = new Machine_Record();
        master.record.MachineKey = nextKey++;
        master.record.MachineName = name.toCharArray();
        master.record.FQName = name.toCharArray();
        master.record.MachineNbuType = 3;
        master.record.CyviRaVersion = THIS_RELEASE;
        master.masterServer = name;
        for (String alias : new String[] {shortName, "localhost"}) {
            if (!alias.equalsIgnoreCase(name) && !master.aliases.contains(alias)) {
                master.aliases.add(alias);
            }
        }
        MACHINES.add(master);
        localMaster = master;
    }

    private EmmDatabase() {
    }

    /** Keeps a master server trusted through the service layer as the master server machine (type 3) it is; false when known. */
    public static synchronized boolean addTrustedMaster(String name) {
        if (findMachine(name, 3) != null) {
            return false;
        }
        MachineEntry entry = new MachineEntry();
        entry.record = new Machine_Record();
        entry.record.MachineKey = nextKey++;
        entry.record.MachineName = name.toCharArray();
        entry.record.FQName = name.toCharArray();
        entry.record.MachineNbuType = 3;
        entry.masterServer = name;
        MACHINES.add(entry);
        return true;
    }

    /** Drops a trusted master server machine; false when unknown (this host's own master server stays). */
    public static synchronized boolean removeTrustedMaster(String name) {
        MachineEntry entry = findMachine(name, 3);
        if (entry == null || entry == localMaster) {
            return false;
        }
        MACHINES.remove(entry);
        return true;
    }

    /** Keeps a storage unit added through the service layer, under this database's master server. */
    public static synchronized void addStorageUnit(StorageUnit_Record_3 stu) {
        stu.StorageUnitKey = nextKey++;
        stu.MasterServer = localMaster.record.MachineName.clone();
        stu.MasterServerKey = localMaster.record.MachineKey;
        stu.CreatedDateTime = System.currentTimeMillis() / 1000;
        stu.LastModifiedDateTime = stu.CreatedDateTime;
        STORAGE_UNITS.put(text(stu.STUName).toLowerCase(), stu);
    }

    /** Drops a storage unit deleted through the service layer. */
    public static synchronized void removeStorageUnit(String stuName) {
        STORAGE_UNITS.remove(stuName.trim().toLowerCase());
    }

    static String text(char[] chars) {
        return chars == null ? "" : String.valueOf(chars).trim();
    }

    static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    /** The machine of that name (or alias) and type; the master server is its own media server (type 1). */
    static MachineEntry findMachine(String name, int nbuType) {
        for (MachineEntry m : MACHINES) {
            if (m.record.MachineNbuType != nbuType && !(nbuType == 1 && m == localMaster)) {
                continue;
            }
            if (same(text(m.record.MachineName), name)) {
                return m;
            }
            for (String alias : m.aliases) {
                if (same(alias, name)) {
                    return m;
                }
            }
        }
        return null;
    }

    static synchronized KeyPair serverKeys() {
        if (serverKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                serverKeys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return serverKeys;
    }

    /** The server's public key as the callers read it: DER SEQUENCE { modulus, exponent }. */
    static byte[] publicKeyBytes() {
        RSAPublicKey key = (RSAPublicKey) serverKeys().getPublic();
        try {
            return new org.bouncycastle.asn1.pkcs.RSAPublicKey(key.getModulus(), key.getPublicExponent()).getEncoded();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts what a caller encrypted with the server's public key; null when it cannot. */
    static byte[] unwrap(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.DECRYPT_MODE, serverKeys().getPrivate());
            return cipher.doFinal(encrypted);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** Encrypts for the caller whose public key (PEM or bare base64 X.509) is given; null when it cannot. */
    static byte[] wrapFor(String publicKey, byte[] data) {
        try {
            String base64 = publicKey.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    static String hex(byte[] data) {
        return Hex.toHexString(data);
    }

    /** Keeps a secret sent as (key encrypted for the server, AES/GCM ciphertext, IV); null when the key does not decrypt. */
    static SecureValue secure(byte[] wrappedKey, byte[] cipherText, byte[] iv) {
        byte[] key = unwrap(wrappedKey);
        if (key == null) {
            return null;
        }
        SecureValue value = new SecureValue();
        value.key = key;
        value.cipherText = cipherText.clone();
        value.iv = iv.clone();
        return value;
    }

    /** The secret re-encrypted for the caller's public key; null when the key is unusable. */
    static Output_SecurityCredentials_Record_1 output(String credName, SecureValue value, String publicKey) {
        byte[] key = wrapFor(publicKey, value.key);
        if (key == null) {
            return null;
        }
        return new Output_SecurityCredentials_Record_1(credName, key, value.cipherText.clone(), value.iv.clone());
    }

    /** The plain text of a kept secret; null when it does not decrypt. */
    static byte[] plain(SecureValue value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] key = Hex.decode(new String(value.key, StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, value.iv));
            return cipher.doFinal(value.cipherText);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
