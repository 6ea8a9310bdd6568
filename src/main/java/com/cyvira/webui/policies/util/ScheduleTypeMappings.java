package com.cyvira.webui.policies.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.ScheduleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Maps a policy class type to the schedule types it supports
 */
public class ScheduleTypeMappings
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(ScheduleTypeMappings.class);

    private static final ScheduleType[] GENERIC_SCH_TYPES = new ScheduleType[] {
        // Positions match the indexes in supportedScheduleTypes
        ScheduleType.FULL,
        ScheduleType.INCR,
        ScheduleType.UBACKUP,
        ScheduleType.UARCHIVE,
        ScheduleType.CINC
    };

    /**
     * Each rule array is read by the indexes in supportedScheduleTypes, so a slot's position
     * decides which generic type it stands for; UNUSED fills slots that are not offered.
     */
    private static final ScheduleType DB_SCH_TYPES1[] = new ScheduleType[] {
            ScheduleType.DB_AUTO_FULL_BACKUP,
            ScheduleType.DB_AUTO_INCR_BACKUP,
            ScheduleType.DB_APPLICATION_BACKUP
    };

    private static final ScheduleType DB_SCH_TYPES2[] = new ScheduleType[] {
            ScheduleType.DB_AUTO_BACKUP,
            ScheduleType.UNUSED,
            ScheduleType.DB_APPLICATION_BACKUP
    };

    private static final ScheduleType DB_SCH_TYPES3[] = new ScheduleType[] {
            ScheduleType.FULL,
            ScheduleType.INCR,
            ScheduleType.UNUSED,
            ScheduleType.UNUSED,
            ScheduleType.CINC,
            ScheduleType.DB_ARCHIVE_REDO_LOG_BACKUP
    };

    private static final ScheduleType DB_SCH_TYPES4[] = new ScheduleType[] {
            ScheduleType.DB_AUTO_FULL_BACKUP,
            ScheduleType.DB_AUTO_DIFF_INCR_BACKUP,
            ScheduleType.DB_APPLICATION_BACKUP,
            ScheduleType.UNUSED,
            ScheduleType.DB_AUTO_CUMULATIVE_INCR_BACKUP
    };

    private static final ScheduleType DB_SCH_TYPES5[] = new ScheduleType[] {
            ScheduleType.DB_AUTO_FULL_BACKUP,
            ScheduleType.DB_AUTO_DIFF_INCR_BACKUP,
            ScheduleType.DB_APPLICATION_BACKUP,
            ScheduleType.UNUSED,
            ScheduleType.DB_AUTO_CUMULATIVE_INCR_BACKUP
    };

    private static final ScheduleType[] VAULT_SCHEDULE_TYPES = new ScheduleType[] {
        ScheduleType.VAULT_AUTO,
        ScheduleType.UNUSED,
        ScheduleType.UNUSED,
        ScheduleType.UNUSED,
        ScheduleType.UNUSED
    };

    private static final ScheduleType[] CATALOG_SCHEDULE_TYPES = new ScheduleType[] {
        ScheduleType.FULL,
        ScheduleType.INCR,
        ScheduleType.CATALOG_VAULT_BACKUP,
        ScheduleType.UNUSED,
        ScheduleType.CINC
    };

    private static final ScheduleType[] SQL_SCHEDULE_TYPE = new ScheduleType[] {
        ScheduleType.FULL, ScheduleType.INCR, ScheduleType.UNUSED, ScheduleType.UNUSED, ScheduleType.UNUSED,
                ScheduleType.DB_TRANSACTION_LOG_BACKUP };

    private static final ScheduleType[] DEPLOYMENT_SCHEDULE_TYPES = new ScheduleType[] {
        ScheduleType.UNUSED,ScheduleType.UNUSED,ScheduleType.UNUSED,ScheduleType.UNUSED, ScheduleType.UNUSED,
        ScheduleType.UNUSED, ScheduleType.PRECHECK, ScheduleType.STAGE, ScheduleType.INSTALL
    };

    /**
     * Rule based schedule types, indexed by policy class type (null where none apply)
     */
    private static final ScheduleType[][] RULE_BASED_SCHEDULE_TYPES = new ScheduleType[][] {
        GENERIC_SCH_TYPES,
        null,
        null,
        null,
        DB_SCH_TYPES3,
        null,
        DB_SCH_TYPES1,
        DB_SCH_TYPES2,
        GENERIC_SCH_TYPES,
        null,
        GENERIC_SCH_TYPES,
        DB_SCH_TYPES2,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        SQL_SCHEDULE_TYPE,
        GENERIC_SCH_TYPES,
        DB_SCH_TYPES4,
        DB_SCH_TYPES5,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        DB_SCH_TYPES2,
        GENERIC_SCH_TYPES,
        DB_SCH_TYPES2,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        VAULT_SCHEDULE_TYPES,
        null,
        null,
        null,
        null,
        CATALOG_SCHEDULE_TYPES,
        null,
        null,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        null,
        null,
        GENERIC_SCH_TYPES,
        null,
        DEPLOYMENT_SCHEDULE_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        GENERIC_SCH_TYPES,
        null
    };

    // schedule types for current policy
    private List<ScheduleType> scheduleTypeList = new ScheduleTypeList<>();

    // schedule types hash (key -> schedule type name, value -> supported ScheduleType)
    private Map<String, ScheduleType> scheduleTypeHash = new HashMap<>();

    // Index of each supported ScheduleType in the rule arrays and the validation list
    private static Map<ScheduleType, Integer> supportedScheduleTypes;

    /**
     * Gives the display order of the list, separate from the position indexes above.
     */
    private static Map<ScheduleType, Integer> scheduleTypesSortOrder;

    static {
        supportedScheduleTypes = new HashMap<>();
        supportedScheduleTypes.put(ScheduleType.FULL, 0);
        supportedScheduleTypes.put(ScheduleType.INCR, 1);
        supportedScheduleTypes.put(ScheduleType.UBACKUP, 2);
        supportedScheduleTypes.put(ScheduleType.UARCHIVE, 3);
        supportedScheduleTypes.put(ScheduleType.CINC, 4);
        supportedScheduleTypes.put(ScheduleType.TLOG, 5);
        supportedScheduleTypes.put(ScheduleType.PRECHECK, 6);
        supportedScheduleTypes.put(ScheduleType.STAGE, 7);
        supportedScheduleTypes.put(ScheduleType.INSTALL, 8);

        scheduleTypesSortOrder = new HashMap<>();
        scheduleTypesSortOrder.put(ScheduleType.FULL, 0);
        scheduleTypesSortOrder.put(ScheduleType.INCR, 1);
        scheduleTypesSortOrder.put(ScheduleType.CINC, 2);
        scheduleTypesSortOrder.put(ScheduleType.UBACKUP, 3);
        scheduleTypesSortOrder.put(ScheduleType.UARCHIVE, 4);
        scheduleTypesSortOrder.put(ScheduleType.TLOG, 5);
    }

    /**
     * List that pads with nulls when an element is added past its end
     */
    private static class ScheduleTypeList<E> extends ArrayList<E>
    {
        private static final long serialVersionUID = 1L;

        // override add method of list to add elements at specified index
        @Override
        public void add(int index, E element)
        {
            if (index < 0 || index > size()) {
                // fill the gap with nulls, then add element at the end
                int insertNulls = index - size();
                for (int i = 0; i < insertNulls; i++) {
                    super.add(null);
                }

                super.add(element);
            }
            else {
                super.add(index, element);
            }
        }
    }

    /**
     * constructor
     *
     * @param classType policy class type
     * @param validScheduleTypes List of validScheduleTypes
     */
    public ScheduleTypeMappings(int classType, List<Boolean> validScheduleTypes) throws ArrayIndexOutOfBoundsException
    {
        createScheduleTypeList(classType, validScheduleTypes);
    }

    /*
     * Create schedule types list for the policy
     */
    private void createScheduleTypeList(int classType, List<Boolean> validScheduleTypes)
    {
        ScheduleType[] list = null;

        try {
            // A classType outside the table is only logged, leaving list null and the mappings
            // empty; indexes whose entry is null also give an empty list.
            list = RULE_BASED_SCHEDULE_TYPES[classType];
        }
        catch (ArrayIndexOutOfBoundsException aie) {
            LOGGER.error(aie, aie);
        }

        if (Objects.nonNull(list)) {
            // iterate on map of supported schedule types i.e.;
            // key ScheduleType, value is its index
            for (Map.Entry<ScheduleType, Integer> entryScheduleType : supportedScheduleTypes.entrySet()) {
                try {
                    //default validation is true if list is not passed
                    boolean valid = true;
                    // set the location index as validation index
                    int validationIndex = entryScheduleType.getValue();
                    if (validScheduleTypes != null) {
                        // get validation value for current ScheduleType
                        valid = validScheduleTypes.get(validationIndex);
                    }

                    // skip indexes beyond this class type's schedule array
                    if (validationIndex >= list.length) {
                        continue;
                    }

                    // get ScheduleType to be added
                    ScheduleType listEntry = list[validationIndex];

                    // skip invalid, missing and unused schedule types
                    if (valid && listEntry != null && !listEntry.equals(ScheduleType.UNUSED)) {
                        // The padding list puts each type at its index with nulls in the gaps,
                        // since HashMap iteration order is not fixed; for example, adding CINC at
                        // 4 to an empty list gives [null, null, null, null, CINC].
                        scheduleTypeList.add(validationIndex, listEntry);
                        // The hash maps the name of the class-specific type to the generic key at
                        // the same index, so for DB_SCH_TYPES1 the name of DB_AUTO_FULL_BACKUP
                        // maps to FULL.
                        scheduleTypeHash.put(listEntry.getName(), entryScheduleType.getKey());
                    }
                }
                catch (ArrayIndexOutOfBoundsException aie) {
                    LOGGER.error(aie, aie);
                }
            }

            // Remove null elements which are added for invalid schedule
            // types in the list
            scheduleTypeList.removeAll(Collections.singletonList(null));

            // Sorting the schedules
            Collections.sort(scheduleTypeList, new ScheduleTypeSorter());
        }
    }

    /**
     * getter for schedule types
     *
     * @param scheduleTypeName scheduleTypeName
     * @return the matching schedule type, or null
     */
    public ScheduleType getScheduleType(String scheduleTypeName)
    {
        return scheduleTypeHash.get(scheduleTypeName);
    }

    /**
     * getter for schedule type list
     *
     * @return scheduleTypeList
     */
    public List<ScheduleType> getScheduleTypeList()
    {
        // The internal list is returned as is, so changes by the caller also change what this
        // object holds.
        return scheduleTypeList;
    }

    /**
     * setter for schedule type list
     * @param scheduleTypeList
     */
    public void setScheduleTypeList(List<ScheduleType> scheduleTypeList)
    {
        // Replacing the list does not update the name lookup in scheduleTypeHash.
        this.scheduleTypeList = scheduleTypeList;
    }

    @Override
    public String toString()
    {
        return "ScheduleTypeMappings{" +
                "scheduleTypeList=" + this.scheduleTypeList +
                '}';
    }

    /**
     * This class is used to sort ScheduleType according scheduleTypesSortOrder map
     */
    private static class ScheduleTypeSorter implements Comparator<ScheduleType>, Serializable
    {
        private static final long serialVersionUID = -3465568123426883593L;

        @Override
        public int compare(ScheduleType o1, ScheduleType o2)
        {
            final int id1 = getSortOrderByKey(o1);
            final int id2 = getSortOrderByKey(o2);
            // Ties return 0, and because the sort is stable, equal types keep their insertion
            // order.
            return id1 > id2 ? 1 : (id1 < id2 ? -1 : 0);
        }

        private int getSortOrderByKey(ScheduleType sType)
        {
            // Types absent from the sort map fall back to their own id, which can share values
            // with the 0 to 5 ranks of the mapped types.
            if (null != scheduleTypesSortOrder.get(sType)) {
                return scheduleTypesSortOrder.get(sType);
            }
            return sType.getId();
        }
    }
}
