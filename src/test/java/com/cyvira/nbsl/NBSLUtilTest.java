package com.cyvira.nbsl;

import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Test;

public class NBSLUtilTest {

    @Test
    public void theLicenceQueryFindsNoLicence() throws Exception {
        if (System.getProperty("VAR_GLOBAL") == null) {
            System.setProperty("VAR_GLOBAL", Files.createTempDirectory("varglobal").toString());
        }
        Assert.assertEquals(0, new NBSLUtil().getAllLicenseWithTypeInfo().length);
    }
}
