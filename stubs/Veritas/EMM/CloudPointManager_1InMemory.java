// Stand-in for the media and device database server's CloudPointManager interface, with a plain stand-in of
// the snapshot management servers it relays to inside it (no network). A snapshot management server is one
// the program has added as a machine of type 17; each named host has its own certificate authority, made at
// the first question (a self-signed RSA certificate, answered as the server's web root certificate), and
// speaks API version 3.0, the version the program's calls name. The stand-in keeps the plug-in instances it
// is given (their configuration decrypted with the database server's key), the fingerprints saved and the
// registrations, and answers from them: no supported plug-in types, no extensions and no assets of its own,
// so the lists are empty at first, and no cloud account behind an instance, so its domains and resource groups
// are empty lists.
package Veritas.EMM;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.omg.CORBA.StringHolder;

import com.cyvira.config.remoteservercacert.util.CertificateHandler;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

final class CloudPointManager_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements CloudPointManager_1 {
    // statuses the callers tell apart
    private static final int NOT_CONFIGURED = EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    private static final int LOGIN_FAILED = 4006001;
    private static final int INSTANCE_NOT_FOUND = 4006005;
    private static final int INSTANCE_EXISTS = 4006009;
    private static final int CONFIGURE_FAILED = 4006010;
    private static final int NO_SERVER_FOR_TYPE = 4006017;
    private static final int NOT_ASSOCIATED = 4006023;
    private static final int HOST_MISMATCH = 4006032;
    private static final int INSTANCE_ID_MISMATCH = 4006039;
    private static final int CA_CERTIFICATE_FAILED = 4006041;
    private static final int CA_CERTIFICATE_NOT_SAVED = 4006042;
    private static final int EXTENSION_NOT_FOUND = 4006053;
    private static final String API_VERSION = "3.0";
    private static final int SNAPSHOT_SERVER = 17;

    private static final ObjectMapper JSON = new ObjectMapper();

    /** A plug-in instance as a snapshot management server keeps it. */
    private static final class Plugin {
        String configId;
        String instanceId;
        String type;
        String cpHost;
        boolean disabled;
        Map<String, Object> configuration;
    }

    /** The certificate authority of each snapshot management server asked about, by host name in lower case. */
    private static final Map<String, X509Certificate> AUTHORITIES = new LinkedHashMap<>();
    /** The CA fingerprints saved for each server, and the registrations (host to manage value). */
    private static final Map<String, String> FINGERPRINTS = new LinkedHashMap<>();
    private static final Map<String, String> REGISTRATIONS = new LinkedHashMap<>();
    private static final List<Plugin> PLUGINS = new ArrayList<>();

    private static String key(String host) {
        return host.trim().toLowerCase();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The snapshot management server's kept name, when the program has added it. */
    private static String server(String host) {
        if (blank(host)) {
            return null;
        }
        synchronized (EmmDatabase.class) {
            EmmDatabase.MachineEntry entry = EmmDatabase.findMachine(host, SNAPSHOT_SERVER);
            return entry == null ? null : EmmDatabase.text(entry.record.MachineName);
        }
    }

    private static String json(Object value) {
        try {
            return JSON.writeValueAsString(value);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String message) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("errMsg", message);
        return json(error);
    }

    /** The plug-in configuration sent encrypted for the database server; null when it does not decrypt. */
    private static Map<String, Object> configuration(Input_Secure_CloudPoint_Payload_Record_1 payload) {
        EmmDatabase.SecureValue value = EmmDatabase.secure(payload.CredValueAsym, payload.CredValueSym, payload.iv);
        byte[] plain = value == null ? null : EmmDatabase.plain(value);
        if (plain == null) {
            return null;
        }
        try {
            return JSON.readValue(new String(plain, StandardCharsets.UTF_8), new TypeReference<Map<String, Object>>() {
            });
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static Plugin find(String instanceId, String type) {
        for (Plugin plugin : PLUGINS) {
            if (plugin.instanceId.equals(instanceId) && (blank(type) || plugin.type.equals(type))) {
                return plugin;
            }
        }
        return null;
    }

    /** A plug-in instance as the server answers it. */
    private static Map<String, Object> response(Plugin plugin) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("instanceId", plugin.instanceId);
        response.put("type", plugin.type);
        response.put("cpHostName", plugin.cpHost);
        response.put("configId", plugin.configId);
        response.put("disabled", plugin.disabled);
        response.put("status", "configured");
        response.put("configuration", plugin.configuration);
        return response;
    }

    /** The backup server's list of plug-ins: one map a snapshot management server, its instances under its name. */
    private static String nbuPlugins(String type, String host) {
        Map<String, List<Map<String, Object>>> byHost = new LinkedHashMap<>();
        for (Plugin plugin : PLUGINS) {
            if ((blank(type) || plugin.type.equals(type)) && (blank(host) || EmmDatabase.same(plugin.cpHost, host))) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("Plugin_ID", plugin.instanceId);
                info.put("Plugin_Type", plugin.type);
                info.put("Config_ID", plugin.configId);
                info.put("Disabled", plugin.disabled);
                info.put("Plugin_Category", "");
                byHost.computeIfAbsent(plugin.cpHost, h -> new ArrayList<>()).add(info);
            }
        }
        List<Map<String, List<Map<String, Object>>>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : byHost.entrySet()) {
            Map<String, List<Map<String, Object>>> one = new LinkedHashMap<>();
            one.put(entry.getKey(), entry.getValue());
            list.add(one);
        }
        return json(list);
    }

    /** The snapshot management server's certificate authority, made at the first question. */
    private static X509Certificate authority(String host) throws Exception {
        synchronized (AUTHORITIES) {
            X509Certificate certificate = AUTHORITIES.get(key(host));
            if (certificate == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair keys = generator.generateKeyPair();
                X500Name name = new X500Name("CN=" + host.trim() + " root CA");
                long now = System.currentTimeMillis();
                JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000L),
                        new Date(now + 3650L * 24 * 3600 * 1000), name, keys.getPublic());
                builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
                certificate = new JcaX509CertificateConverter().getCertificate(
                        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
                AUTHORITIES.put(key(host), certificate);
            }
            return certificate;
        }
    }

    private static String pem(X509Certificate certificate) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(certificate.getEncoded()) + "\n-----END CERTIFICATE-----\n";
    }

    private static String fingerprintText(String fingerprint) {
        return fingerprint.replace(":", "").trim().toLowerCase();
    }

    public int GetCPCACertificate(String signature, String cpHostName, int port, StringHolder response) {
        if (blank(cpHostName)) {
            return CA_CERTIFICATE_FAILED;
        }
        try {
            String pem = pem(authority(cpHostName));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("webRootCert", pem);
            data.put("caCert", new String[] {pem});
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("webRootCertificateData", new Object[] {data});
            response.value = json(answer);
            return EmmDatabase.OK;
        } catch (Exception e) {
            return CA_CERTIFICATE_FAILED;
        }
    }

    /** Keeps the fingerprint of the server's CA the caller trusts; one that is not the server's CA is refused. */
    public int SaveCPCACertificate(String signature, String cpHostName, int port, String certificate) {
        if (blank(cpHostName)) {
            return CA_CERTIFICATE_NOT_SAVED;
        }
        try {
            String own = CertificateHandler.getThumbPrint(authority(cpHostName));
            if (!blank(certificate) && !fingerprintText(certificate).equals(fingerprintText(own))) {
                return CA_CERTIFICATE_NOT_SAVED;
            }
        } catch (Exception e) {
            return CA_CERTIFICATE_NOT_SAVED;
        }
        synchronized (FINGERPRINTS) {
            FINGERPRINTS.put(key(cpHostName), certificate == null ? "" : certificate);
        }
        return EmmDatabase.OK;
    }

    /** The server signs in any user whose password the database server's key decrypts. */
    public int ValidateCPCreds(String signature, String cpHostName, int port, String user, byte[] password) {
        if (blank(cpHostName) || blank(user) || EmmDatabase.unwrap(password) == null) {
            return LOGIN_FAILED;
        }
        return EmmDatabase.OK;
    }

    public int GetCPAPIVersionList(String signature, String cpHostName, int port, StringHolder response) {
        response.value = json(new String[] {API_VERSION});
        return EmmDatabase.OK;
    }

    public int QueryCPApiVersion(String signature, String cpHostName, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        response.value = API_VERSION;
        return EmmDatabase.OK;
    }

    public int GetCPVersion(String signature, String cpHostName, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        response.value = API_VERSION;
        return EmmDatabase.OK;
    }

    /** The server runs outside any cloud account: no location, account or role. */
    public int GetCPDeploymentSummary(String signature, String cpHostName, CP_DeploymentSummaryHolder summary) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        summary.value = new CP_DeploymentSummary();
        return EmmDatabase.OK;
    }

    public int RegisterNBU(String signature, String cpHostName, String token, String manage) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(key(cpHostName), manage);
        }
        return EmmDatabase.OK;
    }

    /** The server's plug-in instances are only those configured through this database server: nothing to import. */
    public int ImportConfiguredPlugins(String signature, String cpHostName) {
        return server(cpHostName) == null ? NOT_CONFIGURED : EmmDatabase.OK;
    }

    public int UpdateCPCapability(String signature, String cpHostName, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        response.value = "{}";
        return EmmDatabase.OK;
    }

    public int GetExtensions(String signature, String cpHostName, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        response.value = "[]";
        return EmmDatabase.OK;
    }

    /** The server has no extensions, so any named one is unknown. */
    public int UpdateExtensionStatus(String signature, String cpHostName, CP_Extension_Update[] updates, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        if (updates.length > 0) {
            response.value = error("extension " + updates[0].extensionId + " not found");
            return EXTENSION_NOT_FOUND;
        }
        response.value = "[]";
        return EmmDatabase.OK;
    }

    public int GetAssetsByQuery(String cpHostName, String query, String fields, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        response.value = "{\"items\":[]}";
        return EmmDatabase.OK;
    }

    public int GetNBUSupportedPlugins(String signature, StringHolder response) {
        response.value = "[]";
        return EmmDatabase.OK;
    }

    public int GetSupportedPlugins(String signature, StringHolder cpPlugins, StringHolder nbuPlugins) {
        cpPlugins.value = "[]";
        nbuPlugins.value = "[]";
        return EmmDatabase.OK;
    }

    public int GetSupportedPluginsV3(String signature, CP_Supported_Plugins_DetailHolder detail) {
        detail.value = new CP_Supported_Plugins_Detail();
        detail.value.nbuSupportedPluginsInfo = "[]";
        detail.value.allCPPlugins = "[]";
        return EmmDatabase.OK;
    }

    public int GetSupportedCloudPlugins(String signature, String cpHostName, StringHolder response) {
        if (server(cpHostName) == null) {
            return NOT_CONFIGURED;
        }
        response.value = "[]";
        return EmmDatabase.OK;
    }

    /** Keeps a plug-in instance on the snapshot management server named (else the only one added). */
    public int AddPlugin(String signature, String instanceId, String pluginType, String cpHostName,
            Input_Secure_CloudPoint_Payload_Record_1 payload, StringHolder response) {
        String host = server(cpHostName);
        if (blank(cpHostName)) {
            List<String> servers = servers();
            if (servers.isEmpty()) {
                response.value = error("no snapshot management server is configured");
                return NO_SERVER_FOR_TYPE;
            }
            host = servers.get(0);
        } else if (host == null) {
            response.value = error("snapshot management server " + cpHostName + " is not configured");
            return NOT_ASSOCIATED;
        }
        Map<String, Object> configuration = configuration(payload);
        if (configuration == null) {
            response.value = error("the configuration cannot be read");
            return CONFIGURE_FAILED;
        }
        synchronized (PLUGINS) {
            if (find(instanceId, pluginType) != null) {
                response.value = error("plug-in instance " + instanceId + " already exists");
                return INSTANCE_EXISTS;
            }
            Plugin plugin = new Plugin();
            plugin.configId = UUID.randomUUID().toString();
            plugin.instanceId = instanceId;
            plugin.type = pluginType;
            plugin.cpHost = host;
            plugin.configuration = configuration;
            PLUGINS.add(plugin);
            response.value = json(response(plugin));
        }
        return EmmDatabase.OK;
    }

    public int ModifyPlugin(String signature, String instanceName, String pluginType, String instanceId, String cpHostName,
            String apiVersion, Input_Secure_CloudPoint_Payload_Record_1 payload, StringHolder response) {
        synchronized (PLUGINS) {
            Plugin plugin = find(instanceName, pluginType);
            if (plugin == null) {
                response.value = error("plug-in instance " + instanceName + " not found");
                return INSTANCE_NOT_FOUND;
            }
            if (!blank(instanceId) && !instanceId.equals(instanceName)) {
                response.value = error("the plug-in ID is not the instance name");
                return INSTANCE_ID_MISMATCH;
            }
            if (!blank(cpHostName) && !EmmDatabase.same(cpHostName, plugin.cpHost)) {
                response.value = error("the instance is on " + plugin.cpHost);
                return HOST_MISMATCH;
            }
            Map<String, Object> configuration = configuration(payload);
            if (configuration == null) {
                response.value = error("the configuration cannot be read");
                return CONFIGURE_FAILED;
            }
            plugin.configuration = configuration;
            response.value = json(response(plugin));
        }
        return EmmDatabase.OK;
    }

    public int DisablePlugin(String signature, String instanceId, String pluginType, boolean disable, StringHolder response) {
        synchronized (PLUGINS) {
            Plugin plugin = find(instanceId, pluginType);
            if (plugin == null) {
                response.value = error("plug-in instance " + instanceId + " not found");
                return INSTANCE_NOT_FOUND;
            }
            plugin.disabled = disable;
            response.value = json(response(plugin));
        }
        return EmmDatabase.OK;
    }

    public int GetConfiguredPluginByID(String signature, String instanceId, String pluginType, StringHolder response) {
        synchronized (PLUGINS) {
            Plugin plugin = find(instanceId, pluginType);
            if (plugin == null) {
                response.value = error("plug-in instance " + instanceId + " not found");
                return INSTANCE_NOT_FOUND;
            }
            response.value = json(response(plugin));
        }
        return EmmDatabase.OK;
    }

    public int GetConfiguredPlugins(String signature, StringHolder response) {
        synchronized (PLUGINS) {
            response.value = nbuPlugins(null, null);
        }
        return EmmDatabase.OK;
    }

    /** The instances of a type (on the server named, else on all): the servers' lists, one a server, and the backup server's. */
    public int GetConfiguredPluginsByType(String signature, String pluginType, String cpHostName, Boolean skipDetails,
            StringHolder response, StringHolder nbuPlugins) {
        synchronized (PLUGINS) {
            Map<String, List<Map<String, Object>>> byHost = new LinkedHashMap<>();
            for (Plugin plugin : PLUGINS) {
                if (plugin.type.equals(pluginType) && (blank(cpHostName) || EmmDatabase.same(plugin.cpHost, cpHostName))) {
                    byHost.computeIfAbsent(plugin.cpHost, h -> new ArrayList<>()).add(response(plugin));
                }
            }
            response.value = json(new ArrayList<>(byHost.values()));
            nbuPlugins.value = nbuPlugins(pluginType, cpHostName);
        }
        return EmmDatabase.OK;
    }

    /** The server reaches no cloud account, so a kept instance has no domains or resource groups: an empty asset list. */
    public int GetConfiguredDomainsByPluginID(String signature, String instanceId, String pluginType, String targetType, String domainId,
            String targetId, StringHolder response) {
        synchronized (PLUGINS) {
            if (find(instanceId, pluginType) == null) {
                response.value = error("plug-in instance " + instanceId + " not found");
                return INSTANCE_NOT_FOUND;
            }
        }
        response.value = "{\"asset\":[]}";
        return EmmDatabase.OK;
    }

    /** The server knows no assets, so none of the machines named can be connected. */
    public int ConnectMachines(Machine_Connect_Request_Record request, Asset_Operation_Response_RecordHolder response) {
        return NOT_CONFIGURED;
    }

    /** The server knows no assets, so no application on them can be configured. */
    public int ConfigureApps(Application_Conf_Detail_Record[] records, Asset_Operation_Response_RecordHolder response) {
        return NOT_CONFIGURED;
    }

    /** The snapshot management servers the program has added. */
    private static List<String> servers() {
        List<String> servers = new ArrayList<>();
        synchronized (EmmDatabase.class) {
            for (EmmDatabase.MachineEntry m : EmmDatabase.MACHINES) {
                if (m.record.MachineNbuType == SNAPSHOT_SERVER) {
                    servers.add(EmmDatabase.text(m.record.MachineName));
                }
            }
        }
        return servers;
    }
}
