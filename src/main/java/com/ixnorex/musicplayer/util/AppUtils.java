/*
 * Groups stateless static helpers used across the player: playback time and percent math,
 * typefaces, config lookup from the token stored in AppPreferences, share, store and mail intents,
 * ringtone setting, a network check and the song library scan. getAllSongs queries the device
 * media store for mp3 entries and builds a Song for each, with an album-art URI from
 * getAlbumArtUri. It then appends the mp3 files that getZingSongs finds in a fixed folder.
 * setRingtoneWithPermission checks the write-settings grant before handing off to applyRingtone.
 * Many helpers catch exceptions and print them, so failures show up as an empty or default result
 * rather than a throw.
 */
package com.ixnorex.musicplayer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnorex.musicplayer.R;
import com.ixnorex.musicplayer.model.Song;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Absolute folder that getZingSongs lists for mp3 files, separately from the media store
	 * query.
	 */
	public static final String musicDirectory = "/sdcard/Zing MP3";
	/**
	 * Position 1 and position 2 each select a specific asset font, and any other value, including
	 * 0 or a negative number, selects the third; each call loads the asset again.
	 */
	public static Typeface loadTypeface(Context context, int position) {
		Typeface typeface = null;
		if (position == 1) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"Montserrat-Medium.ttf");
		} else if (position == 2) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"SVN-Kelson-Sans-Bold.otf");
		} else {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"SVN-Kelson-Sans-Regular.otf");
		}

		return typeface;
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds by integer division. Hours appear only
	 * when nonzero, and only the seconds are zero-padded: for example 125000 ms gives 2 minutes 5
	 * seconds and the text 2:05.
	 */
	public static String formatDuration(long duration) {
		int hours = (int) (duration / (3600 * 1000));
		long remaining = duration % (3600 * 1000);
		int minutes = (int) (remaining / (60 * 1000));
		remaining = remaining % (60 * 1000);
		int seconds = (int) (remaining / 1000);
		String text = "";
		if (hours > 0) {
			text += hours + ":";
		}
		text += minutes + ":";
		if (seconds < 10) {
			text += "0" + seconds;
		} else {
			text += "" + seconds;
		}
		return text;
	}

	/**
	 * Returns "" in three cases: the token still reads "false" (no config), the text is not valid
	 * JSON, or the name is missing, because JSONObject.getString throws JSONException in the last
	 * two cases.
	 */
	public static String getConfigValue(Context context, String name) {
		String ret = "";
		if (!AppPreferences.getToken(context).equals("false")) {
			try {
				JSONObject configJson = new JSONObject(
						AppPreferences.getToken(context));
				ret = configJson.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Logs an event named itemName with an empty parameter bundle; any exception from analytics is
	 * printed and swallowed so the caller carries on.
	 */
	public static void logFirebaseEvent(Context context, String itemName) {
		try {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
					.getInstance(context);
			Bundle bundle = new Bundle();
			mFirebaseAnalytics.logEvent(itemName, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCurrentDate(Context context) {
		// A new formatter is created on every call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared; the output uses the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(new Date());
	}

	public static void shareMusicFile(Context context, String path) {
		try {
			Uri contentUri;
			// From Android N a file URI handed to another app throws FileUriExposedException, so a
			// content URI is taken from the FileProvider whose authority is the file_provider
			// string resource; older versions pass the plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider),
						new File(path));
			} else {
				contentUri = Uri.fromFile(new File(path));
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("audio/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			// The read grant lets the receiving app open the content URI, and NEW_TASK allows
			// starting from a context that is not an Activity.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(shareIntent,
					"Share music file"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shares plain text through a chooser, with the app label as subject and the store URL
	 * resource followed by the package name as body.
	 */
	public static void shareApp(Context context) {
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					context.getString(stringId));
			String message = context.getString(R.string.PLAY_STORE_APP_URL)
					+ context.getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, " " + message);
			context.startActivity(Intent.createChooser(shareIntent,
					"Share Appp"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the file in the media store and makes it the default sound for the given type. Any
	 * type other than TYPE_RINGTONE or TYPE_NOTIFICATION is flagged as an alarm. The success toast
	 * shows only when the insert and default assignment succeeded.
	 */
	public static void applyRingtone(Context context, int type, File file) {
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.MediaColumns.ARTIST, context.getString(R.string.app_name));
			boolean _ringtone = false;
			boolean _notification = false;
			boolean _alarm = false;
			switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				_ringtone = true;
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				_notification = true;
				break;
			default:
				_alarm = true;
				break;
			}
			values.put(MediaStore.Audio.Media.IS_RINGTONE, _ringtone);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, _notification);
			values.put(MediaStore.Audio.Media.IS_ALARM, _alarm);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(file.getAbsolutePath());
			ContentResolver contentResolver = context.getContentResolver();
			// Any media store row that already has the same path is deleted first, so the insert
			// below leaves one fresh row whose flags match this call.
			contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?",
					new String[] { file.getAbsolutePath() });
			// If the insert or the default assignment throws, this inner handler catches it and
			// the success toast is skipped.
			try {
				Uri newUri = contentResolver.insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(context, type,
						newUri);
				Toast.makeText(context, R.string.app_success, Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setRingtoneWithPermission(final Context context,
			String path) {
		// Below Android M writing system settings needs no runtime grant, so the ringtone is
		// applied at once; from M on, Settings.System.canWrite decides which path runs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			applyRingtone(context, RingtoneManager.TYPE_RINGTONE, new File(path));
		} else {
			if (Settings.System.canWrite(context)) {
				applyRingtone(context, RingtoneManager.TYPE_RINGTONE, new File(
						path));
			} else {
				// Without the grant, a dialog offers to open the system screen where the user
				// allows this app to modify settings; nothing here applies the ringtone
				// afterwards, so the method has to be called again once the user returns.
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(R.string.write_setting);
				dialog.setIcon(R.drawable.icon);
				dialog.setMessage(R.string.write_setting_2);
				dialog.setPositiveButton(R.string.app_accept,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Intent intent = new Intent(
											Settings.ACTION_MANAGE_WRITE_SETTINGS);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				dialog.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		}
	}

	public static ArrayList<Song> getAllSongs(Context context) {
		ArrayList<Song> songList = new ArrayList<>();
		Cursor musicCursor = null;
		try {
			ContentResolver musicResolver = context.getContentResolver();
			Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			// Sorts by title with localized collation, so the store results come back in title
			// order.
			musicCursor = musicResolver.query(musicUri, null, null, null,
					MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");
			int titleColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int artistColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int albumColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
			int pathColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA);
			int albumIdColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int artistIdColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
			int idColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media._ID);
			int durationColumn = musicCursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION);

			if (musicCursor != null) {
				while (musicCursor.moveToNext()) {
					String dataPath = musicCursor.getString(pathColumn);
					// Lowercasing first makes the test case-insensitive; rows whose path does not
					// contain .mp3 are skipped.
					if (!dataPath.toLowerCase().contains(".mp3"))
						continue;

					String albumName = musicCursor.getString(albumColumn);
					String title = musicCursor.getString(titleColumn);
					String artist = musicCursor.getString(artistColumn);
					int albumId = musicCursor.getInt(albumIdColumn);
					int artistId = musicCursor.getInt(artistIdColumn);
					int id = musicCursor.getInt(idColumn);
					long duration = musicCursor.getLong(durationColumn);
					// Album art is only referenced by a URI built from the album id; no image is
					// loaded here.
					String imageUrl = getAlbumArtUri(albumId).toString();
					Song songData = new Song();
					songData.setTitle(title);
					songData.setArtist(artist);
					songData.setAlbum(albumName);
					songData.setPath(dataPath);
					songData.setImage(imageUrl);
					songList.add(songData);
				}
			}
			// Folder files are appended after the sorted store results and are not sorted again,
			// so title order holds only for the first part of the list.
			songList.addAll(getZingSongs(context));
		} catch (Exception e) {
			// An exception partway through keeps the songs added so far and skips the folder scan;
			// the finally block closes the cursor in every case.
			e.printStackTrace();
		} finally {
			if (musicCursor != null) {
				musicCursor.close();
			}
		}
		return songList;
	}

	public static ArrayList<Song> getZingSongs(Context context) {
		ArrayList<Song> songList = new ArrayList<>();
		try {		
			File musicDir = new File(musicDirectory);		
			// listFiles yields null when the folder does not exist, and the resulting exception
			// falls into the empty catch, so the method then returns an empty list.
			if (musicDir.listFiles(new Mp3FileFilter()).length > 0) {
				for (File file : musicDir.listFiles(new Mp3FileFilter())) {		
					Song songData = new Song();
					// The title is the file name minus its last four characters, the extension, so
					// song.mp3 gives song; artist and album get fixed text, and no image is set.
					songData.setTitle(file.getName().substring(0, file.getName().length()-4));
					songData.setPath(file.getPath());
					songData.setArtist("Zing Mp3");
					songData.setAlbum("Zing Mp3");
					songList.add(songData);
				}
			}
		} catch (Exception e) {
		}
		return songList;
	}
	
	public static class Mp3FileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Accepts only names that end in .mp3 or .MP3, so mixed-case extensions such as .Mp3
			// are not matched.
			return (name.endsWith(".mp3") || name.endsWith(".MP3"));
		}
	}

	public static void sendFeedback(final Context context) {
		// Starts whichever intent createFeedbackIntent returned, without catching errors.
		Intent intent = createFeedbackIntent(context);
		context.startActivity(intent);
	}

	// Open Developer Apps
	public static void openDeveloperApps(Context context, String appName) {
		try {
			// Tries the store app's publisher search first; if no activity handles the market
			// scheme, opens the web developer page from the PLAY_STORE_DEV_URL resource with the
			// name appended.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:" + appName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(context.getString(R.string.PLAY_STORE_DEV_URL) + appName)));
		}
	}

	// Is Internet active
	public static boolean isNetworkAvailable(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when the active network is Wi-Fi or mobile and connected. Other network types
		// give false, and any exception, such as there being no active network, leaves both flags
		// false.
		try {
			haveConnectedWifi = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
					&& cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnected();
			haveConnectedMobile = cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE
					&& cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnected();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return (haveConnectedWifi || haveConnectedMobile);
	}

	public static Uri getAlbumArtUri(long album_id) {
		// Appends the album id as the last path segment of the media album-art content URI.
		return ContentUris.withAppendedId(
				Uri.parse("content://media/external/audio/albumart"), album_id);
	}

	public static int calculatePercent(long position, long duration) {
		// Both values are truncated to whole seconds before dividing, and the percent is truncated
		// again: position 90500 and duration 181000 give 90 / 181 = 49.7, which returns 49.
		int curPosition = (int) (position / 1000);
		int totalDuration = (int) (duration / 1000);
		double percent = ((double) curPosition / (double) totalDuration) * 100;
		return (int) percent;
	}

	public static int calculateSeekPosition(int percent, int duration) {
		// Works the other way from calculatePercent: percent 50 of duration 125000 gives 50% of
		// 125 seconds, 62.5, truncated to 62 before multiplying, so 62000 ms. Results always land
		// on whole seconds.
		int totalDuration = duration / 1000;
		double currentDuration = ((double) percent / 100) * totalDuration;
		return (int) currentDuration * 1000;
	}

	public static void setStatusBarColor(Activity activity, int resource) {
		// Runs only from Lollipop on, where the window must draw system bar backgrounds and must
		// not be translucent for setStatusBarColor to take effect; resource is a color resource id
		// resolved through ContextCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(activity, resource));
		}
	}

	public static Intent createFeedbackIntent(Context context) {
		final String devEmail = context.getString(R.string.EMAIL_DEVELOPER);
		final PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Prefers a mailto SENDTO intent that carries the encoded address, subject and body. If no
		// installed activity resolves it, the method falls back to a chooser over a plain-text
		// SEND intent with the same values as extras.
		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:" + Uri.encode(devEmail) + "?subject="
				+ Uri.encode("FeedBack from Android") + "&body="
				+ Uri.encode("Content : ");
		Uri uri = Uri.parse(uriText);

		emailIntent.setData(uri);

		if (!context.getPackageManager()
				.queryIntentActivities(emailIntent, 0).isEmpty()) {
			return emailIntent;
		}

		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		sendIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { devEmail });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				"FeedBack from Android");
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				"Content : ");

		return Intent.createChooser(sendIntent,
				"send feedback for developer");
	}

	public static void openUrlOrStore(Context context, String url) {
		if (url.contains("https://")) {
			// URL link on web url
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			// Appid on play store
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + url)));
			} catch (ActivityNotFoundException anfe) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ url)));
			}
		}
	}
	
	
	
}
