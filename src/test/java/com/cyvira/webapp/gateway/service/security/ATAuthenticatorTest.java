/*
 * Sets up a home folder in a temporary directory with a users.conf holding one user, whose
 * password is stored as a SHA-256 hex hash. It points vrtsat.home and VAR_GLOBAL at that folder
 * before taking the ATAuthenticator singleton. The singleton's feature toggle is forced off, and
 * its admin DAO answers no for every user. The two tests sign in with the right and the wrong
 * password. tearDown puts both system properties back as they were.
 */
package com.cyvira.webapp.gateway.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.webapp.gateway.dao.AdminUserDao;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.test.util.ReflectionTestUtils;

import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * The password sign-in as the gateway makes it: ATAuthenticator over the sign-in library, whose users
 * come from users.conf in the folder named by vrtsat.home.
 */
public class ATAuthenticatorTest {

    /**
     * A class rule, so the folder outlives both tests and is deleted only after the class has run.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * System.setProperty returns the value it replaced, or null when the property was unset, and
     * restore() relies on that.
     */
    private static String oldHome;
    private static String oldVarGlobal;
    private static ATAuthenticator authenticator;

    @BeforeClass
    public static void setUp() throws Exception {
        File home = TMP.newFolder("vrtsat");
        // BigInteger(1, …) reads the digest as a positive number, and %064x pads it to 64 hex
        // digits, so a digest starting with byte 0x0a is written "0a…" rather than "a…".
        String hash = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest("s3cret".getBytes(StandardCharsets.UTF_8))));
        // Colon-separated fields: domain type unixpwd, an empty second field, user alice, the
        // hash, then group staff. The domain and user must match what login() sends.
        Files.write(new File(home, "users.conf").toPath(),
                ("unixpwd::alice:" + hash + ":staff\n").getBytes(StandardCharsets.UTF_8));
        oldHome = System.setProperty("vrtsat.home", home.getAbsolutePath());
        oldVarGlobal = System.setProperty("VAR_GLOBAL", TMP.newFolder("varglobal").getAbsolutePath());

        // the singleton is built when the class first loads, with the properties above
        authenticator = ATAuthenticator.getInstance();
        // The field is replaced by reflection with a lambda that answers false for every feature.
        ReflectionTestUtils.setField(authenticator, "featureToggle",
                (FeatureToggle) feature -> false);
        // Both admin checks answer false, so the sign-in runs as a plain user.
        authenticator.setAdminUserDao(new AdminUserDao() {
            @Override
            public boolean isAdminUser(UserInfo userInfo, List<String> groups) {
                return false;
            }

            @Override
            public boolean isAdminUserForJavaAdminConsole(UserInfo userInfo, List<String> userGroups) {
                return false;
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        restore("vrtsat.home", oldHome);
        restore("VAR_GLOBAL", oldVarGlobal);
    }

    private static void restore(String key, String value) {
        // Clearing is needed here because System.setProperty throws on a null value.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static LoginInfo login(String password) {
        // The user name and the domain type set below must match the first and third fields of the
        // users.conf line.
        LoginInfo info = new LoginInfo("alice", "", null);
        info.setDomainType("unixpwd");
        info.setPassword(password);
        return info;
    }

    @Test
    public void knownUserWithRightPasswordSignsInWithItsGroups() throws Exception {
        UserInfoResponse response = authenticator.authenticate(login("s3cret"));

        assertEquals("alice", response.getUserName());
        // The groups come from the last field of the users.conf line.
        assertEquals(Collections.singletonList("staff"), response.getUserGroups());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            authenticator.authenticate(login("wrong"));
            fail("a wrong password signed in");
        } catch (VRTSAtException e) {
            // The sign-in library reports a refused password as a VRTSAtException carrying this
            // error id.
            assertEquals(24587, e.getErrorId());
        }
    }
}
