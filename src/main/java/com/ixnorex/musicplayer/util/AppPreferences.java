/*
 * Stores the app's settings and small pieces of state as typed values in one private
 * SharedPreferences file, with each value under its own fixed key. Every method reopens that file
 * by the same name. Each setter edits a single key and saves it with commit(), which writes
 * synchronously on the calling thread and reports success; some setters return that result and the
 * rest drop it. Each getter reads its key back and falls back to a hard-coded default when nothing
 * was saved, so those defaults decide behavior on a fresh install. A getter and its setter must
 * use the same key string, or saved values stop being read.
 */
package com.ixnorex.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * All members are static and need a Context only to open the preferences file, so any component
 * holding a Context can call them and no instance state is kept between calls.
 */
public class AppPreferences {

	/**
	 * Returns the result of commit(), true once the single edited key has been written to storage.
	 */
	public static boolean setFirstFlag(Context context,boolean value) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("hfghfhfgshfh", value); 
		return  editor.commit();
	}

	public static boolean setSecondFlag(Context context,boolean value) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("fjfgssnnv", value); 
		return  editor.commit();
	}

	/**
	 * Defaults to true, so a fresh install reads this flag as set until setFirstFlag(context,
	 * false) has been saved.
	 */
	public static boolean isFirstFlag(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("hfghfhfgshfh", true); 
	}

	/**
	 * Shares the true default of isFirstFlag but uses its own key, so the two flags change
	 * independently.
	 */
	public static boolean isSecondFlag(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("fjfgssnnv", true); 
	}


	/**
	 * Returns nothing because the commit result is not passed on, so callers cannot tell whether
	 * the count was saved.
	 */
	public static void setGems(Context context,int count) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("sdhffsgfhfgh", count);
		editor.commit();

	}

	/**
	 * Reads 0 until setGems has stored a count.
	 */
	public static int getGems(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("sdhffsgfhfgh", 0);
	}

	public static void setUpdateCheck(Context context,boolean status) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("check_uhsfghfghghgpdate", status);
		editor.commit();

	}

	/**
	 * Defaults to true, so the update check counts as enabled until false is stored.
	 */
	public static boolean isUpdateCheck(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("check_uhsfghfghghgpdate", true);
	}


	/**
	 * The record is stored as an opaque string with no format applied here; putString with null
	 * removes the key, after which getResumeRecord falls back to its empty default.
	 */
	public static boolean setResumeRecord(Context context,String record) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putString("hhdsft", record);
		return editor.commit();

	}

	/**
	 * Returns "" when no resume record has been saved.
	 */
	public static String getResumeRecord(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getString("hhdsft", "");
	}


	/**
	 * The notification, call and plug settings that follow share one pattern: the setter returns
	 * the commit result and the getter defaults to true, so each behavior stays on until it is
	 * turned off.
	 */
	public static boolean setShowNotification(Context context,boolean enabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("hdhcjmsfjcjnk", enabled);
		return editor.commit();

	}

	public static boolean isShowNotification(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("hdhcjmsfjcjnk", true);
	}

	
	public static boolean setResumeAfterCall(Context context,boolean enabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("cbcbrsehshs", enabled);
		return editor.commit();

	}

	/**
	 * Resume-after-call and pause-on-call sit under separate keys, so one can be on while the
	 * other is off.
	 */
	public static boolean isResumeAfterCall(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("cbcbrsehshs", true);
	}


	public static boolean setPauseOnCall(Context context,boolean enabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("ncvncerhhsdhc", enabled);
		return editor.commit();

	}

	/**
	 * Defaults to true like the other call and plug settings.
	 */
	public static boolean isPauseOnCall(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("ncvncerhhsdhc", true);
	}


	public static boolean setResumeOnPlug(Context context,boolean enabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("cbcvbscvrh", enabled);
		return editor.commit();

	}

	/**
	 * Defaults to true; it is independent of the unplug setting below, which has its own key.
	 */
	public static boolean isResumeOnPlug(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("cbcvbscvrh", true);
	}


	public static boolean setPauseOnUnplug(Context context,boolean enabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("bcvbsdgdfg", enabled);
		return editor.commit();

	}

	public static boolean isPauseOnUnplug(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("bcvbsdgdfg", true);
	}



	/**
	 * The mode is a plain int and nothing here limits its range, so the callers decide which
	 * values are meaningful.
	 */
	public static void setPlayMode(Context context,int mode) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("mode_pgsdfgdfglay_music", mode);
		editor.commit();

	}

	/**
	 * Returns 0 when no mode was saved, so mode 0 is what a fresh install uses.
	 */
	public static int getPlayMode(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("mode_pgsdfgdfglay_music", 0);
	}

	public static void setShuffle(Context context,boolean shuffle) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("kjkjhksjh", shuffle);
		editor.commit();

	}

	/**
	 * Defaults to false, unlike most boolean settings in this class, so shuffle starts off.
	 */
	public static boolean isShuffle(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("kjkjhksjh", false);
	}


	public static void setLocked(Context context,boolean locked) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("gdfgdfgsdfg", locked);
		editor.commit();

	}

	/**
	 * Defaults to false, so the locked state starts off.
	 */
	public static boolean isLocked(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("gdfgdfgsdfg", false);
	}

	/**
	 * Holds the JSON object text that AppUtils.getConfigValue parses to look values up by name.
	 */
	public static boolean setToken(Context context,String token) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putString("gbcvbsfgdfcvbss", token);
		return editor.commit();
	}

	/**
	 * The literal string "false" is the default, and AppUtils.getConfigValue treats it as meaning
	 * no config is stored; saving exactly that text therefore reads as absent too.
	 */
	public static String getToken(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getString("gbcvbsfgdfcvbss", "false");
	}

	
	public static boolean setRetryCount(Context context,int count) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("jdjfjsfyjkdf", count);
		return editor.commit();
	}

	/**
	 * Returns 0 until a count is stored; raising the count takes a read here followed by
	 * setRetryCount.
	 */
	public static int getRetryCount(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("jdjfjsfyjkdf", 0);
	}
	

	/**
	 * Default volume and current volume use different keys that both default to 50, so changing
	 * one leaves the other as it was.
	 */
	public static int getDefaultVolume(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("jhdffshrt", 50);
	}


	public static boolean setDefaultVolume(Context context,int volume) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("jhdffshrt", volume);
		return editor.commit();
	}

	public static int getVolume(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("jfgjsdfjjj", 50);
	}


	/**
	 * Stores the int as given; no range check against the stream's maximum happens here.
	 */
	public static boolean setVolume(Context context,int volume) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("jfgjsdfjjj", volume);
		return editor.commit();
	}	

	
	public static boolean setSyncEnabled(Context context,boolean isEnabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("hdhdhcbsnc", isEnabled);
		return editor.commit();
	}

	/**
	 * Defaults to true, so sync counts as enabled until false is stored.
	 */
	public static boolean isSyncEnabled(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("hdhdhcbsnc", true);
	}
	
	/**
	 * Unlike setSyncEnabled, this setter returns nothing and drops the commit result.
	 */
	public static void setReminderEnabled(Context context,boolean isEnabled) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putBoolean("jghjfgdvvsfh", isEnabled);
		editor.commit();
	}

	/**
	 * Defaults to true.
	 */
	public static boolean isReminderEnabled(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("jghjfgdvvsfh", true);
	}		
	
	
	public static void setGoogleInterstitialPercent(Context context,int percent) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("dfgdfdgdsbncvb", percent); 
		editor.commit();
	}

	/**
	 * Returns 1 rather than 0 when nothing is stored; nothing here clamps the stored value to a 0
	 * to 100 range.
	 */
	public static int getGoogleInterstitialPercent(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("dfgdfdgdsbncvb", 1);
	}

	/**
	 * Returns 0 until setRateCount stores a value.
	 */
	public static int getRateCount(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getInt("rate_abcvsbbpp", 0);
	}

	
	public static boolean setRateCount(Context context,int count) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("rate_abcvsbbpp", count); 
		return  editor.commit();
	}
	
	public static void setMoreGame(Context context,String game) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putString("gdfsgdgdg", game);
		editor.commit();
	}

	/**
	 * Defaults to the string "false", while getLastGemDate defaults to "".
	 */
	public static String getMoreGame(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getString("gdfsgdgdg", "false");
	}

	public static String getLastGemDate(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		return sharedPref.getString("hfghdddgsfhfg", "");
	}


	/**
	 * Stores the string as given, with no date parsing or validation.
	 */
	public static void setLastGemDate(Context context,String date) {
		SharedPreferences sharedPref = context.getSharedPreferences("sdfdsfssdf", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putString("hfghdddgsfhfg", date);
		editor.commit();

	}

}
