package com.cyvira.webui.policies.util;

import com.cyvira.nbenums.domain.enums.ScheduleType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

/**
 * Which schedule types the policy UI offers for a policy type: the generic slots a type's rules
 * allow, mapped to that type's own schedule types, in display order, with names mapped back to
 * the generic type.
 */
public class ScheduleTypeMappingsTest {

    @Test
    public void genericTypesComeInDisplayOrderAndRuleListLimitsThem() {
        Assert.assertEquals(Arrays.asList(ScheduleType.FULL, ScheduleType.INCR, ScheduleType.CINC,
                ScheduleType.UBACKUP, ScheduleType.UARCHIVE),
                new ScheduleTypeMappings(0, null).getScheduleTypeList());

        ScheduleTypeMappings limited = new ScheduleTypeMappings(0, Arrays.asList(true, false, false, true, true, true));
        Assert.assertEquals(Arrays.asList(ScheduleType.FULL, ScheduleType.CINC, ScheduleType.UARCHIVE),
                limited.getScheduleTypeList());
        Assert.assertNull(limited.getScheduleType(ScheduleType.INCR.getName()));
    }

    @Test
    public void databaseTypesMapToTheirGenericSlotAndSkipUnused() {
        // SQL Server class: FULL, INCR and the transaction log slot
        ScheduleTypeMappings sql = new ScheduleTypeMappings(15, null);
        Assert.assertEquals(Arrays.asList(ScheduleType.FULL, ScheduleType.INCR, ScheduleType.DB_TRANSACTION_LOG_BACKUP),
                sql.getScheduleTypeList());
        Assert.assertEquals(ScheduleType.TLOG, sql.getScheduleType(ScheduleType.DB_TRANSACTION_LOG_BACKUP.getName()));

        ScheduleTypeMappings db = new ScheduleTypeMappings(7, null);
        Assert.assertEquals(Arrays.asList(ScheduleType.DB_AUTO_BACKUP, ScheduleType.DB_APPLICATION_BACKUP),
                db.getScheduleTypeList());
        Assert.assertEquals(ScheduleType.UBACKUP, db.getScheduleType(ScheduleType.DB_APPLICATION_BACKUP.getName()));
        Assert.assertEquals(ScheduleType.FULL, db.getScheduleType(ScheduleType.DB_AUTO_BACKUP.getName()));
    }

    @Test
    public void deploymentTypeOffersItsOwnScheduleTypes() {
        // Deployment class: its rule list has nine slots, the last three its own types
        ScheduleTypeMappings deployment = new ScheduleTypeMappings(46,
                Arrays.asList(false, false, false, false, false, false, true, true, true));
        Assert.assertEquals(Arrays.asList(ScheduleType.PRECHECK, ScheduleType.STAGE, ScheduleType.INSTALL),
                deployment.getScheduleTypeList());
        Assert.assertEquals(ScheduleType.STAGE, deployment.getScheduleType(ScheduleType.STAGE.getName()));
    }

    @Test
    public void typesWithoutRulesOrOutsideTheTableOfferNothing() {
        Assert.assertEquals(Collections.emptyList(), new ScheduleTypeMappings(1, null).getScheduleTypeList());
        Assert.assertEquals(Collections.emptyList(), new ScheduleTypeMappings(500, null).getScheduleTypeList());
    }
}
