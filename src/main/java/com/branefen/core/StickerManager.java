/*
 * A singleton Observable that parses a sticker JSON feed into category groups and several flat
 * lists: all stickers, medium banners, home banners, home cells and recommended. load clears every
 * collection and parses the bundled asset feed. fetchRemote requests or reuses the remote feed
 * through ConfigStore2, and onRemoteLoaded reloads the asset feed, parses the remote feed on top
 * and then notifies observers. Groups live in a TreeMap ordered by sort number and name. The
 * getters return the live collections, so their contents change on every reload.
 */
package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager extends Observable {
	/**
	 * Stickers whose is_m_banner is 1.
	 */
	private List<StickerInfo> mediumBanners = new ArrayList<StickerInfo>();
	/**
	 * Every parsed sticker in feed order, asset feed first when a remote feed follows.
	 */
	private List<StickerInfo> allStickers = new ArrayList<StickerInfo>();
	/**
	 * Stickers whose is_rec is 1.
	 */
	private List<StickerInfo> recommended = new ArrayList<StickerInfo>();
	/**
	 * Stickers whose is_h_banner is 1.
	 */
	private List<StickerInfo> homeBanners  = new ArrayList<StickerInfo>();
	/**
	 * Stickers whose is_h_cell is 1.
	 */
	private List<StickerInfo> homeCells  = new ArrayList<StickerInfo>();
	/**
	 * Keys are ordered by sortNum, then by name, so groups that share a sort_num stay apart. Only a
	 * later group with the same sort_num and name replaces the list of the first.
	 */
	private Map<StickerGroup2, List<StickerInfo>> groupedStickers = new TreeMap<StickerGroup2, List<StickerInfo>>(
			new Comparator<StickerGroup2>() {

				@Override
				public int compare(StickerGroup2 a, StickerGroup2 b) {

					return compareBySortNum(a, b);
				}

				// For example, sort 2 "Cute" comes before sort 2 "Food", which comes before any
				// sort 3. A missing sort_num (-1) sorts first. Names from parse are never null,
				// because missing names become "".
				public int compareBySortNum(StickerGroup2 a, StickerGroup2 b) {

					if (a.getSortNum() > b.getSortNum()) {
						return 1;
					} else if (a.getSortNum() < b.getSortNum()) {
						return -1;
					}
					return a.getName().compareTo(b.getName());
				}
			});


	/**
	 * The changed flag is set here and again before each notifyObservers in onRemoteLoaded.
	 */
	private StickerManager() {
		super();
		setChanged();
	}

	/**
	 * groupedStickers is cleared here too, so a new parse rebuilds all groups.
	 */
	public void clearAll(){
		// The lists are cleared in place, so references handed out earlier stay valid and become
		// empty.
		groupedStickers.clear();
		mediumBanners.clear();
		allStickers.clear();
		recommended.clear();
		homeBanners.clear();
		homeCells.clear();
	}
	
	/**
	 * The key under which ConfigStore2 checks expiry, reads cached data and sends requests for the
	 * sticker feed.
	 */
	public static String stickerUpdateKey = "";
	private static volatile StickerManager instance;

	/**
	 * The second null check inside the lock stops two threads from each creating an instance.
	 */
	public static StickerManager getInstance() {
		if (instance == null) {
			synchronized (StickerManager.class) {
				if (instance == null) {
					instance = new StickerManager();
				}
			}
		}
		return instance;
	}

	
	/**
	 * After this call only asset content remains; remote stickers come back only through
	 * onRemoteLoaded.
	 */
	public void load(Context ctx) {
		// Sticker
		this.clearAll();		
		String json = ResourceReader.readAssetFile(ctx, "nativeapi/sticker.json");
		parse(json, ctx);
	}

	

	/**
	 * Same flow as the resource feed, with a one-day expiry. Every path ends in onRemoteLoaded
	 * with fresh or cached data.
	 */
	public void fetchRemote(final Context ctx) {
		final ConfigStore2 remote = new ConfigStore2(ctx);

		remote.setCallback(new ConfigStore2.Callback2() {

			@Override
			public void onResult(String data) {
				onRemoteLoaded(data, ctx);
			}

			@Override
			public void onFallback() {		
				String config = remote.getCachedData(stickerUpdateKey);
				onRemoteLoaded(config, ctx);
			}

		});

		// When expired, the request passes 1 if shouldRefresh holds and 0 otherwise. The expiry is
		// renewed right after request is called.
		if (remote.isExpired(ctx, stickerUpdateKey)) {
			if (remote.shouldRefresh(ctx, stickerUpdateKey)) {
				remote.request(stickerUpdateKey, 1);
			} else {
				remote.request(stickerUpdateKey, 0);
			}
			remote.setExpireTime(ctx, stickerUpdateKey, TimeUtils.MILLIS_PER_DAY);
		} else {
			String config = remote.getCachedData(stickerUpdateKey);
			onRemoteLoaded(config, ctx);
		}

	}
	
	/**
	 * Empty or null json and any status other than 1 add nothing. On a JSON error, stickers
	 * already added to the flat lists stay there, but the group being built is never put into
	 * groupedStickers.
	 */
	private void parse(String json, Context ctx){	
		if (!TextUtils.isEmpty(json)) {			
			try {
				JSONObject jsonObj = new JSONObject(json);

				int status = jsonObj.getInt("status");

				if (status == 1) {
					JSONArray dataArr = jsonObj.getJSONArray("data");

					for (int i = 0; i < dataArr.length(); i++) {
						JSONObject obj = dataArr.getJSONObject(i);						
						int id = getIntOrDefault(obj, "id");
						String name = getStringOrEmpty(obj, "name");
						String icon = getStringOrEmpty(obj, "icon");
						int sort_num = getIntOrDefault(obj, "sort_num");
						
						StickerGroup2 group = new StickerGroup2(name, id,sort_num);
						group.setIcon(icon);

						List<StickerInfo> stickers = new ArrayList<StickerInfo>();
						
						JSONArray confs = obj.getJSONArray("conf");

						for (int j = 0; j < confs.length(); j++) {
							StickerInfo sticker = new StickerInfo();
							JSONObject conf = confs.getJSONObject(j);
							// Only a flag equal to 1 adds the sticker to that list. One sticker
							// can be in several lists, and missing flags read as -1.
							int is_m_banner = getIntOrDefault(conf, "is_m_banner");
							int is_h_banner = getIntOrDefault(conf,"is_h_banner");
							int is_h_cell = getIntOrDefault(conf, "is_h_cell");
							int is_rec = getIntOrDefault(conf, "is_rec");
							sticker.setIs_h_banner(is_h_banner);
							sticker.setIs_m_banner(is_m_banner);
							sticker.setIs_h_cell(is_h_cell);
							sticker.setIs_rec(is_rec);							
							
							String pay_id = getStringOrEmpty(conf,"pay_id");
							sticker.setPay_id(pay_id);
							
							int is_lock = getIntOrDefault(conf, "is_lock");
							sticker.setIsLock(is_lock);
							
							String uniqid = getStringOrEmpty(conf, "uniqid");
							sticker.setId(uniqid);
							
							JSONObject material = conf.getJSONObject("material");							
							sticker.setIcon(getStringOrEmpty(material,"icon"));
							sticker.setBanner(getStringOrEmpty(material,"banner"));
							sticker.setImage(getStringOrEmpty(material,"image"));
							sticker.setDesc(getStringOrEmpty(material,"desc"));
							sticker.setName(getStringOrEmpty(material,"name"));
							sticker.setStickers_zip(getStringOrEmpty(material,"data_zip"));
							sticker.setSticker_number(getIntOrDefault(material,"data_number"));
							sticker.setThumbs(getStringOrEmpty(material,"thumbs"));
							
							stickers.add(sticker);
							allStickers.add(sticker);
							
							if (is_m_banner==1){
								mediumBanners.add(sticker);
							}
							if (is_h_banner==1){
								homeBanners.add(sticker);
							}
							if (is_h_cell==1){
								homeCells.add(sticker);
							}
							if (is_rec==1){
								recommended.add(sticker);
							}
						}

						// When an equal key already exists, TreeMap.put keeps the old key object,
						// so the earlier group's icon and id remain and only its list changes.
						groupedStickers.put(group, stickers);
					}
				}
			} catch (JSONException e) {
				ErrorLogger.log(e);
				// The error is logged and the sticker feed's expiry is set to 0.
				ConfigStore2 store = new ConfigStore2(ctx);
				store.setExpireTime(ctx, stickerUpdateKey, 0L);
			}
		}
	}
	
	/**
	 * load clears everything and re-parses the asset feed, so repeated remote results never pile
	 * up. Remote stickers land after the asset ones in each flat list.
	 */
	private void onRemoteLoaded(String json, Context ctx) {
		// Sticker
		this.load(ctx);
		parse(json,ctx);
		this.setChanged();
		this.notifyObservers();
	}

	private String getStringOrEmpty(JSONObject o,String key) throws JSONException{
		if (o.isNull(key)){
			return "";
		}
		else{
			return o.getString(key);
		}
	}
	/**
	 * Absent or null keys give -1. getInt throws JSONException for values that are not numbers.
	 */
	public int getIntOrDefault(JSONObject o,String key) throws JSONException{
		if (o.isNull(key)){
			return -1;
		}
		else{
			return o.getInt(key);
		}
		
	}

	public List<StickerInfo> getMediumBanners() {
		return mediumBanners;
	}

	public List<StickerInfo> getAllStickers() {
		return allStickers;
	}
	/**
	 * Replaces the list object; later clearAll and parse calls then work on the new list.
	 */
	public void setAllStickers(List<StickerInfo> items) {
		this.allStickers=items;
	}

	public List<StickerInfo>  getRecommended() {
		return recommended;
	}

	public List<StickerInfo> getHomeBanners() {
		return homeBanners;
	}
	
	public List<StickerInfo> getHomeCells() {
		return homeCells;
	}

	public Map<StickerGroup2, List<StickerInfo>> getGroupedStickers() {
		return groupedStickers;
	}
	
	/**
	 * Returns the first sticker with this id in allStickers. Asset stickers come first, so they
	 * win over remote ones with the same id. Null or empty ids give null.
	 */
	public StickerInfo findById(String id){
		StickerInfo result = null;
	
		if (!TextUtils.isEmpty(id) && allStickers.size()>0){
			for (StickerInfo item: allStickers){
				String key = item.getId();
				if (id.equals(key)){
					result = item;
					break;
				}				
			}
		}
		return result ;
	}
	
}
