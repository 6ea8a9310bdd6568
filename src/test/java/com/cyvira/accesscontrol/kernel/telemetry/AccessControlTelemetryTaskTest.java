/*
 * Runs the access control telemetry task as a bean of the running web application and checks the
 * JSON files it writes. The files live under VAR_GLOBAL/telemetry/tmp, and they are deleted before
 * the run so that only this run can produce them.
 */
package com.cyvira.accesscontrol.kernel.telemetry;

import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The access control telemetry task: it writes its files of the roles, service namespaces and object access. */
public class AccessControlTelemetryTaskTest {

    @Test
    public void theTaskWritesItsFiles() throws Exception {
        // Fetches the root Spring context from the servlet context attribute under its well-known
        // name.
        Object spring = RunningWebapp.context().getServletContext()
                .getAttribute("org.springframework.web.context.WebApplicationContext.ROOT");
        // Loads the task class through the webapp's own class loader, so getBean, called by
        // reflection, looks up the type as that context sees it.
        Class<?> type = RunningWebapp.context().getLoader().getClassLoader()
                .loadClass(AccessControlTelemetryTask.class.getName());
        Runnable task = (Runnable) spring.getClass().getMethod("getBean", Class.class).invoke(spring, type);
        File folder = new File(System.getProperty("VAR_GLOBAL"), "telemetry/tmp");
        // Removes old output so the checks below cannot pass on files left by an earlier run.
        for (String name : new String[] {"Roles.json", "ServiceNamespaces.json", "ObjectAccess.json"}) {
            Files.deleteIfExists(new File(folder, name).toPath());
        }

        task.run();

        String namespaces = new String(Files.readAllBytes(new File(folder, "ServiceNamespaces.json").toPath()));
        // The namespaces file must contain the text rolesWithAnyAccess; for the object access
        // file, its existence is enough.
        assertTrue(namespaces, namespaces.contains("rolesWithAnyAccess"));
        assertTrue(new File(folder, "ObjectAccess.json").isFile());
    }
}
