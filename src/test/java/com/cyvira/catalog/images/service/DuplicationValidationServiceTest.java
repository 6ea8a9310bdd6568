/*
 * Tests DuplicationValidationService against a StorageUnitNBSLFacade subclass placed by reflection
 * into the service's private storageUnitNBSLFacade field, so no server layer runs. The stub
 * records every array it is asked about and either returns a fixed int or, when built with null,
 * throws NBSLException. The service is expected to report valid only when the answer is zero, skip
 * the call for a single unit, treat an empty or null list as invalid, and turn a server-layer
 * failure into StorageUnitsNotOnSameServerException with code 7438.
 */
package com.cyvira.catalog.images.service;

import com.cyvira.catalog.images.dto.ImageDuplicationStorageUnitList;
import com.cyvira.catalog.images.exception.StorageUnitsNotOnSameServerException;
import com.cyvira.nbsl.StorageUnitNBSLFacade;
import com.cyvira.nbsl.exception.NBSLException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The image-duplication check: whether the chosen storage units sit on one media server.
 */
public class DuplicationValidationServiceTest {

    /** Answers the media-server check with a set value, or fails as the server layer does. */
    private static class StorageUnitAnswer extends StorageUnitNBSLFacade {
        /**
         * When null, every call throws instead of answering.
         */
        private final Integer answer;
        /**
         * Each call's array is kept in order, so a test can check what was passed on and whether
         * any call happened at all.
         */
        private final List<String[]> asked = new ArrayList<>();

        StorageUnitAnswer(Integer answer) {
            // The parent gets null; the overridden method answers without using it.
            super(null);
            this.answer = answer;
        }

        @Override
        public int checkForDuplicationValidation(String[] imageDuplicationStorageUnits) {
            asked.add(imageDuplicationStorageUnits);
            if (answer == null) {
                // This stands for a failing server layer, so the test can see how the service
                // translates the exception.
                throw new NBSLException(25, "getHostSession failed");
            }
            return answer;
        }
    }

    private static DuplicationValidationService serviceWith(StorageUnitNBSLFacade facade) throws Exception {
        DuplicationValidationService service = new DuplicationValidationService();
        // The field is found by its name, so renaming it in the service makes this throw
        // NoSuchFieldException.
        Field field = DuplicationValidationService.class.getDeclaredField("storageUnitNBSLFacade");
        field.setAccessible(true);
        field.set(service, facade);
        return service;
    }

    private static ImageDuplicationStorageUnitList units(String... names) {
        ImageDuplicationStorageUnitList list = new ImageDuplicationStorageUnitList();
        list.setImageDuplicationStorageUnits(names);
        return list;
    }

    @Test
    public void unitsAreValidOnlyWhenTheServerLayerAnswersZero() throws Exception {
        StorageUnitAnswer same = new StorageUnitAnswer(0);
        Assert.assertTrue(serviceWith(same).checkForDuplicationValidation(units("stu1", "stu2")));
        // The names reach the facade unchanged and in the same order.
        Assert.assertArrayEquals(new String[]{"stu1", "stu2"}, same.asked.get(0));

        // A nonzero answer, here 1, makes the units invalid.
        Assert.assertFalse(serviceWith(new StorageUnitAnswer(1)).checkForDuplicationValidation(units("stu1", "stu3")));

        // one unit needs no cross-check; no list at all is not valid
        StorageUnitAnswer single = new StorageUnitAnswer(1);
        Assert.assertTrue(serviceWith(single).checkForDuplicationValidation(units("stu1")));
        // The stub would have answered 1 (invalid), so a true result together with an empty asked
        // list proves the facade was not called.
        Assert.assertTrue(single.asked.isEmpty());
        // This list has had no units set on it.
        Assert.assertFalse(serviceWith(single).checkForDuplicationValidation(new ImageDuplicationStorageUnitList()));
        Assert.assertFalse(serviceWith(single).checkForDuplicationValidation(null));
    }

    @Test
    public void serverLayerFailureIsReportedAsValidationFailure() throws Exception {
        try {
            serviceWith(new StorageUnitAnswer(null)).checkForDuplicationValidation(units("stu1", "stu2"));
            Assert.fail("failure not reported");
        } catch (StorageUnitsNotOnSameServerException e) {
            // This is the same code that the controller test expects to surface as a 500.
            Assert.assertEquals(7438, e.getErrorCode());
        }
    }
}
