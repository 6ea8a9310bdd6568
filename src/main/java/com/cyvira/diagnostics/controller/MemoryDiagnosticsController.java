package com.cyvira.diagnostics.controller;

import com.cyvira.diagnostics.service.MemoryDiagnosticsService;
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
 * The MemoryDiagnosticsController class handles REST endpoints for memory related diagnostics.
 */
@RestController("memoryDiagnosticsController")
@RequestMapping(value = "/diagnostics")
@AuthorizationNamespace(objectNamespace = {"DIAGNOSTICS", "WMC" })
public class MemoryDiagnosticsController {

    /**
     * The URL endpoint for creating a heap dump.
     */
    public static final String POST_HEAP_DUMP_URL = "/heap-dump";

    /**
     * The URL endpoint for requesting a GC.
     */
    public static final String POST_GC_URL = "/garbage-collection";

    // Heap dump file names begin with this prefix, followed by the timestamp and the .hprof
    // extension.
    private static final String HEAP_DUMP_FILE_PREFIX = "nbwmc-heap-dump-";

    private final MemoryDiagnosticsService service;

    /**
     * Constructs the controller using the specified service object.
     *
     * @param inputService the input service object
     */
    @Autowired
    public MemoryDiagnosticsController(final MemoryDiagnosticsService inputService) {
        // Supplied by Spring through the constructor and never reassigned.
        this.service = inputService;
    }
    /**
     * Creates a heap dump and returns the path to the file.
     *
     * @return the path the heap dump
     * @throws IOException if an ioException occurs while the heap dump file is generated
     */
    @RequiresOperation(operation = {"OPERATIONS", "DIAGNOSTICS", "WMC", "DUMP" } )
    @PostMapping(value = POST_HEAP_DUMP_URL, produces = "text/vnd.cyvira+plain")
    public ResponseEntity<String> getHeapDump() throws IOException {

        // The returned path is on the server, so the response gives its location rather than the
        // dump contents.
        final String dumpFile = service.executeHeapDump(HEAP_DUMP_FILE_PREFIX);

        // 201 Created because a new file has been written by the time this returns.
        return new ResponseEntity<>(dumpFile, HttpStatus.CREATED);
    }

    /**
     * Requests garbage collection.
     *
     * @return status of 202 Accepted with no content
     */
    @RequiresOperation(operation = {"OPERATIONS", "DIAGNOSTICS", "WMC", "GARBAGE_COLLECTION" } )
    @PostMapping(value = POST_GC_URL)
    public ResponseEntity<Void> fullGc() {
        // Only a request; the JVM may ignore it, so no outcome is reported.
        service.requestGc();
        // 202 Accepted reflects that collection is not guaranteed to have happened.
        return new ResponseEntity<>(HttpStatus.ACCEPTED);
    }
}
