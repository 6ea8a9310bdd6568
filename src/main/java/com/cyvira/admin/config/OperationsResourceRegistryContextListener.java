/*
 * Tells the serialization layer which class each JSON:API request body type name is read into, and
 * which classes may appear in responses, for the operations services. The map holds request types
 * only; job versions, reports, packages and the other answers are listed separately as resource
 * types. A fresh map and array are built on each call. A type name must appear in the map to be
 * read as a request body, and a class must be in the array, or be a map value, to be known as a
 * resource.
 */
package com.cyvira.admin.config;

import com.cyvira.reports.dto.ReportDataDto;
import com.cyvira.reports.dto.ReportDto;
import com.cyvira.admin.deploynow.dto.DeployNowNonPolicyRequestDto;
import com.cyvira.admin.deploynow.dto.DeployNowPolicyRequestDto;
import com.cyvira.admin.hosts.dto.ProcessDto;
import com.cyvira.admin.hosts.dto.ServiceDto;
import com.cyvira.admin.manualbackup.dto.BackupRequestDto;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.adminclient.jobs.dto.JobCacheDiagnosticsDto;
import com.cyvira.adminclient.jobs.dto.JobCountDto;
import com.cyvira.adminclient.jobs.dto.JobDto;
import com.cyvira.adminclient.jobs.dto.JobDtoV2;
import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobDtoV4;
import com.cyvira.adminclient.jobs.dto.JobDtoV5;
import com.cyvira.adminclient.jobs.dto.JobFileListResponse;
import com.cyvira.adminclient.jobs.dto.JobProgressLogsEntryDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobResourceType;
import com.cyvira.adminclient.jobs.dto.JobTryAttemptResponse;
import com.cyvira.adminclient.jobs.dto.JobTryLogResponse;
import com.cyvira.eventlog.EventLogConstants;
import com.cyvira.deployment.packages.dto.CreatePackageDetailsDto;
import com.cyvira.deployment.packages.dto.PackageInfoDto;
import com.cyvira.deployment.packages.dto.PackageResourceType;
import com.cyvira.eventlog.dto.messages.MessagesDto;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.dto.notifications.EventsResponseDto;
import com.cyvira.eventlog.dto.notifications.EventsShortResponseDto;
import com.cyvira.licensing.featurebits.dto.FeatureBitDto;
import com.cyvira.licensing.smartmeter.dto.ActiveKeyDto;
import com.cyvira.licensing.smartmeter.dto.SmartMeterConnectivityDto;
import com.cyvira.licensing.smartmeter.dto.SmartMeterRegistrationDto;
import com.cyvira.licensing.smartmeter.dto.SmartMeterResourceType;
import com.cyvira.manage.alert.dto.AlertRecordDto;
import com.cyvira.manage.alert.dto.AlertResourceType;
import com.cyvira.manage.notification.dto.NotificationCategoriesSettingsDto;
import com.cyvira.manage.notification.dto.NotificationResourceType;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;
import com.cyvira.resiliencyservice.dto.ResiliencyResourceTypes;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeRequest;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerUpdateDto;
import com.cyvira.sloengine.dto.BackupNowRequestDto;
import com.cyvira.sloengine.dto.PolicyNameDto;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SloDtoV1;
import com.cyvira.sloengine.dto.SloFromPolicyDto;
import com.cyvira.sloengine.dto.SloResourceType;
import com.cyvira.sloengine.dto.SubscriptionDto;
import com.cyvira.sloengine.dto.SubscriptionResourceType;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON:API resource types of the operations services (protection plans, jobs, alerts, notification settings,
 * event log, deployment packages, licensing): the request bodies by type name, and the answers' types.
 */
public class OperationsResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * Keys come mostly from resource-type constant classes of each service, with two string
     * literals; any new request body type must be added here to be read.
     */
    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        // If any two of these constants held the same string, the later put would silently replace
        // the earlier class; a HashMap also keeps no order.
        Map<String, Class<? extends CyviRaSerializable>> types = new HashMap<>();
        // The unsuffixed SLO_TYPE name maps to SloDtoV1, while SLO_TYPE_V3 maps to the unsuffixed
        // SloDto class, so the class names and type names do not line up by version.
        types.put(SloResourceType.SLO_TYPE, SloDtoV1.class);
        types.put(SloResourceType.SLO_TYPE_V3, SloDto.class);
        // Publishing a plan from a policy has its own type name and body class, apart from the two
        // SLO versions.
        types.put(SloResourceType.PUBLISH_SLO_TYPE, SloFromPolicyDto.class);
        // Given as a literal, unlike the SLO and subscription names around it.
        types.put("backupNowRequest", BackupNowRequestDto.class);
        types.put(SubscriptionResourceType.SUBSCRIPTION_TYPE, SubscriptionDto.class);
        // Policy and non-policy deploy-now requests are told apart only by their type name, each
        // with its own body class.
        types.put(JobResourceType.DEPLOY_NOW_POLICY_REQUEST, DeployNowPolicyRequestDto.class);
        types.put(JobResourceType.DEPLOY_NOW_NON_POLICY_REQUEST, DeployNowNonPolicyRequestDto.class);
        types.put(JobResourceType.BACKUP_REQUEST, BackupRequestDto.class);
        types.put(JobResourceType.JOB_REQUEST, JobRequestDto.class);
        // JobCountDto is the one job type read as a request body; the job records themselves
        // appear only among the resource types.
        types.put(JobResourceType.JOB_COUNT, JobCountDto.class);
        types.put(AlertResourceType.ALERT_TYPE, AlertRecordDto.class);
        types.put(NotificationResourceType.NOTIFICATION_CATEGORIES_TYPE, NotificationCategoriesSettingsDto.class);
        // Also a literal; it maps to the event log's notification request body, not to the
        // notification settings above.
        types.put("notificationRequest", EventsRequestDto.class);
        types.put(EventLogConstants.MESSAGES, MessagesDto.class);
        types.put(PackageResourceType.NEW_PACKAGE_ATTRIBUTES, CreatePackageDetailsDto.class);
        // The smart meter registration and active account bodies are both read here, while
        // SmartMeterConnectivityDto appears only as a response.
        types.put(SmartMeterResourceType.ACCOUNT_REGISTRATION, SmartMeterRegistrationDto.class);
        types.put(SmartMeterResourceType.ACTIVE_ACCOUNT_INFO, ActiveKeyDto.class);
        // Three resiliency server bodies: a new server, updated credentials, and a probe with
        // credentials.
        types.put(ResiliencyResourceTypes.NEW_RESILIENCY_SERVER, ResiliencyServerRequestDto.class);
        types.put(ResiliencyResourceTypes.RESILIENCY_SERVER_CREDENTIALS, ResiliencyServerUpdateDto.class);
        types.put(ResiliencyResourceTypes.RESILIENCY_SERVER_PROBE_CREDENTIALS, ResiliencyServerProbeRequest.class);
        return types;
    }

    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // JobDto through JobDtoV5 are all listed, so a response in any of the five job versions
        // can be written.
        return new Class[] { PolicyNameDto.class, BackupResponseDto.class, ServiceDto.class, ProcessDto.class,
                JobDto.class, JobDtoV2.class, JobDtoV3.class, JobDtoV4.class, JobDtoV5.class,
                JobCacheDiagnosticsDto.class, JobFileListResponse.class, JobTryLogResponse.class,
                JobTryAttemptResponse.class, JobProgressLogsEntryDto.class, EventsResponseDto.class,
                EventsShortResponseDto.class, PackageInfoDto.class, FeatureBitDto.class, SmartMeterConnectivityDto.class,
                ReportDto.class, ReportDataDto.class, RecoveryPointCalendarSummaryDto.class };
    }
}
