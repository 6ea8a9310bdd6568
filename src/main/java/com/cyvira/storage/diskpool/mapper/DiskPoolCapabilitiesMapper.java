/*
 * Expands packed capability bit fields into enum constant names. map uses the base enum and mapExt
 * the extended enum, and each returns a new mutable list that is empty for zero.
 */
package com.cyvira.storage.diskpool.mapper;

import com.cyvira.storage.diskpool.util.DiskPoolCapabilityEnum;
import com.cyvira.storage.diskpool.util.DiskPoolCapabilityExEnum;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DiskPoolCapabilitiesMapper implements Mapper<Long, List<String>> {
    @Override
    public List<String> map(Long capab) {
        List<String> listDpCapabs = new ArrayList<>();
        if (capab != 0) {
            for (DiskPoolCapabilityEnum e : DiskPoolCapabilityEnum.values()) {

                // A constant is kept when any bit of its mask is set, so partial overlaps count,
                // and names follow enum declaration order.
                if ((capab & e.getBitMask()) != 0) {
                    listDpCapabs.add(e.name());
                }
            }
        }
        return listDpCapabs;
    }
    public List<String> mapExt(Long capab) {
        List<String> listDpCapabs = new ArrayList<>();
        if (capab != 0) {
            for (DiskPoolCapabilityExEnum e : DiskPoolCapabilityExEnum.values()) {

                if ((capab & e.getBitMask()) != 0) {
                    listDpCapabs.add(e.name());
                }
            }
        }
        return listDpCapabs;
    }
}
