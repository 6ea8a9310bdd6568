/*
 * Exercises the Oracle instance and RAC database utilities in a Spring context built once for the
 * class from three beans, which send commands to the server those beans hold. The add/delete test
 * removes both instances it adds, and the registration test switches registration off at its end.
 * The RAC test wraps the server in a proxy that records each command sent, then reads the
 * parameters of the first one.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.AbstractBaseCommand;
import Symantec.NetBackup.NBARS.DARSMgmt;

import com.cyvira.nbars.AutoInstanceRegistrationProperties;
import com.cyvira.nbars.NBARSUtil;
import com.cyvira.nbars.NbarsSecureString;

import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class OracleInstancesUtilTest {

    private static AnnotationConfigApplicationContext context;
    private static OracleInstancesUtil instances;

    @BeforeClass
    public static void startContext() throws Exception {
        // The property is set only when absent, so a VAR_GLOBAL given to the JVM wins. Otherwise a
        // temporary directory gets a copy of the project's web.conf under wsl/config.
        if (System.getProperty("VAR_GLOBAL") == null) {
            // the application recovery stand-in keeps the Oracle instances in NBDB, which web.conf signs in to
            Path varGlobal = Files.createTempDirectory("varglobal");
            Files.copy(Paths.get("settings/var/global/wsl/config/web.conf"),
                    Files.createDirectories(varGlobal.resolve("wsl/config")).resolve("web.conf"));
            System.setProperty("VAR_GLOBAL", varGlobal.toString());
        }
        // The context is built only after VAR_GLOBAL is set, so the beans see the property when
        // they start; closeContext closes it after the last test.
        context = new AnnotationConfigApplicationContext(NBARSUtil.class, NbarsSecureString.class, OracleInstancesUtil.class);
        instances = context.getBean(OracleInstancesUtil.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    /**
     * Only the name and host vary; two calls with the same name on different hosts describe
     * distinct instances.
     */
    private static OracleInstanceProperties instance(String name, String host) {
        OracleInstanceProperties props = new OracleInstanceProperties();
        props.setInstanceName(name);
        props.setHostName(host);
        props.setOracleHome("/u01/app/oracle");
        return props;
    }

    @Test
    public void twoAddedInstancesGetTheirOwnKeysAndEachCanBeDeletedByIt() throws Exception {
        // Both adds use the name orcl on different hosts; each must answer status code "0" and get
        // its own OCInstanceKey.
        Map<String, String> first = instances.darsOracleAddInstance(instance("orcl", "dbhost1"));
        Map<String, String> second = instances.darsOracleAddInstance(instance("orcl", "dbhost2"));
        Assert.assertEquals("0", first.get(OracleUtil.NBARS_STATUS_CODE_KEY));
        Assert.assertEquals("0", second.get(OracleUtil.NBARS_STATUS_CODE_KEY));
        Assert.assertNotEquals(first.get("OCInstanceKey"), second.get("OCInstanceKey"));

        // Each delete passes the key and UpdateVerifier its add returned, with host "dbhost",
        // which names neither instance. Both deletes still answer 0, so the key and verifier pick
        // the instance.
        for (Map<String, String> added : List.of(first, second)) {
            Map<String, String> deleted = instances.darsDeleteOracleInstance(Integer.valueOf(added.get("OCInstanceKey")),
                    "orcl", "dbhost", added.get("UpdateVerifier"));
            Assert.assertEquals("0", deleted.get(OracleUtil.NBARS_STATUS_CODE_KEY));
        }
        // the server's refusal comes back as the status in the answer, not as an exception
        Map<String, String> again = instances.darsDeleteOracleInstance(Integer.valueOf(first.get("OCInstanceKey")),
                "orcl", "dbhost1", first.get("UpdateVerifier"));
        // The loop above already removed this key, so the second delete has nothing left to match.
        Assert.assertNotEquals("0", again.get(OracleUtil.NBARS_STATUS_CODE_KEY));
    }

    @Test
    public void autoRegistrationIsStoredAndReadBackAndAnEmptyGroupSwitchesItOff() throws Exception {
        // A non-empty group name and two TNS admin paths switch automatic registration on; the
        // read-back must return all three unchanged, including the backslash in the Windows path.
        instances.darsStartOracleAutoInstanceRegistration("prodGroup", "/etc/tns", "C:\\tns");
        AutoInstanceRegistrationProperties stored = instances.darsAutoInstanceRegistration();
        Assert.assertTrue(stored.isEnableAutomaticRegistration());
        Assert.assertEquals("prodGroup", stored.getInstanceGroupName());
        Assert.assertEquals("/etc/tns", stored.getOverriddenUnixTnsAdminPath());
        Assert.assertEquals("C:\\tns", stored.getOverriddenWindowsTnsAdminPath());

        // An empty group name turns registration off; the paths are empty too, and only the
        // enabled flag is checked afterwards.
        instances.darsStartOracleAutoInstanceRegistration("", "", "");
        Assert.assertFalse(instances.darsAutoInstanceRegistration().isEnableAutomaticRegistration());
    }

    @Test
    public void aRacDatabaseValidationSendsItsInactiveFlagAsInactive() throws Exception {
        // The real server bean is wrapped in a JDK proxy that forwards every call to it and keeps
        // each executeCommand argument in sent. The server's behaviour stays the same while the
        // test sees the command.
        DARSMgmt server = context.getBean(NBARSUtil.class).getNbarsServer();
        List<AbstractBaseCommand> sent = new ArrayList<>();
        DARSMgmt recording = (DARSMgmt) Proxy.newProxyInstance(DARSMgmt.class.getClassLoader(),
                new Class<?>[] { DARSMgmt.class }, (proxy, method, args) -> {
                    if ("executeCommand".equals(method.getName())) {
                        sent.add((AbstractBaseCommand) args[0]);
                    }
                    return method.invoke(server, args);
                });
        // The anonymous subclass overrides getNbarsServer so that validation goes through the
        // recording proxy; it is created with new, outside the Spring context.
        OracleRACDatabasesUtil racDatabases = new OracleRACDatabasesUtil() {
            @Override
            protected DARSMgmt getNbarsServer() {
                return recording;
            }
        };
        // a new RAC entry's properties carry inactive 1
        racDatabases.darsOracleValidateRACDatabase(new OracleRACDatabaseProperties("1234", "orcl", "7", "scan", "svc", 1521));

        Map<String, String> params = new HashMap<>();
        // The first entry in paramseq of the first recorded command carries name-value metadata.
        // Collecting it into a map lets the test read Inactive by name, so the test relies on
        // validation sending that command first.
        for (NVP nvp : sent.get(0).paramseq[0].metadata) {
            params.put(nvp.name, nvp.value);
        }
        Assert.assertEquals("1", params.get("Inactive"));
    }
}
