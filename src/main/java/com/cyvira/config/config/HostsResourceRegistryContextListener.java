package com.cyvira.config.config;

import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.dto.BpconfigResourceType;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostRequestDto;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostResourceType;
import com.cyvira.config.agentlesshosts.dto.AgentlessHostResponseDto;
import com.cyvira.config.agentlesshosts.dto.CachedAgentlessHostResponseDto;
import com.cyvira.config.bannerinfo.dto.LoginBannerInfoDTO;
import com.cyvira.config.bannerinfo.dto.LoginBannerInfoResourceType;
import com.cyvira.config.cct.dto.AdditionalCdpHostInfo;
import com.cyvira.config.cct.dto.CctHostDto;
import com.cyvira.config.cct.dto.CctHostRequestDto;
import com.cyvira.config.cct.dto.CctHostResourceType;
import com.cyvira.config.hosts.beans.HostCertificateMappingDto;
import com.cyvira.config.hosts.beans.HostCertificateReportDto;
import com.cyvira.config.hosts.beans.HostPendingRenewalDTO;
import com.cyvira.config.iscsisetting.dto.ISCSISettingDto;
import com.cyvira.config.iscsisetting.dto.ISCSISettingResourceType;
import com.cyvira.config.mediaserver.dto.MediaServerDto;
import com.cyvira.config.mediaserver.dto.MediaServerResource;
import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;
import com.cyvira.config.ndmp.dto.NdmpHostDto;
import com.cyvira.config.ndmp.dto.NdmpVolumeDto;
import com.cyvira.config.paf.dto.PafResourceType;
import com.cyvira.config.paf.dto.PafServiceRegistrationRequestDto;
import com.cyvira.config.paf.dto.PafServiceRegistrationResponseDto;
import com.cyvira.config.remoteservercacert.dto.RemoteServerCacertDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitResourceType;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateDto;
import com.cyvira.config.servers.cpserver.dto.CpExtensionDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerCACertDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.cpserver.dto.CpServerResourceType;
import com.cyvira.config.servers.cpserver.dto.CpServerTokenDTO;
import com.cyvira.config.servers.cpserver.dto.NasArrayHeadDTO;
import com.cyvira.config.servers.cpserver.dto.NasVolumeDTO;
import com.cyvira.config.servers.dto.MSDPServerCaCertHashDto;
import com.cyvira.config.servers.dto.MSDPServerDto;
import com.cyvira.config.servers.dto.MSDPServerDtoV6;
import com.cyvira.config.servers.dto.MSDPWebServerCertDto;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.config.servers.dto.ValidateCredDto;
import com.cyvira.config.servers.dto.VmwareAccessHostDto;
import com.cyvira.config.servers.resource.VmServerResourceV2;
import com.cyvira.config.smtp.dto.SMTPConfigurationDto;
import com.cyvira.config.smtp.dto.SMTPResourceType;
import com.cyvira.configclient.accesshosts.dto.AccessHostRequestDto;
import com.cyvira.configclient.accesshosts.dto.AccessHostResponseDto;
import com.cyvira.configclient.usersessions.dto.IdleSessionConfigDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.paf.infra.dto.PafInfraResourceType;
import com.cyvira.paf.infra.dto.PafNotifyStateRequestDto;
import com.cyvira.security.certificate.beans.HostMappings;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON:API types of the host, server and system configuration services: the request bodies by type name, and
 * every resource they answer with.
 */
public class HostsResourceRegistryContextListener extends ResourceRegistryContextListener {

    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        Map<String, Class<? extends CyviRaSerializable>> types = new HashMap<>();
        types.put("accessHostRequest", AccessHostRequestDto.class);
        types.put(AgentlessHostResourceType.AGENTLESS_HOST_REQUEST, AgentlessHostRequestDto.class);
        types.put(BpconfigResourceType.HOST_CONFIGURATION_TYPE, BpconfigDto.class);
        types.put(CctHostResourceType.CCT_CONFIG_HOST_REQUEST_TYPE, CctHostRequestDto.class);
        types.put(CpServerResourceType.CPSERVER_TYPE, CpServerInfoDTO.class);
        types.put(CpServerResourceType.CPSERVER_EXTENSION_TYPE, CpExtensionDTO.class);
        types.put(ISCSISettingResourceType.ISCSI_SETTING, ISCSISettingDto.class);
        types.put(IdleSessionConfigDto.TYPE, IdleSessionConfigDto.class);
        types.put(LoginBannerInfoResourceType.LOGIN_BANNER_INFO_TYPE, LoginBannerInfoDTO.class);
        types.put(MediaServerResource.MEDIA_SERVER_TYPE, MediaServerDto.class);
        types.put("msdpServerCACertHash", MSDPServerCaCertHashDto.class);
        types.put("saveMsdpWebServerCert", MSDPWebServerCertDto.class);
        types.put("ndmpHost", NdmpHostDto.class);
        types.put(PafResourceType.PAF_SERVICE_REGISTRATION_TYPE, PafServiceRegistrationRequestDto.class);
        types.put(PafInfraResourceType.PAF_SERVICE_NOTIFY_STATE_TYPE, PafNotifyStateRequestDto.class);
        types.put("hostMappingsDetails", HostMappings.class);
        types.put(SMTPResourceType.SMTP_CONFIGURATION_TYPE, SMTPConfigurationDto.class);
        types.put("trustedMasterServer", TrustedMasterServerDto.class);
        types.put(ResourceLimitResourceType.RESOURCE_LIMIT_TYPE, ResourceLimitDto.class);
        return types;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        return new Class[] {AccessHostResponseDto.class, AgentlessHostResponseDto.class,
            CachedAgentlessHostResponseDto.class, AdditionalCdpHostInfo.class, CctHostDto.class,
            HostCertificateMappingDto.class, HostCertificateReportDto.class, HostPendingRenewalDTO.class,
            MediaServerDto.class, MQBrokerConfigResponse.class, NdmpVolumeDto.class,
            PafServiceRegistrationResponseDto.class, RemoteServerCacertDto.class, ResourceLimitTemplateDto.class,
            CpServerCACertDTO.class, CpServerTokenDTO.class, NasArrayHeadDTO.class, NasVolumeDTO.class,
            MSDPServerDto.class, MSDPServerDtoV6.class, ValidateCredDto.class, VmwareAccessHostDto.class,
            VmServerResourceV2.class};
    }
}
