package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.vmware.exception.SubscriptionExistsException;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;

import java.util.List;
import java.util.Optional;

/**
 * Provides Asset Group storing and fetching operations for the VMware asset.
 */
public interface VMwareAssetGroupRepository {

    /**
     * Shared select statement for asset group queries.
     */
    String VM_AST_QUERY_GROUP_SELECT = "select distinct assetgroup from AssetGroup assetgroup";
    /**
     * Interface fields are implicitly public static final. This literal is the same workload name
     * the migration code matches and sets on assets.
     */
    String VM_WORKLOAD_TYPE = "VMware";

    /**
     * Gets count of VMware Asset groups.
     *
     * @param cq    criteria query to filter the asset groups.
     * @return Total count of asset groups.
     */
    Long getAssetGroupsCount(VMwareCriteriaQuery cq);

    /**
     * Gets all VMware asset groups from the database.
     *
     * @param startIndex     record to start the fetch.
     * @param pageSize       number of asset groups to fetch.
     * @param cq             criteria query to filter the asset groups.
     * @return AssetGroup list.
     */
    List<AssetGroup> getAssetGroups(int startIndex, int pageSize, VMwareCriteriaQuery cq);

    /**
     * Returns asset group by id.
     *
     * @param assetGroupId            asset group id.
     * @return AssetGroup based on the asset Group ID.
     */
    Optional<AssetGroup> getAssetGroupById(final String assetGroupId);

    /**
     * Saves given asset group into database.
     *
     * @param assetGroup        asset group object
     * @param assetGroupVersion asset group version
     * @return AssetGroup after creating asset group
     */
    AssetGroup saveAssetGroup(AssetGroup assetGroup, String assetGroupVersion);

    /**
     * Deletes VMware asset group by Asset group id.
     *
     * @param assetGroup to delete
     * @throws AssetServiceException         exception occurred.
     */
    void deleteAssetGroupById(AssetGroup assetGroup) throws AssetServiceException, SubscriptionExistsException;

    /**
     * Checks if a group name exists for category vmgroup. Used to determine if groupName to be unique.
     *
     * @param groupName Name of the group to check.
     * @return true if group exists, else false
     */
    boolean checkIfGroupNameExists(String groupName);

    /**
     * Finds existing VMware asset group by groupName.
     *
     * @param groupName name of asset group
     * @return Optional Asset Group.
     */
    Optional<AssetGroup> findExistingVmwareAssetGroup(String groupName);

    /**
     * Method which updates vmware dynamic asset group.
     * @param assetGroup Asset group
     * @param assetGroupVersion Version
     * @return AssetGroup
     */
    AssetGroup updateAssetGroup(AssetGroup assetGroup, String assetGroupVersion);
    
    /**
     * Retrieves the protection plan details of an asset group.
     *
     * @param assetGroupId Id of the asset group.
     * @param protectionPlanId Id of the protection plan subscription.
     * @return optional active protection details of the asset group.
     */
    Optional<AssetGroupActiveProtectionDetails> findExistingAssetGroupProtection(
            String assetGroupId, String protectionPlanId);

    /**
     * Stores active protection details of protection plan in the database.
     *
     * @param activeProtectionDetails active protection details of the protection plan.
     * @return AssetGroupActiveProtectionDetails that is saved in database
     */
    AssetGroupActiveProtectionDetails createAssetGroupProtection(AssetGroupActiveProtectionDetails activeProtectionDetails);

    /**
     * Updates the protection details of an asset group.
     *
     * @param activeProtectionDetails the updated protection details.
     * @return The updated {@link AssetGroupActiveProtectionDetails}.
     */
    AssetGroupActiveProtectionDetails updateAssetGroupProtection(AssetGroupActiveProtectionDetails activeProtectionDetails);

    /**
     * Removes active protection details of asset group
     *
     * @param activeProtection active protection record of multiple protection plans
     */
    void removeActiveProtection(AssetGroupActiveProtectionDetails activeProtection);
}
