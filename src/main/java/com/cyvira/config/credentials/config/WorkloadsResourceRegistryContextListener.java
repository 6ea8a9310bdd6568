package com.cyvira.config.credentials.config;

import com.cyvira.config.credentials.model.credential.CredentialContentDto;
import com.cyvira.config.credentials.model.credential.CredentialDto;
import com.cyvira.config.credentials.model.credential.CredentialRequest;
import com.cyvira.config.mssql.dto.MSSQLAvailabilityGroupDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseFileDto;
import com.cyvira.config.mssql.dto.MSSQLFilegroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceGroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceGroupRelationshipDataDto;
import com.cyvira.config.oracle.dto.AutoInstanceRegistrationDto;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.InstanceGroupPersistDto;
import com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto;
import com.cyvira.config.oracle.dto.OracleCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleDataFilesDto;
import com.cyvira.config.oracle.dto.OracleDatabaseDto;
import com.cyvira.config.oracle.dto.OracleDatabaseFullDto;
import com.cyvira.config.oracle.dto.OracleDatabasePatchRequestDto;
import com.cyvira.config.oracle.dto.OracleDumpAreaDto;
import com.cyvira.config.oracle.dto.OracleInstanceDto;
import com.cyvira.config.oracle.dto.OracleInstanceGroupCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleInstanceGroupNameDto;
import com.cyvira.config.oracle.dto.OraclePDBSDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationDto;
import com.cyvira.config.oracle.dto.OracleRACCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleRACDto;
import com.cyvira.config.oracle.dto.OracleRequestInstanceDto;
import com.cyvira.config.oracle.dto.OracleTableSpacesDto;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.config.rhv.dto.RhvEntityDto;
import com.cyvira.config.rhv.dto.RhvStorageDomainDto;
import com.cyvira.config.snapshotprovider.dto.CloudPointAssetDTO;
import com.cyvira.config.snapshotprovider.dto.ConfigureHostedAppsRequestDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainResourceDTO;
import com.cyvira.config.snapshotprovider.dto.ConfiguredPluginOutDTO;
import com.cyvira.config.snapshotprovider.dto.ConnectVMConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.dto.ConnectVMsRequestDTO;
import com.cyvira.config.snapshotprovider.dto.HostedAppConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTO;
import com.cyvira.config.snapshotprovider.dto.PluginInfoDTOV3;
import com.cyvira.config.snapshotprovider.dto.azure.ResourceGroupNBResourceDTO;
import com.cyvira.config.vmware.model.dto.DiscoveryQueryTestResultDto;
import com.cyvira.config.vmware.model.dto.DiscoveryQueryTestResultResponseDto;
import com.cyvira.config.vmware.model.dto.InitiateTestQueryRequest;
import com.cyvira.config.vmware.model.dto.InitiateTestQueryResultDto;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldValuesDto;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldValuesRequest;
import com.cyvira.config.vmware.model.dto.QueryBuilderFieldsDto;
import com.cyvira.config.vmware.model.dto.ValidateQuerySyntaxRequestDto;
import com.cyvira.config.vmware.model.dto.ValidateQuerySyntaxResponseDto;
import com.cyvira.config.vmware.model.dto.VcenterEntityDto;
import com.cyvira.config.vmware.model.dto.VcenterEntitySummaryDto;
import com.cyvira.config.vmware.model.dto.VmwareDatastoreDto;
import com.cyvira.config.vmware.model.dto.VmwareNetworkDto;
import com.cyvira.config.vmware.model.dto.VmwareResourcePoolDto;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.model.CredentialSchemaResponse;
import com.cyvira.configclient.credentials.model.KeyDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON:API types of the workload configuration (Oracle, SQL Server, VMware, RHV, snapshot providers) and
 * credential services: the request bodies by type name, and every resource they answer with.
 */
public class WorkloadsResourceRegistryContextListener extends ResourceRegistryContextListener {

    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        Map<String, Class<? extends CyviRaSerializable>> types = new HashMap<>();
        types.put("credentialRequest", CredentialRequest.class);
        types.put("credentialSchemaRequest", CredentialSchemaRequest.class);
        types.put("accessCredentialRequest", KeyDto.class);
        types.put("appconfigure", ConfigureHostedAppsRequestDTO.class);
        types.put("plugininstance", ConfiguredPluginOutDTO.class);
        types.put("vmconnect", ConnectVMsRequestDTO.class);
        types.put("oracleAutoInstanceRegistration", AutoInstanceRegistrationDto.class);
        types.put("oracleInstanceGroup", InstanceGroupPersistDto.class);
        types.put("instanceGroup", InstanceGroupDto.class);
        types.put("oracleRACCredsValidation", OracleRACCredsValidationDto.class);
        types.put("oracleDatabase", OracleDatabaseDto.class);
        types.put("patchDatabase", OracleDatabasePatchRequestDto.class);
        types.put("oracleRequestInstance", OracleRequestInstanceDto.class);
        types.put("initiateTestQueryRequest", InitiateTestQueryRequest.class);
        types.put("getQueryBuilderFieldValuesRequest", QueryBuilderFieldValuesRequest.class);
        types.put("validateQuerySyntaxRequest", ValidateQuerySyntaxRequestDto.class);
        return types;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        return new Class[] {CredentialResponse.class, CredentialSchemaResponse.class, CredentialDto.class,
            CredentialContentDto.class, OracleCopyAreaInfoDto.class, OracleCredsValidationResponseDto.class,
            OracleDataFilesDto.class, OracleDatabaseFullDto.class, OracleDumpAreaDto.class, OracleInstanceDto.class,
            OracleInstanceGroupCredsValidationResponseDto.class, OracleInstanceGroupNameDto.class, OraclePDBSDto.class,
            OracleRACCredsValidationResponseDto.class, OracleRACDto.class, OracleTableSpacesDto.class,
            PolicyNameDto.class, MSSQLAvailabilityGroupDto.class, MSSQLDatabaseDto.class, MSSQLDatabaseFileDto.class,
            MSSQLFilegroupDto.class, MSSQLInstanceDto.class, MSSQLInstanceGroupDto.class,
            MSSQLInstanceGroupRelationshipDataDto.class, DiscoveryQueryTestResultDto.class,
            DiscoveryQueryTestResultResponseDto.class, InitiateTestQueryResultDto.class, QueryBuilderFieldValuesDto.class,
            QueryBuilderFieldsDto.class, ValidateQuerySyntaxResponseDto.class, VcenterEntityDto.class,
            VcenterEntitySummaryDto.class, VmwareDatastoreDto.class, VmwareNetworkDto.class,
            VmwareResourcePoolDto.class, RhvEntityDto.class, RhvStorageDomainDto.class, CloudPointAssetDTO.class,
            ConfiguredDomainResourceDTO.class, ConnectVMConfDetailsResponseDTO.class,
            HostedAppConfDetailsResponseDTO.class, PluginInfoDTO.class, PluginInfoDTOV3.class,
            ResourceGroupNBResourceDTO.class};
    }
}
