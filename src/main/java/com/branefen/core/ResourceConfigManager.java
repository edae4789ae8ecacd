/*
 * Keeps one shared list of resource items, built from bundled asset JSON and a remote JSON feed,
 * and notifies Observers when the remote part is applied. load fills the default items from two
 * assets while the defaults are empty, then copies them into configs. fetchRemote either starts a
 * ConfigStore2 request or reuses its cached data; every path ends in applyRemote, which rebuilds
 * configs as the defaults followed by the remote items. parseConfigs turns a status/data/conf feed
 * into ResourceItem objects and sets the stored expiry to 0 on any failure. sortAsync and the
 * lookups work on the same configs list that load and applyRemote rewrite.
 */
package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the merged resource list. The changed flag is set in the constructor and again
 * before each notifyObservers in applyRemote, as Observable clears it after each delivery.
 */
public class ResourceConfigManager extends Observable{
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile ResourceConfigManager instance;
	/**
	 * Holds the defaults followed by the remote items. The list object is never reassigned, only
	 * cleared and refilled, so holders of getConfigs see later changes.
	 */
	private List<ResourceItem> configs=new ArrayList<ResourceItem>();    
	/**
	 * Filled on the first load and kept; later loads reuse it without rereading the assets.
	 */
	private List<ResourceItem> defaultConfigs=new ArrayList<ResourceItem>();	
	/**
	 * Holds the items from the last remote or cached feed passed to applyRemote.
	 */
	private List<ResourceItem> remoteConfigs =new ArrayList<ResourceItem>();
	/**
	 * The key under which ConfigStore2 checks expiry, reads cached data and sends requests for
	 * this feed. It is public and mutable.
	 */
	public static String configUpdateKey="";	
	/**
	 * Receives configs after sortAsync has sorted it.
	 */
	public interface ConfigListener{
		 public void onLoaded(List<ResourceItem> item);
	}
	@Override
	public void notifyObservers() {		
		super.notifyObservers();
	}

	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}

	@Override
	public synchronized void addObserver(Observer observer) {		
		super.addObserver(observer);
	}

	private ResourceConfigManager(){
		super();				
		this.setChanged();
	}
	
	public static ResourceConfigManager getInstance (){
		// The second null check inside the lock stops two threads that both passed the first check
		// from creating two instances.
		if (instance==null){
			synchronized (ResourceConfigManager.class) {
				if(instance==null){
					instance = new ResourceConfigManager();
				}
			}
		}
		return instance;
	}
		
	/**
	 * Rebuilds configs from the defaults only, so remote items are dropped until applyRemote
	 * appends them again. Returns this so calls can be chained.
	 */
	public ResourceConfigManager load(Context ctx){
		configs.clear();		
		// Load assets configs 
		if (defaultConfigs.size()==0){
			List<ResourceItem> assetConfs = loadLocal(ctx, "mag/config.json");
			defaultConfigs.addAll(assetConfs);	
			
			// Load local asset
			String json = ResourceReader.readAssetFile(ctx, "nativeapi/mag.json");
			// Items from the native feed asset are appended after the items from the asset index.
			parseConfigs(ctx,json, defaultConfigs);					
		}
		configs.addAll(defaultConfigs);		
		
		return this;
	}
	/**
	 * The two callbacks and the not-expired branch all feed applyRemote. Which thread runs them
	 * depends on ConfigStore2.
	 */
	public void fetchRemote(final Context ctx){
		final ConfigStore2 remote = new ConfigStore2(ctx);
		
		remote.setCallback(new ConfigStore2.Callback2(){

			@Override
			public void onResult(String data) {								
				applyRemote(data, ctx);
			}

			@Override
			public void onFallback() {				
				applyRemote(remote.getCachedData(configUpdateKey), ctx);	
			}
			
		});
		
		// When expired, the request passes 1 if shouldRefresh holds and 0 otherwise. The new
		// expiry is stored right after request is called, before this method sees any result.
		if (remote.isExpired(ctx, configUpdateKey)){
			if (remote.shouldRefresh(ctx, configUpdateKey)) {
				remote.request(configUpdateKey,1);
			} else {
				remote.request(configUpdateKey,0);
			}
			// 12 hours
			remote.setExpireTime(ctx, configUpdateKey,43200000L);
		}
		else{
			applyRemote(remote.getCachedData(configUpdateKey), ctx);	
		}		
	}
	
	/**
	 * Fills remoteConfigs, rebuilds configs from the defaults plus the remote items, then notifies observers.
	 */
	private void applyRemote(String data,Context ctx){		
		// Order matters: load clears configs, so remote items are appended only after load has put
		// the defaults back. This gives defaults first, then remote items.
		remoteConfigs.clear();
		this.parseConfigs(ctx,data, remoteConfigs);		
		load(ctx);
		configs.addAll(remoteConfigs);
		this.setChanged();
		this.notifyObservers();
	}
	/**
	 * Expects {status, data:[{conf:[{..., material:{...}}]}]} and reads only status 1. Items are
	 * appended to the passed list, which hides the field of the same name. A null json adds
	 * nothing. A missing conf or material throws and ends parsing, but items already added stay in
	 * the list.
	 */
	private void parseConfigs(Context ctx,String json,List<ResourceItem> configs){
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);		
				int status = jsonObj.getInt("status");
				if (status == 1) {
					JSONArray dataArr = jsonObj.getJSONArray("data");			
					for (int i = 0; i < dataArr.length(); i++) {
						JSONObject catItem = dataArr.getJSONObject(i);
						JSONArray confArr = catItem.getJSONArray("conf");
						for (int j = 0; j < confArr.length(); j++) {
							JSONObject ritem = confArr.getJSONObject(j);																	
							ResourceItem item= new ResourceItem();
							item.setResId(getStringOrEmpty(ritem,"uniqid"));
							item.setSort_num(this.getIntOrDefault(ritem,"sort_num"));
							// Only exactly 1 marks an item as paid; a missing value (-1), 0 or any
							// other number means not paid.
							if (getIntOrDefault(ritem,"is_paid")==1){
								item.setPay(true);
							}
							else{
								item.setPay(false);
							}
							item.setMin_version(getStringOrEmpty(ritem, "min_version"));
							item.setMax_version(getStringOrEmpty(ritem, "max_version"));
							item.setIsLock(getIntOrDefault(ritem, "is_lock"));
							item.setPay_id(getStringOrEmpty(ritem, "pay_id"));
							JSONObject resItem = ritem.getJSONObject("material");
							item.setResName(getStringOrEmpty(resItem,"name"));							
							item.setIconUrl(getStringOrEmpty(resItem,"icon"));
							item.setImage(getStringOrEmpty(resItem,"image"));	
							item.setBanner(getStringOrEmpty(resItem,"banner"));
							item.setDataUrl(getStringOrEmpty(resItem,"data_zip"));				
							// The count is stored as text, so a missing data_number becomes "-1".
							item.setPhotoNum(String.valueOf(getIntOrDefault(resItem,"data_number")));					
							item.setDesc(getStringOrEmpty(resItem,"desc"));
							// is_h_banner is read from the conf entry itself, not from its
							// material object.
							item.setHomeBanner(getIntOrDefault(ritem, "is_h_banner"));
							configs.add(item);
						}						
					}
				}
		   }catch(JSONException e) {
			   // Every failure, including non-JSON exceptions and errors caught as Throwable, is
			   // logged and sets the expiry for configUpdateKey to 0 through a new ConfigStore2.
			   ErrorLogger.log(e);
			   ConfigStore2 store = new ConfigStore2(ctx);
			   store.setExpireTime(ctx, configUpdateKey, 0L);
		   }
		   catch(Exception e) {
			   ErrorLogger.log(e);
			   ConfigStore2 store = new ConfigStore2(ctx);
			   store.setExpireTime(ctx, configUpdateKey, 0L);
		   }
		   catch(Throwable e) {
			   ErrorLogger.log(e);
			   ConfigStore2 store = new ConfigStore2(ctx);
			   store.setExpireTime(ctx, configUpdateKey, 0L);
		   }
	   }
	}
	
	
	/**
	 * Reads an asset index holding a HeadPath string and a ListPath array of {resPath}. Each entry
	 * becomes an asset-backed item whose name and address are both that path. Returns null after
	 * logging a JSON error.
	 */
	private List loadLocal(Context ctx, String path) {
		
		List items = null;
		try {					
			JSONObject obj = new JSONObject(ResourceReader.readAssetFile(ctx,
					path));
			// The value is discarded, but getString throws when HeadPath is absent, so the key is
			// required.
			obj.getString("HeadPath");

			JSONArray asarray = obj.getJSONArray("ListPath");
			items = new ArrayList();
			for (int i = 0; i < asarray.length(); i++) {				
				JSONObject o2 = asarray.getJSONObject(i);
				String fileName = o2.getString("resPath");				
				ResourceItem item = buildAssetConfig("1",fileName, fileName);					
				items.add(item);
			}
		} catch (JSONException e) {
			ErrorLogger.log(e);		
			
		}
		return items;		
	}
	
	private ResourceItem buildAssetConfig(String photoNum,String title, String resAddr){
		ResourceItem item = new ResourceItem();					
		item.setPhotoNum(photoNum);
		item.setResAddr(resAddr);
		item.setResName(title);
		item.setImage("file:///android_asset/"+resAddr+"thumbnail.webp");					
		item.setIconType(MaterialItem2.IconType.ASSERT);
		item.setResType(MaterialItem2.IconType.ASSERT);
		item.setIsContentExit(true);
		return item;
	}
	/**
	 * isNull is true for both an absent key and a JSON null, and both become "". getString turns
	 * numbers into text.
	 */
	private String getStringOrEmpty(JSONObject o,String key) throws JSONException{
		if (o.isNull(key)){
			return "";
		}
		else{
			return o.getString(key);
		}
	}
	/**
	 * Absent or null keys give -1. getInt throws JSONException when the value cannot be read as a
	 * number.
	 */
	private int getIntOrDefault(JSONObject o,String key) throws JSONException{
		if (o.isNull(key)){
			return -1;
		}
		else{
			return o.getInt(key);
		}
		
	}	
	
	/**
	 * Sorts the shared configs list in place on the executor thread, ascending by sort_num. Equal
	 * values keep their order because Collections.sort is stable. The listener runs on the main
	 * thread afterwards and receives the same list.
	 */
	public void sortAsync(final ConfigListener listener){
		TaskExecutor.getExecutor().execute(new Runnable(){

			@Override
			public void run() {
				Collections.sort(configs,new Comparator(){

					@Override
					public int compare(Object a, Object b) {
						return compareBySortNum((ResourceItem)a,(ResourceItem) b);
					}
					public int compareBySortNum(ResourceItem a, ResourceItem b){

						if(a.getSort_num()>b.getSort_num()){
							return 1;
						}else if(a.getSort_num()<b.getSort_num()){
							return -1;
						}
						return 0;
					}					
				});
				// With a null listener the list is only sorted.
				if (listener!=null){
					MainThreadExecutor.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoaded(configs);
						}
					});
				}
			}
			
		});
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<ResourceItem> getConfigs() {
		return configs;
	}
	
	/**
	 * Returns the first item in configs order whose id equals resId. Items with a null id are
	 * skipped, and a null resId never matches.
	 */
	public ResourceItem findById(String resId){
		ResourceItem result = null;
		
		if (configs!=null&&configs.size()>0){
			for (ResourceItem item: configs){
				String id= item.getResId();
				if (id!=null && id.equals(resId)){
					result = item;
					break;
				}				
			}
		}
		return result ;
	}
	/**
	 * Returns the first match by name. Asset items use their path as name, so a path string also
	 * finds them.
	 */
	public ResourceItem findByName(String name){
		ResourceItem result = null;
		
		if (configs!=null&&configs.size()>0){
			for (ResourceItem item: configs){
				String name2 =item.getResName();
				if (name2!=null && name2.equals(name)){
					result = item;
					break;
				}				
			}
		}
		return result ;
	}
}
