package com.selnorix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A thread safe logger.
 */
public class VimLogger {

	/**
	 * At the next rotation, zipped logs whose timestamp is older than this many days are deleted.
	 */
	private static final int RETAIN_LOGS_DAYS = 1;
	private static final DateTimeFormatter DATEFORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	private static final DateTimeFormatter ZIP_DATEFORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
	private static String logfilename;
	private static FileWriter writer;
	/**
	 * Until configureLogger succeeds, log(Object) drops every message.
	 */
	private static boolean isConfigured = false;

	/**
	 * Configure a log file.
	 * 
	 * @param logfile Full path to the log file
	 * @return "OK" on success, else some error message
	 */
	public synchronized static String configureLogger(String logfile) {
		try {
			logfilename = logfile;
			File f = new File(logfile);
			File parent = f.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			// Rotation runs before the writer opens. The existing file is zipped and removed, and
			// the append-mode writer then starts a fresh file.
			logRotate(f);
			writer = new FileWriter(f, true);
			isConfigured = true;
			return "OK";
		} catch (Exception ex) {
			return "ERROR configuring logger: " + ex.getMessage();
		}
	}

	/**
	 * Log with the caller's location to a file.
	 * 
	 * @param message The object with a readable toString
	 */
	public synchronized static void log(Object message) {
		if (!isConfigured) {
			return;
		}
		try {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			// stack[0] is this method, so stack[1] is the caller, recorded as Class::method.
			String location = stack[1].getClassName() + "::" + stack[1].getMethodName();
			String logStatement = String.format("[%s] %s - %s", DATEFORMAT.format(LocalDateTime.now()), location,
					message.toString());
			writer.write(logStatement + "\n");
			writer.flush();
			// ESC followed by "[31m" is the ANSI code for red console text.
			System.out.println((char) 27 + "[31m" + logStatement);
		} catch (Exception ex) {
			System.err.println("Error in VimLogger.log: " + ex.getMessage());
		}
	}

	/**
	 * Log with the caller's location to a file.
	 * 
	 * @param message The message.
	 * @return "OK" on success, else some error message
	 */
	public synchronized static String log(String message) {
		try {
			StackTraceElement[] stack = new Throwable().getStackTrace();
			String location = stack[1].getClassName() + "::" + stack[1].getMethodName();
			String logStatement = String.format("[%s] %s   -   %s", DATEFORMAT.format(LocalDateTime.now()), location,
					message);
			writer.write(logStatement + "\n");
			writer.flush();
			System.out.println((char) 27 + "[31m" + logStatement);
			return "OK";
		} catch (Exception ex) {
			return ex.getMessage();
		}
	}

	/**
	 * Zip the old log file to save space and delete old zipped up log files.
	 * 
	 * @param filename The log file to rotate.
	 * @return true on success
	 */
	private static boolean logRotate(File filename) {
		synchronized (VimLogger.class) {

			if (filename.exists()) {

				// Rotate logs
				String now = ZIP_DATEFORMAT.format(LocalDateTime.now());
				String fullPath = filename.getPath();
				// For app.log this gives app-yyyy-MM-dd-HH-mm-ss.log.zip in the same folder. The
				// path must contain a '.'.
				String zipFile = fullPath.substring(0, fullPath.lastIndexOf('.')) + "-" + now
						+ fullPath.substring(fullPath.lastIndexOf('.')) + ".zip";

				try {
					// The streams are closed, also when an IOException is thrown.
					try (FileOutputStream fos = new FileOutputStream(zipFile);
							ZipOutputStream zipOut = new ZipOutputStream(fos);
							InputStream fis = new FileInputStream(filename)) {
						zipOut.putNextEntry(new ZipEntry(filename.getName()));
						byte[] bytes = new byte[8 * 1024]; // 8k buffer
						int length;
						while ((length = fis.read(bytes)) > 0) {
							zipOut.write(bytes, 0, length);
						}
					}
					// The live log is deleted only after the zip has been written and closed. On
					// an IOException it is kept and rotation returns false.
					Files.deleteIfExists(filename.toPath());
				} catch (IOException ex) {
					System.err.println(ex.getMessage());
					return false;
				}

				// Delete logs older than one day
				try {
					LocalDateTime oneDayAgo = LocalDateTime.now().minusDays(RETAIN_LOGS_DAYS);
					File file = filename.getParentFile();
					// Names are compared up to their first '.'. The timestamp is read after the
					// first '-', so the base name must contain no '-'.
					String log = filename.getName().substring(0, filename.getName().indexOf('.'));
					if (file.isDirectory()) {
						for (File f : file.listFiles()) {
							// A name that does not parse is skipped, so the other files are still
							// checked.
							try {
								String label = f.getName().substring(0, f.getName().indexOf('.'));
								if (label.startsWith(log)) {
									LocalDateTime dateTime = LocalDateTime.parse(
											label.substring(label.indexOf('-') + 1, label.length()), ZIP_DATEFORMAT);
									if (dateTime.isBefore(oneDayAgo)) {
										Files.deleteIfExists(f.toPath());
									}
								}
							} catch (Exception ex) {
								System.err.println(ex.getMessage());
							}
						}
					}
				} catch (Exception ex) {
					System.err.println(ex.getMessage());
				}

				return true;
			}

		}
		return false;
	}
}
