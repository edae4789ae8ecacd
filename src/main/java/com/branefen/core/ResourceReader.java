/*
 * Static helpers that read raw resources and assets either as text or as raw bytes. Text is read
 * line by line, and each line is appended with a trailing newline. The raw-resource reader turns
 * failures into a RuntimeException, while the asset readers log and return null.
 */
package com.branefen.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {
	/**
	 * Every line, the last one included, is followed by '\n'. A file without a final newline gains
	 * one, and "\r\n" endings become "\n".
	 */
	static public String readRawResource(Context ctx, int resourceId) {

		StringBuilder body = new StringBuilder();

		try (InputStream inputStream = ctx.getResources().openRawResource(resourceId);
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

			String nextLine;

			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			throw new RuntimeException(
					"Could not open resource: " + resourceId, e);
		} catch (Resources.NotFoundException nfe) {
			throw new RuntimeException("Resource not found: " + resourceId, nfe);
		}
		return body.toString();
	}

	/**
	 * Returns null after logging any IOException, such as a missing asset. An empty asset gives
	 * "".
	 */
	static public String readAssetFile(Context ctx, String assetPath) {
		StringBuilder strbuilder = new StringBuilder();
		AssetManager assets = ctx.getAssets();
		try (InputStream inputstreamObj = assets.open(assetPath);
				InputStreamReader inputstreamreader = new InputStreamReader(
					inputstreamObj);
				BufferedReader bufferedReader = new BufferedReader(
					inputstreamreader)) {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				strbuilder.append(line + "\n");
			}
		} catch (IOException e) {
			ErrorLogger.log(e);		
			return null;
		}
		return strbuilder.toString();
	}

	/**
	 * The bytes of an asset, or null after logging when it cannot be read.
	 */
	static public byte[] readAsset(Resources res, String assetPath) {
		try {
			InputStream in = res.getAssets().open(assetPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IoUtils.copy(in, out);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			ErrorLogger.log(e);
			return null;
		}
	}
}
