/*
 * Writes debug messages to logcat under one tag. When FILE_MODE is true, each message is also
 * appended to a text file in the external storage root. The exception overloads print stack
 * traces, and the Error and Throwable ones first log the message and toString.
 */
package com.telrifen.guns.camera.shooting.games.util;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class DebugLogger {

	private static final String LOG_TAG = "guncam";
	private static boolean FILE_MODE = false;
	private static String FILE_NAME = "guncam.txt";

	/**
	 * Overload resolution sends Exception arguments here, and this overload only prints the stack
	 * trace, without the message lines the Error and Throwable overloads add.
	 */
	public static void log(Exception e) {
		e.printStackTrace();
	}

	public static void log(Error e) {
		log(e.getMessage());
		log(e.toString());
		e.printStackTrace();
	}
	
	public static void log(Throwable e) {
		log(e.getMessage());
		log(e.toString());
		e.printStackTrace();
	}

	public static void log(String msg) {

		// Null messages are dropped, which covers getMessage() returning null for exceptions that
		// have no message.
		if (msg != null) {
			if (FILE_MODE) {
				try {
					// The file is opened in append mode and closed on every call, so earlier
					// entries are kept between runs.
					PrintWriter out = new PrintWriter(new FileWriter(Environment.getExternalStorageDirectory() + "/" + FILE_NAME, true));

					out.append(msg + " - " + "\n ");
					out.flush();
					out.close();
				} catch (IOException ex) {

					ex.printStackTrace();
				}
				Log.d(LOG_TAG, msg);
			} else {
				Log.d(LOG_TAG, msg);
			}
		}
	}

}
