package com.cyvira.sloengine.controller;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

public class OpsProbeTest {
    private static final String V = RunningWebapp.VERSIONED_JSON;
    private static final String V4 = "application/vnd.cyvira+json;version=4.0";

    private static void p(String m, String path, String body, String media) {
        try {
            Answer a = RunningWebapp.call(m, path, body, RunningWebapp.token(), media);
            String b = a.body == null ? "" : a.body;
            System.out.println("PROBE " + m + " " + path + " [" + media + "] -> " + a.status + " " + a.contentType + " "
                    + (b.length() > 1500 ? b.substring(0, 1500) : b).replace('\n', ' '));
        } catch (Exception e) {
            System.out.println("PROBE " + m + " " + path + " EXC " + e);
        }
    }

    @Test
    public void probe() throws Exception {
        String slo = "{\"data\":{\"type\":\"slo\",\"attributes\":{\"name\":\"probe-plan-1\",\"description\":\"d\",\"workloadType\":\"VMWARE\","
                + "\"policyNamePrefix\":\"pp\",\"schedules\":[{\"scheduleType\":\"FULL\",\"frequencySeconds\":604800,"
                + "\"retention\":{\"value\":2,\"unit\":\"WEEKS\"},\"backupStorageUnit\":\"stu1\",\"backupWindows\":[{\"dayOfWeek\":1,\"startSeconds\":0,\"durationSeconds\":3600}]}]}}}";
        p("GET", "/config/hosts", null, V);
        p("GET", "/manage/notification-categories", null, V);
        p("GET", "/manage/notification-categories/1", null, V);
        p("PATCH", "/manage/notification-categories/1", "{\"data\":{\"type\":\"notificationCategorySettings\",\"id\":\"1\",\"attributes\":{\"isCategoryExcluded\":false,\"excludedStatusCodes\":\"1, 2\"}}}", V);
        p("GET", "/manage/alerts/sse", null, "text/vnd.cyvira+event-stream;version=6.0");
        p("GET", "/status-codes/150", null, V);
        p("GET", "/licensing/feature-bits/NB_FEATURE_BASE", null, V);
        p("GET", "/licensing/feature-bits/NO_SUCH", null, V);
        p("GET", "/licensing/smart-meter/connectivity", null, V);
        p("GET", "/licensing/smart-meter/registration-keys", null, V);
        p("POST", "/licensing/smart-meter/registration-keys", "{}", V);
        p("GET", "/licensing/smart-meter/registration-keys/active-key", null, V);
        p("POST", "/licensing/smart-meter/registration-keys/active-key", "{}", V);
        p("GET", "/licensing/capacity", null, V);
        p("GET", "/licensing/capacity/client-details", null, V);
        p("GET", "/licensing/capacity/trend-data-by-master", null, V);
        p("GET", "/licensing/capacity/trend-data-by-policyType", null, V);
        p("POST", "/cyvira-self-service/clients", "[{\"clientName\":\"c1\",\"serviceProvider\":\"p1\"},{\"clientName\":\"c2\",\"serviceProvider\":\"p2\"}]", V);
        p("POST", "/cyvira-self-service/clients", "[{\"clientName\":\"c1\"}]", V);
        p("POST", "/cyvira-self-service/clients", "[{\"clientName\":\"c1\"}]", V4);
        p("GET", "/deployment/packages", null, V);
        p("GET", "/deployment/packages/999", null, V);
        p("POST", "/deployment/packages", "{\"packageName\":\"\"}", V);
        p("POST", "/deployment/packages/validate", null, V);
        p("DELETE", "/deployment/packages/999", null, V);
        p("GET", "/deployment/packages/999/binaries", null, "application/octet-stream");
        p("GET", "/admin/jobs", null, V);
        p("GET", "/admin/jobs/999999", null, V);
        p("POST", "/admin/jobs-count-requests", "{}", V);
        p("POST", "/admin/jobs-count-requests", "{\"data\":{\"type\":\"jobsCountRequest\",\"attributes\":{\"filter\":\"jobType eq 'BACKUP'\"}}}", V);
        p("GET", "/admin/jobs-cache-diagnostics/1", null, V);
        p("POST", "/admin/jobs-cache-refresh-requests", null, V);
        p("POST", "/admin/jobs/999999/cancel", "{}", V);
        p("DELETE", "/admin/jobs/999999", "{}", V);
        p("GET", "/admin/jobs/999999/try-logs", null, V);
        p("GET", "/admin/jobs/999999/progress-logs", null, V);
        p("GET", "/admin/jobs/999999/file-lists", null, V);
        p("GET", "/admin/jobs/999999/descendants", null, V);
        p("POST", "/admin/jobs", "{\"data\":{\"type\":\"jobRequest\",\"attributes\":{}}}", V);
        p("POST", "/admin/manual-backup", "{\"data\":{\"type\":\"backupRequest\",\"attributes\":{}}}", V);
        p("POST", "/admin/deploy-now", "{\"data\":{\"type\":\"deployNowRequest\",\"attributes\":{}}}", V);
        p("POST", "/admin/deploy-now/nopolicy", "{\"data\":{\"type\":\"deployNowRequest\",\"attributes\":{}}}", V);
        p("GET", "/admin/hosts/00000000-0000-0000-0000-000000000000/services", null, V);
        p("GET", "/admin/hosts/00000000-0000-0000-0000-000000000000/services/bprd", null, V);
        p("GET", "/admin/hosts/00000000-0000-0000-0000-000000000000/processes", null, V);
        p("GET", "/servicecatalog/slos", null, V);
        p("POST", "/servicecatalog/slos", slo, V);
        p("GET", "/servicecatalog/slos", null, V);
        p("POST", "/servicecatalog/slos", "{\"data\":{\"type\":\"slo\",\"attributes\":{\"name\":\"x\"}}}", V);
        p("GET", "/servicecatalog/slos/nosuch", null, V);
        p("DELETE", "/servicecatalog/slos/nosuch", null, V);
        p("GET", "/servicecatalog/slos/nosuch/subscriptions/nosub", null, V);
        p("POST", "/servicecatalog/slos/nosuch/subscriptions", "{\"data\":{\"type\":\"subscription\",\"attributes\":{}}}", V);
        p("POST", "/servicecatalog/slos/nosuch/backup-now", "{\"data\":{\"type\":\"backupNowRequest\",\"attributes\":{}}}", V);
        p("POST", "/servicecatalog/slo-from-policy", "{\"data\":{\"type\":\"sloFromPolicy\",\"attributes\":{}}}", V);
        p("GET", "/resiliency/servers", null, V);
        p("POST", "/resiliency/servers", "{\"data\":{\"type\":\"resiliencyServer\",\"attributes\":{}}}", V);
        p("DELETE", "/resiliency/servers/nosuch", null, V);
        p("POST", "/resiliency/servers/nosuch/discover", null, V);
        p("GET", "/resiliency/servers/nosuch/datacenters", null, V);
        p("GET", "/resiliency/resiliencygroups/nosuch", null, V);
        p("GET", "/resiliency/workloads", null, V);
        p("POST", "/resiliency/probe-server", "{}", V);
        p("PATCH", "/resiliency/servers/nosuch", "{}", V);
        p("GET", "/resiliency/servers/nosuch/cacerts", null, V);
        p("GET", "/storage/tape-media", null, V);
        p("GET", "/catalog/foo/fooString", null, V);
        p("GET", "/admin/user-operation-logs", null, V);
        p("GET", "/wui/image-import-phase2-search", null, V);
        p("GET", "/config/hosts/nosuch/host-properties", null, V);
        p("POST", "/catalog/dependent-images", "{}", V);
        p("GET", "/eventlog/notifications", null, V);
        p("GET", "/eventlog/messages", null, V);
        p("POST", "/eventlog/messages", "{}", V);
        p("GET", "/reports", null, V);
    }
}
