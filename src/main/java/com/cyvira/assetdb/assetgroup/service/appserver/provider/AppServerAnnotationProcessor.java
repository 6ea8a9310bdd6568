/*
 * Builds AppServerDetails from a description class by reflection. getAppServerDetailsForClass
 * reads the class-level AppServer annotation to get the kind and the RBAC object type. It then
 * turns every declared field into an AppServerAttributeDetails keyed by field name.
 * AssetGroupProperty values are copied only for fields that carry that annotation.
 */
package com.cyvira.assetdb.assetgroup.service.appserver.provider;

import com.cyvira.assetdb.assetgroup.service.appserver.annotation.AppServer;
import com.cyvira.assetdb.assetgroup.service.appserver.annotation.AssetGroupProperty;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.lang.reflect.Field;

import org.springframework.core.annotation.AnnotationUtils;

public class AppServerAnnotationProcessor {

    private static final Class<AppServer> APPSERVER = AppServer.class;
    private static final Class<AssetGroupProperty> ASSETGROUPPROPERTY = AssetGroupProperty.class;
    private static final ILogger LOGGER = LoggerFactory.getLogger(AppServerAnnotationProcessor.class);

    public AppServerAnnotationProcessor() {
    }

    public AppServerDetails getAppServerDetailsForClass(Class<?> clazz) {
        // Spring's AnnotationUtils also finds the annotation when it is present as a
        // meta-annotation, not only when it is declared directly.
        AppServer appServer = AnnotationUtils.getAnnotation(clazz, APPSERVER);

        // A missing annotation is treated as a configuration error: it is logged and thrown
        // instead of returning partial details.
        if (null == appServer) {
            LOGGER.error("Could not find AppServer annotation on class: " + clazz.getName());
            throw new BadConfigurationException(new LocalizableMessage("assetdb.error.assetGroup.NoAppServerAnnotation", new String[] {clazz.getName()}));
        }

        AppServerDetails appServerDetails = new AppServerDetails();
        appServerDetails.setAppServerType(appServer.type());
        appServerDetails.setRbacObjectType(appServer.rbacObjectType());

        // getDeclaredFields returns this class's own fields, including private ones, but not
        // inherited fields, and in no guaranteed order.
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
            AppServerAttributeDetails appServerAttributeDetails = getAppServerAttributeDetails(field);

            // Every field gets an entry, annotated or not; for example, serverType yields an entry
            // that holds only its name.
            appServerDetails.setAppServerAttribute(field.getName(), appServerAttributeDetails);
        }

        return appServerDetails;
    }

    private AppServerAttributeDetails getAppServerAttributeDetails(Field field) {
        AppServerAttributeDetails appServerAttributeDetails = new AppServerAttributeDetails();
        appServerAttributeDetails.setAttributeName(field.getName());

        AssetGroupProperty assetGroupProperty = AnnotationUtils.getAnnotation(field, ASSETGROUPPROPERTY);
        // Without the annotation, the display name, asset attribute and constraint column stay
        // null. With it but no assetPropertyName, the asset attribute is the empty default.
        if (null != assetGroupProperty) {
            appServerAttributeDetails.setDisplayName(assetGroupProperty.name());
            appServerAttributeDetails.setAssetAttribute(assetGroupProperty.assetPropertyName());
            appServerAttributeDetails.setFilterConstraintColumnName(assetGroupProperty.filterConstraintField());
        }

        return appServerAttributeDetails;
    }
}
