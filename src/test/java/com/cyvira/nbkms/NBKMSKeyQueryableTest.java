/*
 * Starts a Spring context holding only NBSLUtil and KmsKeyManager, creates keys in named groups
 * through the manager, and reads them back through an NBKMSKeyQueryable made outside the context.
 * If VAR_GLOBAL is unset, it is set to a temporary folder before the context starts. All tests
 * share the one context, which is closed once at the end.
 */
package com.cyvira.nbkms;

import com.cyvira.nbkms.exception.NBKMSRecordNotFoundException;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.nbsl.NBSLUtil;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class NBKMSKeyQueryableTest {

    /**
     * Passed to createKeyBygroup as the cipher and key-state arguments.
     */
    private static final int AES_256_CBC = 3;
    private static final int ACTIVE = 1;
    private static final int INACTIVE = 0;

    private static AnnotationConfigApplicationContext context;
    private static KmsKeyManager keyManager;
    private static NBKMSKeyQueryable kms;

    @BeforeClass
    public static void startContext() throws Exception {
        // Set only when missing, so a value given on the command line is kept.
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
        context = new AnnotationConfigApplicationContext(NBSLUtil.class, KmsKeyManager.class);
        keyManager = context.getBean(KmsKeyManager.class);
        // Made with new instead of taken from the context, so the context injects nothing into it.
        kms = new NBKMSKeyQueryable();
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Test
    public void theKeysOfAGroupAreListedByGroupName() throws Exception {
        // Each test uses its own group name, since all tests share one context.
        keyManager.createKeyBygroup("tapeGroup", "key2024", "pass phrase one", AES_256_CBC, "old", false, INACTIVE);
        keyManager.createKeyBygroup("tapeGroup", "key2025", "pass phrase two", AES_256_CBC, null, false, ACTIVE);

        List<NBKMSKeyDetails> keys = kms.kmsGetKeyDetails("tapeGroup", NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_NAME);

        // The expected names are in creation order, key2024 then key2025.
        Assert.assertEquals(List.of("key2024", "key2025"),
                keys.stream().map(k -> k.getKeyRecord().name).collect(Collectors.toList()));
        Assert.assertTrue(keys.stream().allMatch(k -> "tapeGroup".equals(k.getKeyGrpName())));
    }

    @Test
    public void theActiveKeyOfAGroupIsFoundAgainByItsKad() throws Exception {
        keyManager.createKeyBygroup("diskGroup", "standby", "pass phrase three", AES_256_CBC, "", false, INACTIVE);
        keyManager.createKeyBygroup("diskGroup", "current", "pass phrase four", AES_256_CBC, "", false, ACTIVE);

        // Asks by group with 16 as a further argument and expects the active key, current, first
        // in the list.
        List<NBKMSKeyDetails> active = kms.kmsGetKeyDetails("diskGroup", 16,
                NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME);
        Assert.assertEquals("current", active.get(0).getKeyRecord().name);

        // Feeds the returned KAD to the one-argument lookup, which must find exactly that key
        // together with its group name.
        List<NBKMSKeyDetails> byKad = kms.kmsGetKeyDetails(active.get(0).getKeyKAD());
        Assert.assertEquals(1, byKad.size());
        Assert.assertEquals("current", byKad.get(0).getKeyRecord().name);
        Assert.assertEquals("diskGroup", byKad.get(0).getKeyGrpName());
    }

    @Test
    public void anUnknownGroupIsNotFound() {
        NBKMSRecordNotFoundException e = Assert.assertThrows(NBKMSRecordNotFoundException.class,
                () -> kms.kmsGetKeyDetails("noSuchGroup", NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_NAME));
        // The exception must carry error code 1229.
        Assert.assertEquals(1229, e.getErrorCode());
    }
}
