package com.zentezo.vending.network;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 日志工具: 记录监听器的每次回调并转发给原监听器; 静态 log 写入 android.util.Log 与 FileLogger.
 * Level 0 is debug, 1 info, 2 error; debug and info lines are written only while debug is on.
 */
public class LogProxy implements InvocationHandler {
	public static String defaultTag = "mm-vending";
	public static String fallbackTag;
	private static boolean debugEnabled = false;
	private Object target;

	public LogProxy(Object target) {
		this.target = target;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		log(1, fallbackTag, method.getName() + (args == null ? "()" : Arrays.toString(args)));
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public static void setDebugEnabled(Boolean enabled) {
		debugEnabled = Boolean.TRUE.equals(enabled);
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void log(int level, String tag, String text) {
		log(level, tag, text, null);
	}

	public static void log(int level, String tag, String text, Throwable e) {
		if (level < 2 && !debugEnabled) {
			return;
		}
		String line = "[" + tag + "] " + text;
		if (level == 0) {
			Log.d(defaultTag, line, e);
		} else if (level == 1) {
			Log.i(defaultTag, line, e);
		} else {
			Log.e(defaultTag, line, e);
		}
		if (debugEnabled) {
			FileLogger.write(line, e);
		}
	}
}
