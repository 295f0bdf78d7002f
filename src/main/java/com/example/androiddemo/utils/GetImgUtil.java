/*
 * Fetches a picture over HTTP and decodes it to a Bitmap, with a 5-second connect timeout and a
 * 5-second read timeout; any failure surfaces as an exception, never as a null result.
 */
package com.example.androiddemo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pictures.
 */
public class GetImgUtil {

	/**
	 * Downloads the picture at url and decodes it; throws when it can't.
	 */
	public static Bitmap getImage(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		// getResponseCode sends the request; any status but 200, a 304 or 404 alike, throws before
		// the body is opened.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		InputStream in = conn.getInputStream();
		try {
			Bitmap bmp = BitmapFactory.decodeStream(in);
			// decodeStream gives null for bytes that are not an image, which is turned into an
			// exception here.
			if (bmp == null) {
				throw new IOException("not a picture: " + url);
			}
			return bmp;
		} finally {
			in.close();
		}
	}
}
