/*
 * Builds a FeatureBitsService by hand and sets its private nbslUtil field by reflection to an
 * NBSLUtil subclass whose getAllLicenseWithTypeInfo returns chosen keys, then asks for feature
 * bits. Keys come from key(), which gives each one a single feature id, so a test can vary
 * product, validity and feature one at a time.
 */
package com.cyvira.licensing.featurebits.service;

import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.nbenums.domain.enums.LicenseFeaturesEnum;
import com.cyvira.nbsl.NBSLUtil;

import java.lang.reflect.Field;

import org.junit.Assert;
import org.junit.Test;

/**
 * The feature bit check refuses: keys of another product or invalid keys do not switch a feature on, and an unknown
 * feature is not found.
 */
public class FeatureBitsServiceTest {

    /**
     * Both objects are made as empty anonymous subclasses and filled through their public fields,
     * with one feature per key.
     */
    private static LicKeyWithTypeInfo key(int productId, boolean valid, int featureId) {
        LicFeatureInfo feature = new LicFeatureInfo() {
        };
        feature.featureID = featureId;
        LicKeyWithTypeInfo key = new LicKeyWithTypeInfo() {
        };
        key.productID = productId;
        key.isValid = valid;
        key.features = new LicFeatureInfo[] {feature};
        return key;
    }

    private static FeatureBitsService service(LicKeyWithTypeInfo... keys) throws ReflectiveOperationException {
        FeatureBitsService service = new FeatureBitsService();
        Field field = FeatureBitsService.class.getDeclaredField("nbslUtil");
        field.setAccessible(true);
        field.set(service, new NBSLUtil() {
            @Override
            public LicKeyWithTypeInfo[] getAllLicenseWithTypeInfo() {
                return keys;
            }
        });
        return service;
    }

    @Test
    public void keysOfAnotherProductOrInvalidKeysLeaveTheFeatureOff() throws Exception {
        int base = LicenseFeaturesEnum.NB_FEATURE_BASE.getId();
        // Each key fails one condition: the first is for another product, the second is invalid,
        // and the third is valid for the product but carries a different feature, so none may
        // switch on the base feature.
        FeatureBitsService service = service(key(FeatureBitsService.CYVIRA_PRODUCT_ID + 1, true, base),
            key(FeatureBitsService.CYVIRA_PRODUCT_ID, false, base),
            key(FeatureBitsService.CYVIRA_PRODUCT_ID, true, LicenseFeaturesEnum.NB_FEATURE_ADD_CLIENTS.getId()));

        Assert.assertFalse(service.getFeatureBit("nb_feature_base").isEnabled());
    }

    @Test
    public void unknownFeatureIsNotFound() throws Exception {
        try {
            // The service has no keys at all, so only the unknown name can cause the
            // EntityNotFoundException.
            service().getFeatureBit("NO_SUCH_FEATURE");
            Assert.fail("unknown feature accepted");
        } catch (EntityNotFoundException expected) {
            Assert.assertEquals(9944, expected.getErrorCode());
        }
    }
}
