package com.cyvira.diagnostics.controller;

import com.cyvira.diagnostics.service.ThreadDumpService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The ThreadDiagnosticsController class handles REST endpoints for thread related diagnostics.
 */
@RestController("threadDiagnosticsController")
@RequestMapping(value = "/diagnostics")
@AuthorizationNamespace(objectNamespace = {"DIAGNOSTICS", "WMC" })
public class ThreadDiagnosticsController {

    /**
     * The URL endpoint for creating a thread dump.
     */
    public static final String POST_THREAD_DUMP_URL = "/thread-dump";

    // Thread dump file names begin with this prefix, followed by the timestamp and the .log
    // extension.
    private static final String DUMP_FILE_PREFIX = "nbwmc-thread-dump-";

    private final ThreadDumpService service;

    /**
     * Constructs the controller using the specified service object.
     *
     * @param inputService the input service object
     */
    @Autowired
    public ThreadDiagnosticsController(final ThreadDumpService inputService) {
        // Supplied by Spring through the constructor and never reassigned.
        this.service = inputService;
    }

    /**
     * Creates a thread dump and returns the path to the file.
     *
     * @return the path the thread dump
     * @throws IOException if an ioException occurs while the thread dump file is generated
     */
    @RequiresOperation(operation = {"OPERATIONS", "DIAGNOSTICS", "WMC", "DUMP" } )
    @PostMapping(value = POST_THREAD_DUMP_URL, produces = "text/vnd.cyvira+plain")
    public ResponseEntity<String> getThreadDump() throws IOException {

        // The thread dump uses the same DUMP operation as the heap dump, so one permission allows
        // both.
        final String dumpFile = service.executeThreadDump(DUMP_FILE_PREFIX);

        // 201 Created because a new file has been written by the time this returns.
        return new ResponseEntity<>(dumpFile, HttpStatus.CREATED);
    }
}
