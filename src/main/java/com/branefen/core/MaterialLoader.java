/*
 * Turns a server JSON response into ordered lists of material groups with their downloadable
 * contents, and gives each content its local folder, file, download and icon paths. Both parsers
 * follow the same path. They check the status and pick a storage root: external storage when it is
 * mounted with more than 50 MB free, otherwise the app's private files. They write the raw JSON to
 * a cache file on a background thread, walk the flat "data" rows to build each group and content
 * once by id, and attach each content to its group. Finally they sort the groups by order value.
 * Helpers read asset text, keep paths inside the material directory, check free space and save
 * bitmaps as JPEG.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialLoader {

	public static final String JSON_CACHE_FILE_NAME = ".stickercamerajsoncache.txt";

	public static final String APP_NAME = "stickercamera";
	public static final String ROOT_DIR_NAME = ".prettymakeup";
	public static final String MATERIAL_DIR_NAME = ".material";
	public static final String STICKER_FOLDER_NAME = "prettymakeupsticker";

	public static final String ICON_FILE_NAME = ".icon";
	public static final String PARAMS_FILE_NAME = "params.txt";

	/**
	 * Returns null when the status is not 1, "data" is missing or empty, no group was built, or
	 * anything throws. When fromCache is false, the raw JSON is rewritten to cacheFileName under the root;
	 * pass true when jsonData was read from that file.
	 */
	public static List<MaterialGroup> parseMaterialGroups(final Context context, final String jsonData,String cacheFileName,boolean fromCache) {

		// Decided once per call, and the choice fixes where the cache file and every content path
		// for this parse will live.
		boolean sdcardcanuse = isExternalStorageUsable();

		String res = null;
		JSONObject dataJsonObj = null;
		try {
			dataJsonObj = new JSONObject(jsonData);
			// getString throws when "status" is absent, and the catch turns that into a null
			// result.
			res = dataJsonObj.getString("status");		
			if (res == null)
				return null;
		} catch (Exception e1) {
			ErrorLogger.log(e1);
			return null;
		}
		try {
			// Only a status whose text parses to exactly 1 goes on. Any other number, or text that
			// is not a number, returns null.
			int resState = Integer.parseInt(res);
			if (resState != 1)
				return null;
		} catch (Exception e2) {
			return null;
		}

		List<MaterialGroup> headItemList = null;
		try {
			String rootPath = null;
			if (sdcardcanuse) {
				rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_DIR_NAME;
			} else {
				rootPath = context.getFilesDir().getAbsolutePath() + "/" + ROOT_DIR_NAME;
			}

			File rootDir = new File(rootPath);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			
			// The cache path is the caller's file name under the chosen root. fromCache only
			// decides whether this file gets rewritten.
			String jsoncachefile=rootPath + "/" + cacheFileName;

			final File cacheFile = new File(jsoncachefile);
			// cache the raw JSON in the background unless it came from the cache
			if(fromCache==false){
				// The thread starts before the data array is checked, so a status-1 response with
				// a missing or empty data array is still written to the cache. The file is
				// overwritten rather than appended, and write errors are dropped silently.
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							if (!cacheFile.exists()) {
								cacheFile.createNewFile();
							}
							FileWriter fw = new FileWriter(cacheFile);
							BufferedWriter bw = new BufferedWriter(fw);
							bw.write(jsonData);
							bw.close();
						} catch (IOException e) {
						}
					}
				}).start();
			}

			JSONArray dataArr = dataJsonObj.getJSONArray("data");
			if (dataArr == null) {
				return null;
			} else if (dataArr.length() <= 0) {
				return null;
			}

			// Keys are the ids as decimal strings. Only the first row with a given group_id builds
			// the group, so group fields on later rows with that id are ignored.
			Map<String, MaterialGroup> itemMap = new HashMap<String, MaterialGroup>();
			Map<String, MaterialContent> itemChildrenMap = new HashMap<String, MaterialContent>();
			// Holds one entry per created group, appended in row order and later sorted to set the
			// output order.
			List<Integer> orders = new ArrayList<Integer>();

			for (int i = 0; i < dataArr.length(); i++) {

				JSONObject tmpObj = dataArr.getJSONObject(i);
				// -1 marks a group_id that is missing, null or not an integer, and such rows
				// create no group.
				int groupID = -1;
				if (tmpObj.has("group_id") && !tmpObj.isNull("group_id")) {
					try {
						groupID = tmpObj.getInt("group_id");
					} catch (Exception e) {
					}
				}

				String groupStr = String.valueOf(groupID);
				if (!itemMap.containsKey(groupStr) && groupID != -1) {

					MaterialGroup tmpWBMaterialGroupRes = new MaterialGroup();
					// The id is stored as its JSON text, not as the parsed int.
					tmpWBMaterialGroupRes.setGroupId(tmpObj.getString("group_id"));

					if (tmpObj.has("group_unique_name") && !tmpObj.isNull("group_unique_name")) {
						tmpWBMaterialGroupRes.setUniqueGroupName(tmpObj.getString("group_unique_name"));
					}
					if (tmpObj.has("group_name") && !tmpObj.isNull("group_name")) {
						tmpWBMaterialGroupRes.setGroupName(tmpObj.getString("group_name"));
					}
					if (tmpObj.has("group_icon") && !tmpObj.isNull("group_icon")) {
						tmpWBMaterialGroupRes.setGroupIconUriPath(tmpObj.getString("group_icon"));
					}
					if (tmpObj.has("group_order") && !tmpObj.isNull("group_order")) {
						// -1 also means unset, so a group_order of -1 or a non-integer keeps the
						// group's default order, which is 0 for a new MaterialGroup.
						int order = -1;
						try {
							order = tmpObj.getInt("group_order");
						} catch (Exception e) {
						}
						if (order != -1) {
							tmpWBMaterialGroupRes.setGroupOrder(order);
						}
					}
					tmpWBMaterialGroupRes.setName(tmpWBMaterialGroupRes.getUniqueGroupName());
					tmpWBMaterialGroupRes.setGroupType(MaterialItem2.IconType.ONLINE);

					itemMap.put(groupStr, tmpWBMaterialGroupRes);
					// Read after the optional setter, so a group without a usable group_order adds
					// 0 here.
					orders.add(tmpWBMaterialGroupRes.getGroupOrder());
				}

				int contentId = -1;
				if (tmpObj.has("content_id") && !tmpObj.isNull("content_id")) {
					try {
						contentId = tmpObj.getInt("content_id");
					} catch (Exception e) {
					}
				}

				String contentStr = String.valueOf(contentId);
				// A content is built only for the first row with its content_id. The map entry is
				// added only after the path checks pass, so a skipped row does not block a later
				// row with the same id.
				if (!itemChildrenMap.containsKey(contentStr) && contentId != -1) {

					MaterialContent tmpWBMaterialContentRes = new MaterialContent();
					tmpWBMaterialContentRes.setContext(context);
					tmpWBMaterialContentRes.setContentType(MaterialItem2.IconType.ONLINE);
					tmpWBMaterialContentRes.setIconType(MaterialItem2.IconType.ONLINE);

					if (tmpObj.has("content_name") && !tmpObj.isNull("content_name")) {
						tmpWBMaterialContentRes.setName(tmpObj.getString("content_name"));
					}

					if (tmpObj.has("unique_name_s") && !tmpObj.isNull("unique_name_s")) {
						tmpWBMaterialContentRes.setUniqueName(tmpObj.getString("unique_name_s"));
					}

					if (tmpObj.has("content_utc") && !tmpObj.isNull("content_utc")) {
						tmpWBMaterialContentRes.setMaterialUTC(tmpObj.getString("content_utc"));
					}

					if (tmpObj.has("content_icon") && !tmpObj.isNull("content_icon")) {
						tmpWBMaterialContentRes.setIconUriPath(tmpObj.getString("content_icon"));
					}

					if (tmpObj.has("content_zip") && !tmpObj.isNull("content_zip")) {
						tmpWBMaterialContentRes.setContentUriPath(tmpObj.getString("content_zip"));
					}

					if (tmpObj.has("content_hot") && !tmpObj.isNull("content_hot")) {
						tmpWBMaterialContentRes.setContentHot(tmpObj.getString("content_hot"));
					}

					if (tmpObj.has("fun_name") && !tmpObj.isNull("fun_name")) {
						tmpWBMaterialContentRes.setFunName(tmpObj.getString("fun_name"));
					}

					if (tmpObj.has("content_order") && !tmpObj.isNull("content_order")) {
						int order = -1;
						try {
							order = tmpObj.getInt("content_order");
						} catch (Exception e) {
						}
						if (order != -1) {
							tmpWBMaterialContentRes.setContentOrder(order);
						}
					}

					if (tmpObj.has("content_min_version") && !tmpObj.isNull("content_min_version")) {
						tmpWBMaterialContentRes.setContentMinVersion(tmpObj.getString("content_min_version"));
					}

					// Example: fun_name "frame" and unique_name_s "f01" give
					// <root>/.material/frame/f01 as the content's own folder.
					String materialRootPath = rootPath + "/" + MATERIAL_DIR_NAME + "/" + tmpWBMaterialContentRes.getFunName() + "/"
							+ tmpWBMaterialContentRes.getUniqueName();
					// Both checks compare canonical paths. The first requires the folder to sit
					// strictly below the material directory. The second requires the content file
					// to sit strictly below that folder, so a unique name of '..' segments that
					// resolves back onto the folder or above it fails. In that case the row is
					// skipped before any directory is created.
					if (!isInsideDir(rootPath + "/" + MATERIAL_DIR_NAME, materialRootPath)
							|| !isInsideDir(materialRootPath, materialRootPath + "/" + tmpWBMaterialContentRes.getUniqueName())) {
						continue;
					}
					File tmpRootDir = new File(materialRootPath);
					if (!tmpRootDir.exists()) {
						tmpRootDir.mkdirs();
					}
					tmpWBMaterialContentRes.setRootFileName(materialRootPath);

					// The unpacked content lives at <folder>/<uniqueName>, inside its own folder.
					String materialFileName = materialRootPath + "/" + tmpWBMaterialContentRes.getUniqueName();

					tmpWBMaterialContentRes.setContentFilePath(materialFileName);

					String contentUri = tmpWBMaterialContentRes.getContentUriPath();
					// Takes the text after the last dot, and with no dot the whole URI is
					// compared. Example: ".../f01.zip" gives "zip", so the download target becomes
					// <folder>/f01.zip while the content path keeps no suffix.
					String extension = contentUri.substring(contentUri.lastIndexOf(".") + 1);
					if (extension.equals("zip")) {
						materialFileName = materialFileName + ".zip";
					}
					tmpWBMaterialContentRes.setContentDownFilePath(materialFileName);

					// The icon file sits in the same folder as the content.
					String iconfileName = tmpWBMaterialContentRes.getRootFileName() + "/" + ICON_FILE_NAME;
					tmpWBMaterialContentRes.setIconFileName(iconfileName);

					itemChildrenMap.put(contentStr, tmpWBMaterialContentRes);

					// Content is attached to the group matching its parsed group_id.
					if (groupID != -1) {
						// The group is always in the map at this point, because a valid groupID
						// made this row or an earlier row create it.
						itemMap.get(groupStr).addContent(tmpWBMaterialContentRes);
					}

				}
			}

			// This list is empty when no row had a valid group_id, and then the result is null
			// even if contents were parsed.
			if (orders == null || orders.size() <= 0) {
				return null;
			}

			if (itemMap == null || itemMap.size() <= 0) {
				return null;
			}

			// Groups are emitted in ascending groupOrder. For each order entry, the first group
			// found with that value and not yet added is taken, and HashMap iteration order is unspecified.
			Collections.sort(orders);

			// Copies all groups in map iteration order, and this list is scanned once for each
			// order value below.
			List<MaterialGroup> items = new ArrayList<MaterialGroup>();

			Set<Entry<String, MaterialGroup>> groupIdsets = itemMap.entrySet();
			Iterator<Entry<String, MaterialGroup>> it = groupIdsets.iterator();
			while (it.hasNext()) {
				Entry<String, MaterialGroup> entry = it.next();
				items.add(entry.getValue());
			}

			headItemList = new ArrayList<MaterialGroup>();

			// arrange the groups by ascending group order
			for (int i = 0; i < orders.size(); i++) {
				// Example: groups A=2, B=0 and C=2 give sorted orders [0,2,2]. The 0 pass picks B,
				// the first 2 pass picks whichever of A and C comes first in items, and the second
				// 2 pass picks the other. contains scans the list with equals, so the work grows
				// with the square of the group count.
				int order = orders.get(i);
				for (int j = 0; j < items.size(); j++) {
					MaterialGroup tmpItem = items.get(j);
					if (tmpItem.getGroupOrder() == order && !headItemList.contains(tmpItem)) {
						headItemList.add(tmpItem);
						break;
					}
				}
			}

		} catch (Exception e) {
			// Any JSON type error, file-system failure or exception inside the row loop throws
			// away every parsed group and returns null.
			ErrorLogger.log(e);
			return null;
		}

		return headItemList;
	}

	/**
	 * Follows parseMaterialGroups step by step, including the null results, the background cache
	 * write and the ordering. It builds MaterialGroupRes groups holding StickerRes contents
	 * instead, and each content also gets stickers and bg subpaths under its content path.
	 */
	public static List<MaterialGroupRes> parseStickerGroups(final Context context, final String jsonData,String cacheFileName,boolean fromCache) {
		
		boolean sdcardcanuse = isExternalStorageUsable();

		String res = null;
		JSONObject dataJsonObj = null;
		try {
			dataJsonObj = new JSONObject(jsonData);
			res = dataJsonObj.getString("status");
			if (res == null)
				return null;
		} catch (Exception e1) {
			ErrorLogger.log(e1);
			return null;
		}
		try {
			int resState = Integer.parseInt(res);
			if (resState != 1)
				return null;
		} catch (Exception e2) {
			return null;
		}
		
		List<MaterialGroupRes> headItemList = null;
		try {
			String rootPath = null;
			if (sdcardcanuse) {
				rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_DIR_NAME;
			} else {
				rootPath = context.getFilesDir().getAbsolutePath() + "/" + ROOT_DIR_NAME;
			}

			File rootDir = new File(rootPath);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			
			String jsoncachefile=rootPath + "/" + cacheFileName;

			final File cacheFile = new File(jsoncachefile);

			// cache the raw JSON in the background unless it came from the cache
			if(fromCache==false){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							if (!cacheFile.exists()) {
								cacheFile.createNewFile();
							}
							FileWriter fw = new FileWriter(cacheFile);
							BufferedWriter bw = new BufferedWriter(fw);
							bw.write(jsonData);
							bw.close();
						} catch (IOException e) {
						}
					}
				}).start();
			}

			JSONArray dataArr = dataJsonObj.getJSONArray("data");
			if (dataArr == null) {
				return null;
			} else if (dataArr.length() <= 0) {
				return null;
			}

			Map<String, MaterialGroupRes> itemMap = new HashMap<String, MaterialGroupRes>();
			Map<String, StickerRes> itemChildrenMap = new HashMap<String, StickerRes>();
			List<Integer> orders = new ArrayList<Integer>();

			for (int i = 0; i < dataArr.length(); i++) {

				JSONObject tmpObj = dataArr.getJSONObject(i);
				int groupID = -1;
				if (tmpObj.has("group_id") && !tmpObj.isNull("group_id")) {
					try {
						groupID = tmpObj.getInt("group_id");
					} catch (Exception e) {
					}
				}
				
				String groupStr = String.valueOf(groupID);
				if (!itemMap.containsKey(groupStr) && groupID != -1) {

					MaterialGroupRes tmpWBMaterialGroupRes = new MaterialGroupRes();
					tmpWBMaterialGroupRes.setGroupId(tmpObj.getString("group_id"));

					if (tmpObj.has("group_unique_name") && !tmpObj.isNull("group_unique_name")) {
						tmpWBMaterialGroupRes.setUniqueGroupName(tmpObj.getString("group_unique_name"));
					}
					if (tmpObj.has("group_name") && !tmpObj.isNull("group_name")) {
						tmpWBMaterialGroupRes.setGroupName(tmpObj.getString("group_name"));
					}
					if (tmpObj.has("group_icon") && !tmpObj.isNull("group_icon")) {
						tmpWBMaterialGroupRes.setGroupIconUriPath(tmpObj.getString("group_icon"));
					}
					if (tmpObj.has("group_order") && !tmpObj.isNull("group_order")) {
						int order = -1;
						try {
							order = tmpObj.getInt("group_order");
						} catch (Exception e) {
						}
						if (order != -1) {
							tmpWBMaterialGroupRes.setGroupOrder(order);
						}
					}
					tmpWBMaterialGroupRes.setName(tmpWBMaterialGroupRes.getUniqueGroupName());
					tmpWBMaterialGroupRes.setGroupType(MaterialItem2.IconType.ONLINE);

					itemMap.put(groupStr, tmpWBMaterialGroupRes);
					orders.add(tmpWBMaterialGroupRes.getGroupOrder());
				}

				int contentId = -1;
				if (tmpObj.has("content_id") && !tmpObj.isNull("content_id")) {
					try {
						contentId = tmpObj.getInt("content_id");
					} catch (Exception e) {
					}
				}
				
				String contentStr = String.valueOf(contentId);
				// As in parseMaterialGroups, a content is built only for the first row with its
				// content_id. A row that fails the path checks is skipped without being recorded.
				if (!itemChildrenMap.containsKey(contentStr) && contentId != -1) {
					
					StickerRes tmpWBMaterialContentRes = new StickerRes();
					tmpWBMaterialContentRes.setContext(context);
					tmpWBMaterialContentRes.setContentType(MaterialItem2.IconType.ONLINE);
					tmpWBMaterialContentRes.setIconType(MaterialItem2.IconType.ONLINE);
					
					if (tmpObj.has("content_name") && !tmpObj.isNull("content_name")) {
						tmpWBMaterialContentRes.setName(tmpObj.getString("content_name"));
					}
					
					if (tmpObj.has("unique_name_s") && !tmpObj.isNull("unique_name_s")) {
						tmpWBMaterialContentRes.setUniqueName(tmpObj.getString("unique_name_s"));
					}
					
					if (tmpObj.has("content_utc") && !tmpObj.isNull("content_utc")) {
						tmpWBMaterialContentRes.setMaterialUTC(tmpObj.getString("content_utc"));
					}
					
					if (tmpObj.has("content_icon") && !tmpObj.isNull("content_icon")) {
						tmpWBMaterialContentRes.setIconUriPath(tmpObj.getString("content_icon"));
						// Logs every icon URI with its row index under the tag devw.
						Log.i("devw", "jsonData   i:"+i + "  icon_uri content_icon:"+tmpObj.getString("content_icon"));
					}
					
					if (tmpObj.has("content_zip") && !tmpObj.isNull("content_zip")) {
						tmpWBMaterialContentRes.setContentUriPath(tmpObj.getString("content_zip"));
					}
					
					if (tmpObj.has("content_hot") && !tmpObj.isNull("content_hot")) {
						tmpWBMaterialContentRes.setContentHot(tmpObj.getString("content_hot"));
					}
					
					if (tmpObj.has("fun_name") && !tmpObj.isNull("fun_name")) {
						tmpWBMaterialContentRes.setFunName(tmpObj.getString("fun_name"));
					}
					
					if (tmpObj.has("content_order") && !tmpObj.isNull("content_order")) {
						int order = -1;
						try {
							order = tmpObj.getInt("content_order");
						} catch (Exception e) {
						}
						if (order != -1) {
							tmpWBMaterialContentRes.setContentOrder(order);
						}
					}
					
					if (tmpObj.has("content_min_version") && !tmpObj.isNull("content_min_version")) {
						tmpWBMaterialContentRes.setContentMinVersion(tmpObj.getString("content_min_version"));
					}
					
					String materialRootPath = rootPath + "/" + MATERIAL_DIR_NAME + "/" + tmpWBMaterialContentRes.getFunName() + "/"
							+ tmpWBMaterialContentRes.getUniqueName();
					// Same canonical-path rule as the material parser: the folder must be strictly
					// below the material directory, and the content file strictly below the
					// folder.
					if (!isInsideDir(rootPath + "/" + MATERIAL_DIR_NAME, materialRootPath)
							|| !isInsideDir(materialRootPath, materialRootPath + "/" + tmpWBMaterialContentRes.getUniqueName())) {
						continue;
					}
					File tmpRootDir = new File(materialRootPath);
					if (!tmpRootDir.exists()) {
						tmpRootDir.mkdirs();
					}
					tmpWBMaterialContentRes.setRootFileName(materialRootPath);
					
					String materialFileName = materialRootPath + "/" + tmpWBMaterialContentRes.getUniqueName();
					
					tmpWBMaterialContentRes.setContentFilePath(materialFileName);
					// Example: a content path <folder>/f01 gives a sticker folder
					// <folder>/f01/stickers and a background folder <folder>/f01/bg. Neither is
					// created here.
					tmpWBMaterialContentRes.setSticker_file(materialFileName+"/stickers");
					tmpWBMaterialContentRes.setBg_file(materialFileName+"/bg");
					
					String contentUri = tmpWBMaterialContentRes.getContentUriPath();
					String extension = contentUri.substring(contentUri.lastIndexOf(".") + 1);
					if (extension.equals("zip")) {
						materialFileName = materialFileName + ".zip";
					}
					tmpWBMaterialContentRes.setContentDownFilePath(materialFileName);

					String iconfileName = tmpWBMaterialContentRes.getRootFileName() + "/" + ICON_FILE_NAME;
					tmpWBMaterialContentRes.setIconFileName(iconfileName);
					
					itemChildrenMap.put(contentStr, tmpWBMaterialContentRes);
					
					if (groupID != -1) {
						// groupStr is always in itemMap when groupID is valid, because this row or
						// an earlier one created the group.
						itemMap.get(groupStr).addContent(tmpWBMaterialContentRes);
					}

				}
			}
			
			if (orders == null || orders.size() <= 0) {
				return null;
			}

			if (itemMap == null || itemMap.size() <= 0) {
				return null;
			}

			Collections.sort(orders);

			List<MaterialGroupRes> items = new ArrayList<MaterialGroupRes>();

			Set<Entry<String, MaterialGroupRes>> groupIdsets = itemMap.entrySet();
			Iterator<Entry<String, MaterialGroupRes>> it = groupIdsets.iterator();
			while (it.hasNext()) {
				Entry<String, MaterialGroupRes> entry = it.next();
				items.add(entry.getValue());
			}

			headItemList = new ArrayList<MaterialGroupRes>();

			// arrange the groups by ascending group order
			for (int i = 0; i < orders.size(); i++) {
				// Same ordering rule: each sorted order value takes the first group with that
				// order, in map iteration order, that has not yet been added.
				int order = orders.get(i);
				for (int j = 0; j < items.size(); j++) {
					MaterialGroupRes tmpItem = items.get(j);
					if (tmpItem.getGroupOrder() == order && !headItemList.contains(tmpItem)) {
						headItemList.add(tmpItem);
						break;
					}
				}
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		} 
		
		return headItemList;
	}

	/**
	 * Reads an asset line by line and joins the lines with no separator, so line breaks are lost.
	 * Any failure, including a missing asset, is swallowed and returns whatever was read so far,
	 * which is the empty string if nothing was read. The full text is logged under the tag devt.
	 */
	public static String readAssetText(final Context context, final String assetName) {

		String resultString = "";
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(assetName)));

			String temp = "";
			while ((temp = br.readLine()) != null) {
				resultString += temp;
			}

		} catch (Exception e) {

		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		Log.i("devt", "resultString:" + resultString);

		return resultString;
	}

	/**
	 * Resolves both paths to canonical form, which collapses '.' and '..' segments, then requires
	 * the target to start with the base plus a separator. Example: base /a/m with target /a/m/x
	 * passes, while /a/m itself and /a/mx fail, the second because the separator is part of the
	 * prefix. An IOException while resolving counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Requires mounted media and more than 50 MB free, so exactly 50 counts as unusable.
	 */
	public static boolean isExternalStorageUsable() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (getAvailableSpaceMb() > 50) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Available bytes are blocks times block size, cut down to whole megabytes. Example: 12,800
	 * blocks of 4,096 bytes make 52,428,800 bytes, which gives 50, and isExternalStorageUsable
	 * rejects that.
	 */
	private static long getAvailableSpaceMb() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

		long blockSize = fs.getBlockSize();
		long availableBlock = fs.getAvailableBlocks();

		return (availableBlock * blockSize) / 1024 / 1024;
	}

	/**
	 * Writes the bitmap at JPEG quality 100 only when no file exists at the path, so an existing
	 * file is left alone. The stream is closed even when compression throws, and any exception is
	 * logged instead of passed on.
	 */
	public static void saveBitmapAsJpeg(final Bitmap tempbit, final String jpegpath) {
		try {
			File pathfile = new File(jpegpath);
			if (!pathfile.exists()) {
				FileOutputStream filestream = new FileOutputStream(jpegpath);
				try {
					tempbit.compress(Bitmap.CompressFormat.JPEG, 100, filestream);
					filestream.flush();
				} finally {
					filestream.close();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

}
