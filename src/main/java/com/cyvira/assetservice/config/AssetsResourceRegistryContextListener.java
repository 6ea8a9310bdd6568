package com.cyvira.assetservice.config;

import com.cyvira.assetdbclient.asset.dto.AssetCleanupDto;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusListDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupPreviewDto;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The JSON:API request bodies of the asset service, asset database and asset group controllers, each under the
 * type name of its {@link Type} annotation.
 */
public class AssetsResourceRegistryContextListener extends ResourceRegistryContextListener {

    private static final Class<? extends CyviRaSerializable>[] REQUEST_TYPES = new Class[] {
            QueryRequestDto.class, AssetDto.class, AssetCleanupDto.class, AssetLastBackupStatusListDto.class,
            AssetGroupDto.class, AssetGroupPreviewDto.class };

    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        return Arrays.stream(REQUEST_TYPES).collect(Collectors.toMap(type -> type.getAnnotation(Type.class).value(),
                type -> type));
    }

    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        return REQUEST_TYPES;
    }
}
