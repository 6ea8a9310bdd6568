/*
 * Builds the table that pairs each value type id, as returned by a Helper class's static id(),
 * with the Java class to use for that type. A single static method fills a LinkedHashMap with one
 * put per pairing and returns it, so iteration follows the order in which each key was first put.
 * Some helpers, such as PolicyInfoHelper and CatalogDRInfoHelper, are put more than once. For
 * those ids the last put decides the class, while the entry keeps the position of its first put.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.DL.DiskService.DataMoverHelper;
import Symantec.NetBackup.DL.DiskService.DiskGroupHelper;
import Symantec.NetBackup.DL.DiskService.DiskGroupInfoHelper;
import Symantec.NetBackup.DL.DiskService.DiskVolumeHelper;
import Symantec.NetBackup.DL.DiskService.PropertyHelper;
import Symantec.NetBackup.DL.DiskService.StorageServerConfigItemHelper;
import Symantec.NetBackup.DL.DiskService.StorageServerCredentialsHelper;
import Symantec.NetBackup.DL.DiskService.StorageServerHelper;
import Symantec.NetBackup.DL.DiskService.StorageServerInfoHelper;
import Symantec.NetBackup.SL.BaseServiceInfoHelper;
import Symantec.NetBackup.SL.CloudMgmt.SRKeyValuePairHelper;
import Symantec.NetBackup.SL.DeviceMgmt.DriveInfoHelper;
import Symantec.NetBackup.SL.DeviceMgmt.GlobalInfoHelper;
import Symantec.NetBackup.SL.DeviceMgmt.HostInfoHelper;
import Symantec.NetBackup.SL.DeviceMgmt.NDMPHostInfoHelper;
import Symantec.NetBackup.SL.DeviceMgmt.RobotInfoHelper;
import Symantec.NetBackup.SL.HPMgmt.FimEntityHelper;
import Symantec.NetBackup.SL.HPMgmt.FimNodeHelper;
import Symantec.NetBackup.SL.HPMgmt.FimParamHelper;
import Symantec.NetBackup.SL.InterDomainMgmt.DedupServerInfoHelper;
import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfoHelper;
import Symantec.NetBackup.SL.InterDomainMgmt.SourcePropertiesHelper;
import Symantec.NetBackup.SL.InterDomainMgmt.TargetInfoHelper;
import Symantec.NetBackup.SL.LicMgmt.LicFeatureInfoHelper;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfoHelper;
import Symantec.NetBackup.SL.MediaMgmt.VolumePoolInfoHelper;
import Symantec.NetBackup.SL.MediaMgmt.VolumePoolInfo_inHelper;
import Symantec.NetBackup.SL.NCFMgmt.DiscoveryInputHelper;
import Symantec.NetBackup.SL.NCFMgmt.FailedReasonHelper;
import Symantec.NetBackup.SL.NCFMgmt.FieldHelper;
import Symantec.NetBackup.SL.NCFMgmt.NBSLFieldDataType;
import Symantec.NetBackup.SL.NCFMgmt.NBSLFieldDataTypeHelper;
import Symantec.NetBackup.SL.NCFMgmt.NBU_7_6_0.DiscoveredDataHelper;
import Symantec.NetBackup.SL.NCFMgmt.OperatorHelper;
import Symantec.NetBackup.SL.PolicyMgmt.CatalogDRInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.CopyInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.HWOSInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.GlobalAttsHelper;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.ScheduleInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.CalendarScheduleHelper;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotCapabilityInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.SnapshotConfigInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributesHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttribLongHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttribStringHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributeRulesHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyClientInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactErrorInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicySLPImpactInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyTypeAttributeHelper;
import Symantec.NetBackup.SL.PolicyMgmt.STSDetailHelper;
import Symantec.NetBackup.SL.PolicyMgmt.SchedWindowInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.SecondarySnapshotMethodHelper;
import Symantec.NetBackup.SL.PolicyMgmt.SnapshotInfoHelper;
import Symantec.NetBackup.SL.PolicyMgmt.WizardAttsHelper;
import Symantec.NetBackup.SL.ProcessInfoHelper;
import Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetailHelper;
import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitGroupInfoHelper;
import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitInfoHelper;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitQueryFacetHelper;
import Symantec.NetBackup.SL.ServiceProcessInfov1Helper;
import Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfoHelper;
import Symantec.NetBackup.SL.UnixProcessInfoHelper;
import Symantec.NetBackup.SL.UserMgmt.UserInfoHelper;
import Symantec.NetBackup.SL.Win32ProcessInfoHelper;
import Symantec.NetBackup.SL.Win32ServiceInfoHelper;
import Symantec.NetBackup.TMS.TrustMgmtInfoHelper;

import Veritas.NetBackup.NBU_7_1.HostSessionInfoHelper;

import com.cyvira.nbsl.valuetypes.BaseServiceInfoImpl;
import com.cyvira.nbsl.valuetypes.CalendarScheduleImpl;
import com.cyvira.nbsl.valuetypes.CatalogDRInfoImpl;
import com.cyvira.nbsl.valuetypes.CopyInfoImpl;
import com.cyvira.nbsl.valuetypes.DataClassificationInfoImpl;
import com.cyvira.nbsl.valuetypes.DataMoverImpl;
import com.cyvira.nbsl.valuetypes.DedupServerInfoImpl;
import com.cyvira.nbsl.valuetypes.DiscoveredDataImpl;
import com.cyvira.nbsl.valuetypes.DiscoveryInputInfo;
import com.cyvira.nbsl.valuetypes.DiskGroupImpl;
import com.cyvira.nbsl.valuetypes.DiskGroupInfoImpl;
import com.cyvira.nbsl.valuetypes.DiskVolumeImpl;
import com.cyvira.nbsl.valuetypes.DriveInfoInfo;
import com.cyvira.nbsl.valuetypes.DriveInfoInfo701;
import com.cyvira.nbsl.valuetypes.FailedReasonImpl;
import com.cyvira.nbsl.valuetypes.FieldImpl;
import com.cyvira.nbsl.valuetypes.FileDetailInfo;
import com.cyvira.nbsl.valuetypes.FimEntityInfo;
import com.cyvira.nbsl.valuetypes.FimNodeInfo;
import com.cyvira.nbsl.valuetypes.FimParamInfo;
import com.cyvira.nbsl.valuetypes.GlobalAttsImpl;
import com.cyvira.nbsl.valuetypes.GlobalInfoInfo;
import com.cyvira.nbsl.valuetypes.HWOSInfoInfo;
import com.cyvira.nbsl.valuetypes.HostInfoInfo;
import com.cyvira.nbsl.valuetypes.HostSessionInfoImpl;
import com.cyvira.nbsl.valuetypes.InterDomainStorageServerInfoImpl;
import com.cyvira.nbsl.valuetypes.LicFeatureInfoImpl;
import com.cyvira.nbsl.valuetypes.LicKeyWithTypeInfoImpl;
import com.cyvira.nbsl.valuetypes.NDMPHostInfoInfo;
import com.cyvira.nbsl.valuetypes.OperatorImpl;
import com.cyvira.nbsl.valuetypes.PolicyAttribLongImpl;
import com.cyvira.nbsl.valuetypes.PolicyAttribStringImpl;
import com.cyvira.nbsl.valuetypes.PolicyAttributeRulesImpl;
import com.cyvira.nbsl.valuetypes.PolicyAttributesImpl;
import com.cyvira.nbsl.valuetypes.PolicyAttributesInfo;
import com.cyvira.nbsl.valuetypes.PolicyClientInfoV82Impl;
import com.cyvira.nbsl.valuetypes.PolicyInfoImpl;
import com.cyvira.nbsl.valuetypes.PolicyInfoInfo;
import com.cyvira.nbsl.valuetypes.PolicySLPImpactErrorInfoImpl;
import com.cyvira.nbsl.valuetypes.PolicySLPImpactInfoImpl;
import com.cyvira.nbsl.valuetypes.PolicyTemplateAttributes;
import com.cyvira.nbsl.valuetypes.PolicyTemplateCalendarSchedule;
import com.cyvira.nbsl.valuetypes.PolicyTemplateCatalogDR;
import com.cyvira.nbsl.valuetypes.PolicyTemplateClientInfo;
import com.cyvira.nbsl.valuetypes.PolicyTemplateCopyInfo;
import com.cyvira.nbsl.valuetypes.PolicyTemplateInfo;
import com.cyvira.nbsl.valuetypes.PolicyTemplateInfoV821Impl;
import com.cyvira.nbsl.valuetypes.PolicyTemplateSchedWindowInfo;
import com.cyvira.nbsl.valuetypes.PolicyTemplateScheduleInfo;
import com.cyvira.nbsl.valuetypes.PolicyTypeAttributeImpl;
import com.cyvira.nbsl.valuetypes.ProcessInfoImpl;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.nbsl.valuetypes.ReplicationTargetInfoImpl;
import com.cyvira.nbsl.valuetypes.RobotInfoInfo;
import com.cyvira.nbsl.valuetypes.RobotInfoInfo71;
import com.cyvira.nbsl.valuetypes.SRKeyValuePairImpl;
import com.cyvira.nbsl.valuetypes.STSDetailImpl;
import com.cyvira.nbsl.valuetypes.SchedWindowInfoImpl;
import com.cyvira.nbsl.valuetypes.ScheduleInfoImpl;
import com.cyvira.nbsl.valuetypes.SecondarySnapshotMethodImpl;
import com.cyvira.nbsl.valuetypes.ServiceProcessInfov1Impl;
import com.cyvira.nbsl.valuetypes.SnapshotCapabilityInfoInfo;
import com.cyvira.nbsl.valuetypes.SnapshotConfigInfoInfo;
import com.cyvira.nbsl.valuetypes.SnapshotInfoInfo;
import com.cyvira.nbsl.valuetypes.SourcePropertiesImpl;
import com.cyvira.nbsl.valuetypes.StorageServerConfigItemImpl;
import com.cyvira.nbsl.valuetypes.StorageServerCredentialsImpl;
import com.cyvira.nbsl.valuetypes.StorageServerImpl;
import com.cyvira.nbsl.valuetypes.StorageServerInfoImpl;
import com.cyvira.nbsl.valuetypes.StorageUnitGroupInfoImpl;
import com.cyvira.nbsl.valuetypes.StorageUnitInfoImpl;
import com.cyvira.nbsl.valuetypes.StorageUnitQueryFacetInfo;
import com.cyvira.nbsl.valuetypes.TargetInfoImpl;
import com.cyvira.nbsl.valuetypes.TrustMgmtInfoImpl;
import com.cyvira.nbsl.valuetypes.UnixProcessInfoImpl;
import com.cyvira.nbsl.valuetypes.UserInfoImpl;
import com.cyvira.nbsl.valuetypes.VolumePoolInfoImpl;
import com.cyvira.nbsl.valuetypes.VolumePoolInfoInImpl;
import com.cyvira.nbsl.valuetypes.Win32ProcessInfoImpl;
import com.cyvira.nbsl.valuetypes.Win32ServiceInfoImpl;
import com.cyvira.nbsl.valuetypes.WizardAttsImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Applies to the whole class, so any use of a deprecated helper, type or id() method in the puts
 * below compiles without a deprecation warning.
 */
@SuppressWarnings("deprecation")
class ValueTypeRegistration {

  /**
   * Builds a new map on every call, with nothing cached or shared between calls. Each key comes
   * from a helper's id() at call time, and each value is a Class object, so no value type is
   * instantiated here. The result only states which class belongs to which id.
   */
  static Map<String, Class<?>> getValuetypesToRegister() {
    // A LinkedHashMap keeps the order of the puts below for anyone iterating the result, which a
    // HashMap would not. Re-putting an existing key does not move it, so an id's place in
    // iteration order is fixed by its first put.
    Map<String, Class<?>> valueTypes = new LinkedHashMap<>();
    // Each key depends only on the helper class named in the put. Two helpers with the same simple
    // name from different packages are therefore separate entries, and the code below qualifies
    // the second one in full.
    valueTypes.put(UserInfoHelper.id(), UserInfoImpl.class);

    valueTypes.put(SourcePropertiesHelper.id(), SourcePropertiesImpl.class);
    valueTypes.put(DataClassificationInfoHelper.id(), DataClassificationInfoImpl.class);
    valueTypes.put(TargetInfoHelper.id(), TargetInfoImpl.class);

    // StorageServerInfoHelper here is the DiskService one from the imports. The InterDomainMgmt
    // helper of the same simple name is written out in full further down.
    valueTypes.put(StorageServerInfoHelper.id(), StorageServerInfoImpl.class);
    valueTypes.put(StorageServerConfigItemHelper.id(), StorageServerConfigItemImpl.class);
    valueTypes.put(DataMoverHelper.id(), DataMoverImpl.class);
    valueTypes.put(StorageServerHelper.id(), StorageServerImpl.class);
    valueTypes.put(StorageServerCredentialsHelper.id(), StorageServerCredentialsImpl.class);
    valueTypes.put(PropertyHelper.id(), PropertyImpl.class);
    valueTypes.put(FailedReasonHelper.id(), FailedReasonImpl.class);

    valueTypes.put(DiskGroupHelper.id(), DiskGroupImpl.class);
    valueTypes.put(DiskGroupInfoHelper.id(), DiskGroupInfoImpl.class);
    valueTypes.put(DiskVolumeHelper.id(), DiskVolumeImpl.class);

    // Both storage unit helpers come from the STUMgmt NBU_7_5 package, while the query facet
    // helper at the end of the method comes from STUMgmt itself.
    valueTypes.put(StorageUnitInfoHelper.id(), StorageUnitInfoImpl.class);
    valueTypes.put(StorageUnitGroupInfoHelper.id(), StorageUnitGroupInfoImpl.class);

    valueTypes.put(LicKeyWithTypeInfoHelper.id(), LicKeyWithTypeInfoImpl.class);
    valueTypes.put(LicFeatureInfoHelper.id(),LicFeatureInfoImpl.class);
    // The process and service info helpers each get their own entry and class, so every variant id
    // resolves to its own implementation rather than sharing one.
    valueTypes.put(ServiceProcessInfov1Helper.id(), ServiceProcessInfov1Impl.class);
    valueTypes.put(ProcessInfoHelper.id(), ProcessInfoImpl.class);
    valueTypes.put(BaseServiceInfoHelper.id(), BaseServiceInfoImpl.class);
    valueTypes.put(Win32ServiceInfoHelper.id(), Win32ServiceInfoImpl.class);
    valueTypes.put(UnixProcessInfoHelper.id(), UnixProcessInfoImpl.class);
    valueTypes.put(Win32ProcessInfoHelper.id(), Win32ProcessInfoImpl.class);

    // MSDP
    valueTypes.put(HostSessionInfoHelper.id(), HostSessionInfoImpl.class);
    valueTypes.put(ReplicationTargetInfoHelper.id(), ReplicationTargetInfoImpl.class);
    // Written fully qualified because the simple name StorageServerInfoHelper is bound to the
    // DiskService import used earlier. This adds a second key, mapped to
    // InterDomainStorageServerInfoImpl rather than StorageServerInfoImpl.
    valueTypes.put(Symantec.NetBackup.SL.InterDomainMgmt.StorageServerInfoHelper.id(), InterDomainStorageServerInfoImpl.class);
    valueTypes.put(DedupServerInfoHelper.id(), DedupServerInfoImpl.class);

    valueTypes.put(SRKeyValuePairHelper.id(), SRKeyValuePairImpl.class);
    // FileDetailHelper is the RecoveryMgmt NBU_7_7_0 helper from the imports. It maps to a class
    // ending in Info rather than Impl, as the names stand.
    valueTypes.put(FileDetailHelper.id(), FileDetailInfo.class);

    //Policy Template 
    // A later put with the same id replaces the earlier mapping.
    valueTypes.put(PolicyInfoHelper.id(), PolicyTemplateInfo.class);
    // Qualified because PolicyInfoHelper on its own refers to the PolicyMgmt import. This
    // NBU_8_2_1 helper is a separate key that no later put in this method touches again.
    valueTypes.put(Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_1.PolicyInfoHelper.id(), PolicyTemplateInfoV821Impl.class);
    // PolicyAttributesHelper on its own is the NBU_9_1_0 import, the same helper used again in the
    // Policy block below.
    valueTypes.put(PolicyAttributesHelper.id(), PolicyTemplateAttributes.class);
    valueTypes.put(CatalogDRInfoHelper.id(), PolicyTemplateCatalogDR.class);
    // PolicyClientInfoHelper on its own is the PolicyMgmt import. The NBU_8_2_0 helper in the
    // Policy block is written out in full and is a different key.
    valueTypes.put(PolicyClientInfoHelper.id(), PolicyTemplateClientInfo.class);
    // ScheduleInfoHelper is the NBU_7_5_0 import and CalendarScheduleHelper the NBU_7_6_0 import.
    // Both are reused in the Policy block below.
    valueTypes.put(ScheduleInfoHelper.id(), PolicyTemplateScheduleInfo.class);
    valueTypes.put(CopyInfoHelper.id(), PolicyTemplateCopyInfo.class);
    valueTypes.put(SchedWindowInfoHelper.id(), PolicyTemplateSchedWindowInfo.class);
    valueTypes.put(CalendarScheduleHelper.id(), PolicyTemplateCalendarSchedule.class);

    //Policy
    valueTypes.put(Symantec.NetBackup.SL.PolicyMgmt.NBU_8_2_0.PolicyClientInfoHelper.id(), PolicyClientInfoV82Impl.class);

    valueTypes.put(PolicyAttributeRulesHelper.id(), PolicyAttributeRulesImpl.class);
    valueTypes.put(PolicyTypeAttributeHelper.id(), PolicyTypeAttributeImpl.class);
    valueTypes.put(PolicyAttribLongHelper.id(), PolicyAttribLongImpl.class);
    valueTypes.put(PolicyAttribStringHelper.id(), PolicyAttribStringImpl.class);
    // GlobalAttsHelper comes from PolicyMgmt NBU_7_5_0 and is unrelated to the DeviceMgmt
    // GlobalInfoHelper registered later.
    valueTypes.put(GlobalAttsHelper.id(), GlobalAttsImpl.class);
    valueTypes.put(WizardAttsHelper.id(), WizardAttsImpl.class);
    // This put and those through 232 use the same helpers as the template block above. Each one
    // replaces the class stored there with the class named here, while the key keeps its earlier
    // place in iteration order. For example, after 227 the CatalogDRInfoHelper id maps to
    // CatalogDRInfoImpl. The PolicyInfoHelper id is replaced once more further down.
    valueTypes.put(PolicyInfoHelper.id(), PolicyInfoImpl.class);
    valueTypes.put(PolicyAttributesHelper.id(), PolicyAttributesImpl.class);
    valueTypes.put(CatalogDRInfoHelper.id(), CatalogDRInfoImpl.class);
    // VolumePoolInfoHelper and the VolumePoolInfo_inHelper put a few lines below are different
    // helpers, so they form two keys with two classes.
    valueTypes.put(VolumePoolInfoHelper.id(), VolumePoolInfoImpl.class);
    valueTypes.put(ScheduleInfoHelper.id(), ScheduleInfoImpl.class);
    valueTypes.put(CopyInfoHelper.id(), CopyInfoImpl.class);
    valueTypes.put(SchedWindowInfoHelper.id(), SchedWindowInfoImpl.class);
    valueTypes.put(CalendarScheduleHelper.id(), CalendarScheduleImpl.class);

    valueTypes.put(STSDetailHelper.id(), STSDetailImpl.class);
    valueTypes.put(VolumePoolInfo_inHelper.id(), VolumePoolInfoInImpl.class);
    // The three HPMgmt Fim helpers map to classes ending in Info, each a separate key.
    valueTypes.put(FimNodeHelper.id(), FimNodeInfo.class);
    valueTypes.put(FimEntityHelper.id(), FimEntityInfo.class);
    valueTypes.put(FimParamHelper.id(), FimParamInfo.class);

    //Retention Scenario
    valueTypes.put(PolicySLPImpactInfoHelper.id(), PolicySLPImpactInfoImpl.class);
    valueTypes.put(PolicySLPImpactErrorInfoHelper.id(), PolicySLPImpactErrorInfoImpl.class);

    // Snap Nasty API
    valueTypes.put(SnapshotInfoHelper.id(), SnapshotInfoInfo.class);
    // Qualified because the simple name PolicyAttributesHelper is bound to the NBU_9_1_0 import.
    // This is the PolicyMgmt helper, a different class from the one used at 208 and 226.
    valueTypes.put(Symantec.NetBackup.SL.PolicyMgmt.PolicyAttributesHelper.id(), PolicyAttributesInfo.class);
    // This is the third put for the PolicyMgmt PolicyInfoHelper id and the last one in the method,
    // so PolicyInfoInfo is the class the returned map holds for it. The entry still iterates at
    // the position of the template block's first put.
    valueTypes.put(PolicyInfoHelper.id(), PolicyInfoInfo.class);
    // Both snapshot capability and config helpers come from the PolicyMgmt NBU_8_2_1 package,
    // while SnapshotInfoHelper and HWOSInfoHelper come from PolicyMgmt itself.
    valueTypes.put(SnapshotCapabilityInfoHelper.id(), SnapshotCapabilityInfoInfo.class);
    valueTypes.put(SnapshotConfigInfoHelper.id(), SnapshotConfigInfoInfo.class);
    valueTypes.put(HWOSInfoHelper.id(), HWOSInfoInfo.class);
    valueTypes.put(SecondarySnapshotMethodHelper.id(), SecondarySnapshotMethodImpl.class);
    
    //NCF 
    valueTypes.put(FieldHelper.id(), FieldImpl.class);
    valueTypes.put(OperatorHelper.id(), OperatorImpl.class);
    // Unlike the other entries, the value here is NBSLFieldDataType from the same NCFMgmt package
    // as its helper, not a class from com.cyvira.nbsl.valuetypes.
    valueTypes.put(NBSLFieldDataTypeHelper.id(), NBSLFieldDataType.class);
    
    //Trust Manager type
    valueTypes.put(TrustMgmtInfoHelper.id(), TrustMgmtInfoImpl.class);

    //Device Manager APIs types.
    valueTypes.put(GlobalInfoHelper.id(), GlobalInfoInfo.class);
    // The plain DeviceMgmt DriveInfoHelper maps to DriveInfoInfo. The NBU_7_0_1 helper on the next
    // line has to be fully qualified and maps to its own class, DriveInfoInfo701.
    valueTypes.put(DriveInfoHelper.id(), DriveInfoInfo.class);
    valueTypes.put(Symantec.NetBackup.SL.DeviceMgmt.NBU_7_0_1.DriveInfoHelper.id(), DriveInfoInfo701.class);
    valueTypes.put(RobotInfoHelper.id(), RobotInfoInfo.class);
    // Qualified for the same reason as the NBU_7_0_1 drive helper. The NBU_7_1 robot id gets
    // RobotInfoInfo71, while the plain RobotInfoHelper id keeps RobotInfoInfo.
    valueTypes.put(Symantec.NetBackup.SL.DeviceMgmt.NBU_7_1.RobotInfoHelper.id(), RobotInfoInfo71.class);
    valueTypes.put(HostInfoHelper.id(), HostInfoInfo.class);
    valueTypes.put(NDMPHostInfoHelper.id(), NDMPHostInfoInfo.class);

    //NCF 
    valueTypes.put(DiscoveredDataHelper.id(), DiscoveredDataImpl.class);
    // DiscoveredDataHelper is the NCFMgmt NBU_7_6_0 import, while DiscoveryInputHelper comes from
    // NCFMgmt itself. They form two separate keys registered one after the other.
    valueTypes.put(DiscoveryInputHelper.id(), DiscoveryInputInfo.class);
    
    //storage unit query facet
    valueTypes.put(StorageUnitQueryFacetHelper.id(), StorageUnitQueryFacetInfo.class);
    
    // Returns the map that was filled here, not a copy, so a caller may change it. Because every
    // call builds a new map, such changes never reach later callers.
    return valueTypes;
  }
}
