/*
 * Decides whether a license feature is enabled by scanning every license key that NBSLUtil
 * returns. The feature name is uppercased and mapped to a numeric id through LicenseFeaturesEnum.
 * Each valid key for product 6 then has its feature list searched for that id. The first match
 * sets enabled and stops the scan, and an unknown name becomes EntityNotFoundException.
 */
package com.cyvira.licensing.featurebits.service;

import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfo;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.licensing.featurebits.dto.FeatureBitDto;
import com.cyvira.nbenums.domain.enums.LicenseFeaturesEnum;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FeatureBitsService {

    @Autowired
    private NBSLUtil nbslUtil;
    /**
     * Only license keys carrying this product id are looked at.
     */
    public static final int CYVIRA_PRODUCT_ID = 6;

    public FeatureBitDto getFeatureBit(String featureId) throws EntityNotFoundException {
        // The result starts as disabled, so it stays disabled when no key matches or the key array
        // is empty.
        FeatureBitDto featureBit = new FeatureBitDto(featureId, false);
        LicKeyWithTypeInfo[] infos = nbslUtil.getAllLicenseWithTypeInfo();
        // Uppercasing makes the lookup case-insensitive: "abc" and "ABC" resolve to the same
        // feature id.
        int featureNum = getFeatureNumByName(featureId.toUpperCase());
        boolean flag = false;

        for (LicKeyWithTypeInfo info : infos) {
            if (CYVIRA_PRODUCT_ID == info.productID && info.isValid) {
                flag = checkFeatureInLicenseInfo(info, featureNum);
                if (flag) {
                    featureBit.setEnabled(true);
                    break;
                }
            }
        }
        return featureBit;
    }

    private boolean checkFeatureInLicenseInfo(LicKeyWithTypeInfo info, int featureNum) {
        boolean flag = false;
        for (LicFeatureInfo feature : info.features) {
            if (feature.featureID == featureNum) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private int getFeatureNumByName(String featureName) throws EntityNotFoundException {
        try {
            return LicenseFeaturesEnum.fromEnumName(featureName).getId();
        } catch (EnumConstantNotPresentException ex) {
            throw new EntityNotFoundException(9944, "Invalid featureId");
        }
    }
}
