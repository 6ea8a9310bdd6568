/*
 * Builds details for every AppServerType once, in its constructor, and hands them out by type.
 * Each constant's description class goes through AppServerAnnotationProcessor. A class that lacks
 * AppServer therefore makes construction of this component fail.
 */
package com.cyvira.assetdb.assetgroup.service.appserver.provider;

import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.exception.NBStatusCodeRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AppServerProvider {
    private Map<AppServerType, AppServerDetails> appServerDetails = new EnumMap<>(AppServerType.class);

    public AppServerProvider() {
        AppServerAnnotationProcessor appServerAnnotationProcessor = new AppServerAnnotationProcessor();

        for (AppServerType appServerType : AppServerType.values()) {
            Class clazz = appServerType.getAppServerTypeClass();

            AppServerDetails appServerDetail = appServerAnnotationProcessor.getAppServerDetailsForClass(clazz);
            // The entry is keyed by the annotation's type, not by the loop constant. If a class
            // names another kind, that kind's entry is overwritten and the loop constant gets no
            // entry.
            this.appServerDetails.put(appServerDetail.getAppServerType(), appServerDetail);
        }
    }

    public AppServerDetails getAppServerDetails(AppServerType appServerType) {
        // An absent type raises a localized error instead of returning null.
        if (!appServerDetails.containsKey(appServerType)) {
            throw new NBStatusCodeRuntimeException(
                    new LocalizableMessage("assetdb.error.assetGroup.CannotFindAppServerDetails", new String[] {appServerType.toString()}));
        }
        return appServerDetails.get(appServerType);
    }
}
