/*
 * Wraps Android SharedPreferences in a lazily created singleton that reads and writes four private
 * preference files: a general store, an engine file holding one string, a rating file of boolean
 * flags, and a settings file holding one int list style. Each method opens its file by name from
 * the given Context and holds no other state. Every write commits synchronously and returns the
 * commit result. Getters return fixed defaults when a key is absent: empty string, false, 0, or 1
 * for the list style.
 */
package com.ralvanix.search.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 
 * @Title: SharePersistent.java $
 * @Description: 存储数据 $
 */
public class SharePersistent {
	/**
	 * Built on the first getInstance call and reused afterwards; it carries no data, since each
	 * call passes its own Context.
	 */
	private static SharePersistent instance;
	/** XML文件名 */
	private static final String FILE_NAME = "MagneticKing";
	public final static String ENGINE_FILE_NAME = "EngineSetting";// 引擎配置
	public final static String PEIZHI_FILE_NAME = "PeiZhi";// 配置 列表默认值
	public final static String ENGINE_RATE_NAME = "Enginerate";// 是否评价
	private static String ENGINEKEY = "enginekey12";// 搜索引擎
	private static String FENGGE = "fengge";// 配置 列表默认值 key

	public static SharePersistent getInstance() {
		if (null == instance) {
			instance = new SharePersistent();
		}
		return instance;
	}

	/**
	 * Removes every key in the general store only; the engine, rating and settings files are left
	 * intact, and the commit result is discarded.
	 */
	public void clear(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/** 清空全部数据, key 未使用 */
	public boolean clear(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.edit().clear().commit();
	}

	/**
	 * Absent keys yield "", so a stored empty string and a missing key look the same to callers.
	 */
	public String get(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/** 获取引擎 配置 SharedPreferences */
	public String getengine(Context context) {
		SharedPreferences settings = context.getSharedPreferences(ENGINE_FILE_NAME, Context.MODE_PRIVATE);
		return settings.getString(ENGINEKEY, "");
	}

	/** 保存引擎 SharedPreferences */
	public boolean updateengine(Context context, String engine) {
		SharedPreferences settings = context.getSharedPreferences(ENGINE_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ENGINEKEY, engine);
		return editor.commit();
	}

	/**
	 * Stays false until putRate stores true for this key; nothing in this class writes false back.
	 */
	public boolean getrateBoolean(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(ENGINE_RATE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	/** 保存评价 */
	public boolean putRate(Context context, String key) {
		// Always stores true, so a key marked here reads true from getrateBoolean afterwards.
		SharedPreferences settings = context.getSharedPreferences(ENGINE_RATE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, true);
		return editor.commit();
	}

	/**
	 * 获取 列表默认格式
	 * 
	 * @param context
	 * @return 列表格式, 默认 1
	 */
	public int getFengge(Context context) {
		// A device that never saved a style gets 1.
		SharedPreferences settings = context.getSharedPreferences(PEIZHI_FILE_NAME, Context.MODE_PRIVATE);
		return settings.getInt(FENGGE, 1);
	}

	/**
	 * 保存 列表默认格式
	 * 
	 * @param context
	 * @return 是否保存成功
	 */
	public boolean updateFengge(Context context, int value) {
		SharedPreferences settings = context.getSharedPreferences(PEIZHI_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(FENGGE, value);
		return editor.commit();
	}

	/**
	 * These getters share the general store with the put overloads, so a key must be read with the
	 * type it was written with, or SharedPreferences throws ClassCastException.
	 */
	public boolean getBoolean(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	public int getInt(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getInt(key, 0);
	}

	public long getLong(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, 0);
	}

	/**
	 * The overload is picked by the argument's static type: put(ctx, "k", 5) stores an int,
	 * put(ctx, "k", 5L) a long, and reading either with the other getter fails.
	 */
	public boolean put(Context context, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public boolean put(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public boolean put(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public boolean put(Context context, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
}
