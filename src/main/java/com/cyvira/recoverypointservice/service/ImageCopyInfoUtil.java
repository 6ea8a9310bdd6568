package com.cyvira.recoverypointservice.service;

import com.cyvira.recoveryclient.dto.ImageCopyInfo;
import com.cyvira.recoverypointserviceclient.dto.Copy;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.recoverypointserviceclient.dto.FragmentV5;

import java.util.List;

/**
 * Utility interface for getting filtered image copy information for synthesizing task information.
 */
public interface ImageCopyInfoUtil {
    /**
     * Finds the copy in the specified list of fragments matching the specified copy number.
     * @param fragments the list of fragments.
     * @param copyNumber the copy number to search for.
     * @return The copy object matching the search criteria, or null if not found.
     */
    Copy getCopyInfo(List<Fragment> fragments, int copyNumber);

    /**
     * Finds the copy in the specified list of fragments matching the specified copy number.
     * @param fragments the list of fragments.
     * @param copyNumber the copy number to search for.
     * @return The copy object matching the search criteria, or null if not found.
     */
    Copy getCopyInfoV5(List<FragmentV5> fragments, int copyNumber);

    /**
     * Determines if the IA copy matches storage selection criteria specified in the search criteria.
     * @param fragments the list of fragments belonging to the image.
     * @param searchCriteria the original availability search criteria from task.
     * @return Returns a non-zero copy number matching storage selections, null if no match, or -1
     * if the criteria specified "any" copy (fastest).
     */
    Integer findIaCopyNumberMatchingStorageSelection(List<Fragment> fragments,
                                                     ImageCopyInfo searchCriteria);

    /**
     * Determines if the copy is IA capable.
     * @param fragments the list of fragments.
     * @param copyNumber the copy number to check.
     * @return Null if the copy doesn't exist, otherwise true or false depending on if the copy is
     * IA capable.
     */
    Boolean isCopyIaCapable(List<Fragment> fragments, int copyNumber);

    /**
     * Determines if the copy is IA capable.
     * @param fragments the list of fragments.
     * @param copyNumber the copy number to check.
     * @return Null if the copy doesn't exist, otherwise true or false depending on if the copy is
     * IA capable.
     */
    Boolean isCopyIaCapableV5(List<FragmentV5> fragments, int copyNumber);

    /**
     * Converts a list of fragments into a list of deduplicated copy objects.
     * @param fragments the list of fragments.
     * @return a list of copy objects where the ProtectionRequestLists have been
     * updated for all copies having a fragment with the CONFIGURE_IA_DEFAULT_CAPTURE flag set.
     */
    List<Copy> convertFragmentListToCopyList(List<Fragment> fragments);

    /**
     * Converts a list of fragments into a list of deduplicated copy objects.
     * @param fragments the list of fragments.
     * @return a list of copy objects where the ProtectionRequestLists have been
     * updated for all copies having a fragment with the CONFIGURE_IA_DEFAULT_CAPTURE flag set.
     */
    List<Copy> convertFragmentListToCopyListV5(List<FragmentV5> fragments);


    /**
     * Updates the attributes of the given copies.
     * @param copyList the list of copies.
     * @return the list of updated copies.
     */
    List<Copy> updateCopyAttribute(List<Copy> copyList);
}
