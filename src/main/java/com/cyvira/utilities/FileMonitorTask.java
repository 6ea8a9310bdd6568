package com.cyvira.utilities;

import com.cyvira.logging.core.ILogger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.function.Consumer;

import org.apache.commons.lang.UnhandledException;
import org.springframework.util.Assert;

/**
 * Class to monitor a directory for events based on a new Thread.
 *
 */
public class FileMonitorTask implements Runnable, Closeable {

    private final Path path;

    private final Consumer<WatchEvent<Path>> callBack;

    private final ILogger logger;

    private final WatchService watchService;

    /**
     * volatile because close() sets it from another thread than the one in run().
     */
    private volatile boolean stopped = false;

    /**
     * Raw array creation since generic arrays cannot be built; the unchecked assignment is limited
     * to these three Path kinds.
     */
    private static final WatchEvent.Kind<Path>[] DEFAULT_INTERESTS = new WatchEvent.Kind[] {
            StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
            StandardWatchEventKinds.ENTRY_MODIFY };

    /**
     * Create an instance with given params. To start this, call {@link Thread#start()} on the thread bound to this.
     *
     * @param path     The path to the directory to monitor.
     * @param callBack A call back method that is called whenever an event occurs. This can be a lambda into say an
     *                 appropriate method to execute when an event occurs
     * @param logger   An instance of the logger
     * @param interests the watch event {@link WatchEvent.Kind}s that you are interested in.
     * @throws IOException If there is any problem in registering with the {@link WatchService} for the new instance.
     */
    public FileMonitorTask(final Path path, final Consumer<WatchEvent<Path>> callBack, final ILogger logger,
            final WatchEvent.Kind<Path>[] interests) throws IOException {
        Assert.notNull(path, "Path object null!!");
        Assert.notNull(callBack, "Callback object null!!");
        Assert.notNull(logger, "Logger object null!!");
        // Only directories can be registered with a WatchService; checked up front for a clearer
        // failure than register would give.
        Assert.isTrue(path.toFile().isDirectory(), "Path must be a directory!!");

        this.path = path;
        this.callBack = callBack;
        this.logger = logger;
        this.watchService = FileSystems.getDefault().newWatchService();

        // interests is not checked here; a null array fails inside register.
        this.path.register(this.watchService, interests);
    }

    /**
     * Create an instance with given params. This will have a default set of watch event interests
     * {@link StandardWatchEventKinds#ENTRY_CREATE}, {@link StandardWatchEventKinds#ENTRY_DELETE}, and {@link
     * StandardWatchEventKinds#ENTRY_MODIFY}.
     * To start this, call {@link Thread#start()} on the thread bound to this.
     *
     * @param path     The path to the directory to monitor.
     * @param callBack A call back method that is called whenever an event occurs. This can be a lambda into say an
     *                 appropriate method to execute when an event occurs
     * @param logger   An instance of the logger
     * @throws IOException If there is any problem in registering with the {@link WatchService} for the new instance.
     */
    public FileMonitorTask(final Path path, final Consumer<WatchEvent<Path>> callBack, final ILogger logger)
            throws IOException {
        this(path, callBack, logger, DEFAULT_INTERESTS);
    }

    /**
     * Create an instance with given params. This will have a default set of watch event interests
     * {@link StandardWatchEventKinds#ENTRY_CREATE}, {@link StandardWatchEventKinds#ENTRY_DELETE}, and {@link
     * StandardWatchEventKinds#ENTRY_MODIFY}.
     * To start this, call {@link Thread#start()} on the thread bound to this.
     *
     * @param file     The directory to monitor.
     * @param callBack A call back method that is called whenever an event occurs. This can be a lambda into say an
     *                 appropriate method to execute when an event occurs
     * @param logger   An instance of the logger
     * @throws IOException If there is any problem in registering with the {@link WatchService} for the new instance.
     */
    public FileMonitorTask(final File file, final Consumer<WatchEvent<Path>> callBack, final ILogger logger)
            throws IOException {
        this(file.toPath(), callBack, logger);
    }

    /**
     * The runnable method that processes event by using an eternal loop. On each event, calls the registered call back
     * function, {@link #callBack}, which can be injected by users. The events are taken in a blocking way. This
     * runnable can be terminated by invoking {@link Thread#interrupt()} on the thread for which the same object is
     * registered as a {@link Runnable}, or by calling {@link #close()}.
     *
     */
    @Override
    public void run() {

        try {
            WatchKey key;

            // Stop processing if interrupted or closed.
            while ((key = this.watchService.take()) != null && !Thread.currentThread().isInterrupted() && !stopped) {
                for (final WatchEvent<?> event : key.pollEvents()) {
                    // Safe cast only for the directory kinds registered; an OVERFLOW event carries
                    // no Path context yet is passed to the callback too.
                    this.callBack.accept((WatchEvent<Path>) event);
                }

                // Without reset the key stays signalled-off and no further events for this
                // directory would be queued.
                key.reset();
            }
        } catch (final InterruptedException ie) {
            // Interruption during take() is the normal way to stop, but it is rethrown unchecked
            // so the thread ends with an exception.
            this.logger.error(ie);
            throw new UnhandledException(ie);
        } catch (ClosedWatchServiceException cwse) {
            // close() from another thread makes a blocked take() throw this, which ends run()
            // quietly.
            this.logger.warn("FileMonitor task stopped..This may be because it is getting destroyed");
        }
    }

    @Override
    public void close() throws IOException {
        // Closing first wakes a thread blocked in take(); the flag then covers a loop that is
        // between takes.
        this.watchService.close();
        //This has to be set to true so that the thread associated with the run method will stop
        this.stopped = true;
    }
}
