package com.alrano.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrano.util.DefaultConfigurationFactory;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images downloaded once and kept in a disc cache under the app's files dir.
 */
public class CacheUtil {
	static final String DISC_CACHE_DIR = "image_cache";

	/**
	 * Blocks while downloading, so call it off the UI thread. A cached file is decoded without a
	 * download. Returns null when the data is not an image.
	 */
	public static Bitmap getBitmap(String uri) throws IOException {
		if (AndroidUtil.getFilesDir() == null) {
			throw new IOException("AndroidUtil is not inited");
		}
		File dir = new File(AndroidUtil.getFilesDir(), DISC_CACHE_DIR);
		dir.mkdirs();
		File file = new File(dir, DefaultConfigurationFactory.createFileNameGenerator().generate(uri));
		if (!file.exists()) {
			download(uri, file);
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * Writes to a temporary file first and renames it, so an interrupted download leaves no
	 * partial file in the cache.
	 */
	static void download(String uri, File file) throws IOException {
		File temp = File.createTempFile("download", ".tmp", file.getParentFile());
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setConnectTimeout(HttpUtil.CONNECTION_TIMEOUT);
			connection.setReadTimeout(HttpUtil.READ_TIMEOUT);
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("http status " + code + ": " + uri);
			}
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			}
			if (!temp.renameTo(file)) {
				throw new IOException("cannot rename " + temp + " to " + file);
			}
		} finally {
			connection.disconnect();
			temp.delete();
		}
	}
}
