package com.cyvira.manage.alert.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The alert task (JobUpdateTask): on its first run it reads the end time of the most recent job alert, and the
 * failed jobs that ended since get their alerts.
 */
public class JobUpdateTaskTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void twoFailedJobsGetTheirAlerts() throws Exception {
        jobAlertEndedAMinuteAgo();
        String first = "\"jobId\":\"" + failedJob() + "\"";
        String second = "\"jobId\":\"" + failedJob() + "\"";

        firstRunSinceTheStart();
        runTheTask();

        String alerts = "";
        for (int i = 0; i < 30 && !(alerts.contains(first) && alerts.contains(second)); i++) {
            Thread.sleep(i == 0 ? 0 : 1000); // the alerts are made from the task's messages
            alerts = call("GET", "/manage/alerts?page%5Blimit%5D=100", null).body;
        }
        assertTrue(alerts, alerts.contains(first) && alerts.contains(second));
    }

    /** Each run's range starts five seconds before the last one's end, so quick runs all fetch a job that just ended. */
    @Test
    public void aJobFetchedOnThreeRunsInARowGetsOneAlert() throws Exception {
        jobAlertEndedAMinuteAgo();
        String job = "\"jobId\":\"" + failedJob() + "\"";

        firstRunSinceTheStart();
        String last = null;
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                last = "\"jobId\":\"" + failedJob() + "\""; // sent after the first job on the third run
            }
            runTheTask();
        }

        String alerts = "";
        for (int i = 0; i < 30 && !alerts.contains(last); i++) {
            Thread.sleep(i == 0 ? 0 : 1000);
            alerts = call("GET", "/manage/alerts?page%5Blimit%5D=100", null).body;
        }
        assertTrue(alerts, alerts.contains(last));
        assertEquals(alerts, 2, alerts.split(job, -1).length);
    }

    /** A job alert of a job that ended a minute ago. */
    private static void jobAlertEndedAMinuteAgo() throws Exception {
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()
                - 60000));
        Answer alert = call("POST", "/manage/alerts", "{\"data\":{\"type\":\"alert\",\"attributes\":{"
                + "\"category\":\"JOB\",\"subCategory\":\"STANDARD\",\"context\":\"GENERAL\",\"severity\":\"INFO\","
                + "\"params\":{\"jobId\":\"0\",\"endTime\":\"" + since + "\"}}}}");
        assertEquals(alert.toString(), 201, alert.status);
    }

    /** As on the task's first run since the start. */
    private static void firstRunSinceTheStart() throws Exception {
        RunningWebapp.context().getLoader().getClassLoader().loadClass("com.cyvira.manage.alert.dto.AlertContextDto")
                .getMethod("setLastProcessedJobEndTime", long.class).invoke(null, 0L);
    }

    /** One run of the task in the web application's class loader, to its end. */
    private static void runTheTask() throws Exception {
        ClassLoader loader = RunningWebapp.context().getLoader().getClassLoader();
        Thread run = new Thread((Runnable) loader.loadClass(JobUpdateTask.class.getName()).getConstructor()
                .newInstance());
        run.setContextClassLoader(loader);
        run.start();
        run.join();
    }

    /** A backup job made through the job daemon's stand-in and done with status 58 (no connection to its client). */
    private static int failedJob() throws Exception {
        Answer created = call("POST", "/admin/jobs", "{\"data\":{\"type\":\"jobRequest\",\"attributes\":{"
                + "\"jobData\":{\"jobType\":\"BACKUP\"},\"jobUpdateData\":{\"newTry\":true,"
                + "\"clientName\":\"client-failed\"}}}}");
        assertEquals(created.toString(), 201, created.status);
        Matcher id = Pattern.compile("\"jobId\":(\\d+)").matcher(created.body);
        assertTrue(created.body, id.find());
        Answer done = call("PATCH", "/admin/jobs/" + id.group(1), "{\"data\":{\"type\":\"jobRequest\","
                + "\"attributes\":{\"jobUpdateData\":{\"status\":58,\"done\":true}}}}");
        assertEquals(done.toString(), 200, done.status);
        return Integer.parseInt(id.group(1));
    }
}
