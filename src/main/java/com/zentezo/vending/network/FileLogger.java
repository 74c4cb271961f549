package com.zentezo.vending.network;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 调试日志文件: LogProxy 的日志行追加到外部存储中以包名命名的文件.
 */
public class FileLogger {
	public static String packageName;
	private static boolean newLog = true;

	/**
	 * Starts a new log: the next line written replaces the file's old content.
	 */
	public static synchronized void init() {
		newLog = true;
	}

	static synchronized void write(String line, Throwable e) {
		if (packageName == null) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), packageName + ".log");
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(file, !newLog));
			newLog = false;
			writer.println(line);
			if (e != null) {
				e.printStackTrace(writer);
			}
			writer.close();
		} catch (IOException ex) {
			// 外部存储不可写时只写 android.util.Log
		}
	}
}
