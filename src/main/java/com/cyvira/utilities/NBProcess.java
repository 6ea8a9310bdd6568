package com.cyvira.utilities;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The NBProcess class provides control over spawned processes similar to the java.lang.ProcessBuilder class.  This
 * class is necessary because ProcessBuilder and Process do not have non-blocking ways of handling stdout and stderr
 * streams, and they lack built in ways to get all lines output.  NBProcess provides a reasonably quick and easy way of
 * getting stdout and stderr lines back to the calling class after process completion.
 *
 */
public class NBProcess {

    /**
     * Default size for stdout and stderr saved lines.
     */
    public static final int DEFAULT_BUFFER_SIZE = 10 * 1024 * 1024;

    /**
     * By default, stderr lines will be saved separately from stdout lines.
     */
    public static final boolean DEFAULT_REDIRECT_STDERR = false;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBProcess.class);

    private List<String> args;
    private int bufferSize;
    private boolean redirectStderr;
    private ReaderThread stdoutThread;
    private ReaderThread stderrThread;
    private Process process;

    boolean started = false;

    /**
     * A builder that can be used to configure and create a new NBProcess.
     *
     */
    public static class Builder{
        private boolean redirectStderr;
        private int bufferSize;
        private List<String> args;

        /**
         * @param args the arguments for the command to run.
         */
        public Builder(List<String> args) {
            this.args = args;
            this.redirectStderr = DEFAULT_REDIRECT_STDERR;
            this.bufferSize = DEFAULT_BUFFER_SIZE;
        }

        /**
         * Sets if stderr should be redirected to the same place as stdout. If set to true, the same buffer (sized
         * according to the buffer size configuration) will hold both stderr and stdout lines, otherwise seperate
         * buffers will be created to hold stderr and stdout lines. By default the default value is
         * {@link NBProcess#DEFAULT_REDIRECT_STDERR}
         *
         * @param redirectStderr true if stderr should be redirected to stdout
         * @return this NBProcess.Builder instance.
         */
        public Builder redirectStderr(boolean redirectStderr){
            this.redirectStderr = redirectStderr;
            return this;
        }

        /**
         * Sets the size of buffer to hold lines output by the process. Note that if redirectStderr is set to false,
         * there will be seperate buffers for stdout and stderr. Otherwise the same buffer will be used for both
         * stdout and stderr lines. By default the default value is {@link NBProcess#DEFAULT_BUFFER_SIZE}
         *
         * @param bufferSize the size of the buffer(s) to hold process output characters
         * @return this NBProcess.Builder instance.
         */
        public Builder bufferSize(int bufferSize){
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * Returns a configured NBProcess based on the configuration of the NBProcess.Builder.  If redirectStderr is
         * set to false, there will be seperate buffers for stdout and stderr. If redirectStderr is set to true,
         * only stdout lines will be saved.
         *
         * @return the configured NBProcess.
         */
        public NBProcess build(){
            return new NBProcess(this.args, this.redirectStderr, this.bufferSize);
        }
    }

    private NBProcess(List<String> args, boolean redirectStderr, int bufferSize) {
        this.args = args;
        this.redirectStderr = redirectStderr;
        this.bufferSize = bufferSize;
    }

    /**
     * Starts the NBProcess.
     *
     * @throws IOException thrown by ProcessBuilder.start.  This occurs when a problem occurs while trying to spawn the
     * process.
     */
    public void start() throws IOException {
        // Repeat calls are ignored, so the process is spawned at most once.
        if(started){
            return;
        }
        started = true;

        ProcessBuilder processBuilder = new ProcessBuilder(args);
        if(redirectStderr){
            // With merged streams stderr is empty, so its reader thread gets end-of-stream at once
            // and saves nothing.
            processBuilder.redirectErrorStream(redirectStderr);
        }
        process = processBuilder.start();

        // Both streams are drained on their own threads so a child filling a pipe buffer cannot
        // block waiting for us to read.
        stdoutThread = new ReaderThread(process.getInputStream(), bufferSize);
        stdoutThread.start();
        stderrThread = new ReaderThread(process.getErrorStream(), bufferSize);
        stderrThread.start();
    }

    /**
     * Destroys the child process.
     *
     * @see java.lang.Process#destroy().
     */
    public void destroy(){
        // Calling this before start() throws NullPointerException because process is still null;
        // the same holds for the other process accessors.
        process.destroy();
    }

    /**
     * Destroys the child process.
     *
     * @see java.lang.Process#destroyForcibly().
     */
    public NBProcess destroyForcibly(){
        process.destroyForcibly();
        return this;
    }

    /**
     * Retrieves the exit value of the child process.
     *
     * @return the exit value of the child process.
     *
     * @see java.lang.Process#exitValue().
     */
    public int exitValue() {
        return process.exitValue();
    }

    /**
     * Determines if the child process is still running.
     *
     * @return true if the child process is still running
     *
     * @see java.lang.Process#isAlive().
     */
    public boolean isAlive(){
        return process.isAlive();
    }

    /**
     * Causes the current thread to wait until the NBProcess has completed.
     *
     * @throws InterruptedException
     *             if the current thread is {@linkplain Thread#interrupt()
     *             interrupted} by another thread while it is waiting, then the
     *             wait is ended and an {@link InterruptedException} is thrown.
     *
     * @throws IllegalThreadStateException if the process has not yet been started.
     *
     * @see java.lang.Process#waitFor().
     */
    public void waitFor() throws InterruptedException{
        if(!started){
            throw new IllegalThreadStateException("process has not been started");
        }

        process.waitFor();
    }

    /**
     * Causes the current thread to wait, if necessary, until this
     * {@code Process} object has terminated, or the specified waiting
     * time elapses.
     *
     * @param timeout the maximum time to wait
     * @param unit the time unit of the {@code timeout} argument
     * @throws InterruptedException
     *             if the current thread is {@linkplain Thread#interrupt()
     *             interrupted} by another thread while it is waiting, then the
     *             wait is ended and an {@link InterruptedException} is thrown.
     *
     * @throws IllegalThreadStateException if the process has not yet been started.
     *
     * @return {@code true} if the subprocess has exited and {@code false} if
     *         the waiting time elapsed before the subprocess has exited.
     *
     * @see java.lang.Process#waitFor(long, TimeUnit).
     */
    public boolean waitFor(long timeout, TimeUnit unit) throws InterruptedException{
        if(!started){
            throw new IllegalThreadStateException("process has not been started");
        }

        return process.waitFor(timeout, unit);
    }

    /**
     * Returns the lines output by the child process to stdout.
     *
     * @return the lines output by the child process to stdout.
     *
     * @throws IOException if unable to process the lines output to stdout.
     *
     * @thows IllegalThreadStateException if the process is still running.
     */
    public List<String> getStdoutLines() throws IOException {
        // Lines are read only after exit so the list is complete; until then the reader thread
        // still appends to it.
        if(process.isAlive()){
            throw new IllegalThreadStateException("process is still alive");
        }

        try {
            // join waits for the reader to hit end-of-stream, which also makes its list visible to
            // this thread.
            stdoutThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it after the IOException.
            Thread.currentThread().interrupt();
            throw new IOException("interrupted when waiting for stdoutThread to complete", e);
        }

        return stdoutThread.getLines();
    }

    /**
     * Returns the lines output by the child process to stderr.
     *
     * @return the lines output by the child process to stderr.
     *
     * @throws IOException if unable to process the lines output to stderr.
     *
     * @thows IllegalThreadStateException if the process is still running.
     */
    public List<String> getStderrLines() throws IOException {
        if(process.isAlive()){
            throw new IllegalThreadStateException("process is still alive");
        }

        try {
            stderrThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted when waiting for stderrThread to complete", e);
        }

        return stderrThread.getLines();
    }

    /**
     * Sends lines of text to the child process's stdin. No validation is performed on lines when performing
     * this operation. Use at your own risk.
     *
     * @param lines the lines to be sent
     * @throws IOException if an error occurs while sending lines to stdin. This may occur if the process has
     *   stopped.
     */
    public void sendStdinLines(List<String> lines) throws IOException {
        OutputStream out = process.getOutputStream();
        for(String line: lines){
            // No separators are added; each line must carry its own newline to arrive as a
            // separate line. The stream is not closed, so the child will not see end-of-input.
            out.write(line.getBytes(StandardCharsets.UTF_8));
        }
        out.flush();
    }

    private static class ReaderThread extends Thread {
        private int max;
        private List<String> savedLines;
        private InputStream inputStream;

        public ReaderThread(InputStream inputStream, int max){
            this.max = max;
            this.inputStream = inputStream;
            this.savedLines = new ArrayList<>();
        }

        @Override
        public void run() {
            int discarded = 0;
            // The limit counts characters of saved lines, excluding line terminators, not bytes or
            // lines.
            int remaining = max;
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                    // Once the limit is reached, reading continues so the child never blocks on a
                    // full pipe; lines are only counted as discarded.
                    if (remaining <= 0){
                        discarded += line.length();
                        continue;
                    }

                    // if the entire line can't be saved
                    if (remaining <= line.length()) {
                        // Keeps the part that fits, e.g. remaining 4 and a 10-character line saves
                        // 4 and discards 6. A line exactly filling the limit also lands here, with
                        // nothing discarded.
                        savedLines.add(line.substring(0, remaining));
                        discarded += (line.length() - remaining);
                        remaining = 0;
                        LOGGER.warn("out of buffer space space. discarding remaining data");
                    } else {
                        savedLines.add(line);
                        remaining -= line.length();
                    }
                }
            } catch (IOException e) {
                // A read failure ends collection with whatever was saved; no error reaches the
                // caller.
                LOGGER.error("an IOException occurred when attempting to read", e);
            }

            if (discarded > 0){
                LOGGER.warn("discarded " + discarded + " characters");
            }
        }

        public List<String> getLines() {
            // Returns the live list, not a copy.
            return savedLines;
        }
    }
}
