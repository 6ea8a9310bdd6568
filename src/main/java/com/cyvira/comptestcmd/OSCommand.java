package com.cyvira.comptestcmd;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 *    Runs operating system commands.
 *
 */
public class OSCommand {
	/**
	 * Applies separately to each wait; a command that is still running after this is reported as a
	 * timeout.
	 */
	private static final int MAX_TIME_TO_WAIT = 60; // Time in seconds
	private static final ILogger LOGGER = LoggerFactory.getLogger(OSCommand.class);

	/**Run the command passed as arguments.
	 * If the command is executed successfully, it returns
	 * the input stream. If the process times out or exits with
	 * a non-zero status, it throws @RuntimeException
	 * @param	command, the command and its arguments.
	 * @throws	InterruptedException, IOException if the process cannot be started
	 * 			or waiting for it is interrupted
	 * */

	public  InputStream runCommand(String... command) throws InterruptedException, IOException {
		LOGGER.debug("Executing command: " + String.join(" ",command));
		ProcessBuilder processBuilder = new ProcessBuilder (command);
		// Merges stderr into stdout so the single stream read below carries error text as well.
		processBuilder.redirectErrorStream(true);
		Process process = processBuilder.start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads the output while the command runs so that a full pipe cannot block it.
		Thread drainer = new Thread(() -> {
			try (InputStream in = process.getInputStream()) {
				int b;
				while ((b = in.read()) != -1) {
					output.write(b);
				}
			} catch (IOException e) {
				LOGGER.debug("Failed to read output of command [" + command[0] + "]");
			}
		});
		drainer.setDaemon(true);
		drainer.start();
		// The return value is ignored; isAlive below is what tells whether the command timed out.
		process.waitFor(MAX_TIME_TO_WAIT , TimeUnit.SECONDS);

		if (process.isAlive()){
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(output.toByteArray()), "UTF-8"));
			// Only the output read so far is logged, so output not yet flushed by a live process may
			// be skipped.
			while(reader.ready()){
				LOGGER.debug(reader.readLine());
			}
			// The timed-out process is not destroyed and keeps running after this throws.
			throw new RuntimeException("Failed to run command [" + command[0] + "]. Process has exceeded the timeout period");
		}

		drainer.join();
		if(process.exitValue() != 0){
			BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(output.toByteArray()), "UTF-8"));
			while(reader.ready()){
				LOGGER.error(reader.readLine());
			}
			throw new RuntimeException("Failed to run command [" + command[0] + "]. Error: " + process.exitValue());
		}
		// The output was read in full while the command ran and is returned from memory.
		return new ByteArrayInputStream(output.toByteArray());
	}

	/**  Run the command passed as arguments.
	 * If the command finishes within the timeout, it returns
	 * the process without checking its exit status.
	 * @param	command, the command and its arguments.
	 * @throws	InterruptedException, IOException if the process cannot be started
	 * 			or waiting for it is interrupted
	 * @return This returns the process that was executed
	 */
	public  Process runCommandWithoutValidation(String... command) throws InterruptedException, IOException {
		LOGGER.debug("Executing command: " + String.join(" ",command));

		ProcessBuilder processBuilder = new ProcessBuilder(command);
		// This only reads the setting and changes nothing, so stderr stays separate here and is
		// not in the returned stream.
		processBuilder.redirectErrorStream();
		Process process = processBuilder.start();
		process.waitFor(MAX_TIME_TO_WAIT, TimeUnit.SECONDS);

		if (process.isAlive()){
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			while (reader.ready()){
				LOGGER.error(reader.readLine());
			}
			throw new RuntimeException("Failed to run command [" + command[0] + "]. Process has exceeded the timeout period");
		}
		// Exit status is left to the caller, as isSolaris does.
		return process;
	}

	/**
	 * This checks whether the underlying os is solaris
	 * @return boolean if os is solaris
	 * @throws	InterruptedException ,IOException if waiting is interrupted or reading the command output fails.
	 * 
	 */
	public  boolean isSolaris() throws InterruptedException, IOException{
		Process process ;
		try {
			// Any system lacking /etc/release gives a non-zero exit and is treated as not Solaris.
			process = runCommandWithoutValidation("cat", "/etc/release");
		} catch (IOException e){
			// Only a start failure lands here; a timeout throws a RuntimeException that propagates
			// to the caller.
			e.printStackTrace();
			LOGGER.debug("cat command not found. Assuming OS is not Solaris");
			return false;
		}

		if(process.exitValue() != 0){
			LOGGER.debug("cat /etc/release failed with status ["+ process.exitValue()+"]. Assuming OS is not Solaris");
			return false;
		}

		InputStream inputStream = process.getInputStream();
		BufferedReader reader;
		reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		// The process has already exited, so the buffered output is complete enough for ready() to
		// walk through it.
		while(reader.ready()){
			String readFromProcess = reader.readLine();
			if(readFromProcess != null && readFromProcess.contains("Solaris")){
				
				return true;
			}
		}
		
		return false;
	}
}
