/*
 * Process-wide singleton that holds the built-in picture-in-picture overlay materials and loads
 * online ones. The constructor reads a top-level asset config that names material folders, reads
 * each folder's own config, and turns it into an OverlayItem with asset paths and edge offsets.
 * Online materials come from a stored response or a fresh fetch, are expanded into numbered file
 * URLs with coordinates, and are delivered through MaterialListener, as are the cached materials.
 * setListener must be called before loadOnlineMaterials or loadCachedMaterials, or the results are
 * dropped silently. getMaterials hands out the live built-in list.
 */
package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirino.collagemaker.application.CollageMakerApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PipMaterialManager {
    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile PipMaterialManager instance = null;
    private List<OverlayItem> materials = new ArrayList<>();
    /**
     * Replaced with a fresh list on each successful parse of an online response.
     */
    private List<OverlayItem> onlineMaterials = new ArrayList<>();
    private MaterialListener listener;

    public static final String EMPTY = "";

    public static final float DEFAULT_SIZE = 612.0F;

    private PipMaterialManager() {
        materials.addAll(loadMaterialsFromConfig(CollageMakerApplication.getAppContext(), "pip/config.json"));
    }

    private void initDefaultMaterials() {
        materials.add(createMaterial("shapeOri", "pip/ori/pipicon_ori.png", "pip/ori/pip_overlayori.png",
                "pip/ori/pip_maskori.png", EMPTY, 0, 0, DEFAULT_SIZE, DEFAULT_SIZE));

        materials.add(createMaterial("Just you", "pip/pip2/icon.png", "pip/pip2/overlay.png",
                "pip/pip2/mask.png", "pip/pip2/img_home.png", 300, 450, 320, 470));

        materials.add(createMaterial("Love life", "pip/pip6/icon.png", "pip/pip6/overlay.png",
                "pip/pip6/mask.png", "pip/pip6/img_home.png", 156, 156, 454, 394));

        materials.add(createMaterial("Kiss me", "pip/pip7/icon.png", "pip/pip7/overlay.png",
                "pip/pip7/mask.png", "pip/pip7/img_home.png", 106, 142, 507, 490));

        materials.add(createMaterial("The moment", "pip/pip8/icon.png", "pip/pip8/overlay.png",
                "pip/pip8/mask.png", "pip/pip8/img_home.png", 76, 46, 536, 506));

        materials.add(createMaterial("Target", "pip/pip1/icon.png", "pip/pip1/overlay.png",
                "pip/pip1/mask.png", "pip/pip1/img_home.png", 65, 115, 570, 499));

        materials.add(createMaterial("Water time", "pip/pip3/icon.png", "pip/pip3/overlay.png",
                "pip/pip3/mask.png", "pip/pip3/img_home.png", 49, 169, 563, 509));

        materials.add(createMaterial("Remember", "pip/pip4/icon.png", "pip/pip4/overlay.png",
                "pip/pip4/mask.png", "pip/pip4/img_home.png", 96, 144, 522, 474));

        materials.add(createMaterial("Slow down", "pip/pip5/icon.png", "pip/pip5/overlay.png",
                "pip/pip5/mask.png", "pip/pip5/img_home.png", 158, 122, DEFAULT_SIZE, 456));

    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check stops two threads that both saw null from building two managers.
     */
    public static PipMaterialManager getInstance() {
        if (instance == null) {
            synchronized (PipMaterialManager.class) {
                if (instance == null) {
                    instance = new PipMaterialManager();
                }
            }
        }

        return instance;
    }

    /**
     * With pipHeadPath H, and an entry whose resPath is R and resConfigName C, the folder config
     * is read from H+R+C, and the icon, mask and overlay paths are H+R plus the file names that
     * config gives; the name is R with every slash removed, so "pip1/" becomes "pip1".
     */
    private List loadMaterialsFromConfig(Context context, String configPath) {
        List loaded = null;
        try {
            JSONObject config = new JSONObject(ResourceReader.readAssetFile(context, configPath));
            String pipHeadPath = config.getString("pipHeadPath");
            JSONArray pipListPath = config.getJSONArray("pipListPath");
            loaded = new ArrayList();

            // Each entry names a material folder that holds its own config file
            for (int i = 0; i < pipListPath.length(); i++) {
                JSONObject pipJson = pipListPath.getJSONObject(i);
                String configName = pipJson.getString("resPath");
                String jsonFName = pipJson.getString("resConfigName");
                String pipJsonStr = ResourceReader.readAssetFile(context, pipHeadPath + configName + jsonFName);
                JSONObject np = new JSONObject(pipJsonStr);
                OverlayItem m = new OverlayItem();
                m.setName(configName.replace("/", ""));
                m.setIconPath(pipHeadPath + configName + np.getString("icon"));
                m.setMaskPath(pipHeadPath + configName + np.getString("mask"));
                m.setOverlayPath(pipHeadPath + configName + np.getString("overlay"));
                // Width and height are stored as strings; only JSONException is caught below, so a
                // non-numeric string escapes as NumberFormatException.
                m.setWidth(Integer.parseInt(np.getString("width")));
                m.setHeight(Integer.parseInt(np.getString("height")));
                // Only the first entry of the rect array is used for the four edge offsets.
                JSONObject rectJson = np.getJSONArray("rect").getJSONObject(0);
                m.setL_Offset(Float.valueOf(rectJson.getString("left")));
                m.setT_Offset(Float.valueOf(rectJson.getString("top")));
                m.setR_Offset(Float.valueOf(rectJson.getString("right")));
                m.setB_Offset(Float.valueOf(rectJson.getString("bottom")));
                m.setIconType(MaterialItem2.IconType.ASSERT);
                loaded.add(m);
            }

        } catch (JSONException e) {
            // Returns what was built so far: null if the top-level config failed before the list
            // was created, or a partial list if a later folder config failed.
            ErrorLogger.log(e);
        }
        return loaded;
    }

    /**
     * The four floats are the left, top, right and bottom edges.
     */
    private OverlayItem createMaterial(String name, String iconPath,String overlayPath,
                                       String maskPath, String imageRes, float left, float top, float right,
                                       float bottom) {
        // Width and height are left unset here, unlike items built from the asset config.
        OverlayItem materialItem = new OverlayItem();
        materialItem.setName(name);
        materialItem.setIconPath(iconPath);
        materialItem.setOverlayPath(overlayPath);
        materialItem.setMaskPath(maskPath);
        materialItem.setImageRes(imageRes);
        materialItem.setL_Offset(left);
        materialItem.setR_Offset(right);
        materialItem.setT_Offset(top);
        materialItem.setB_Offset(bottom);
        materialItem.setIconType(MaterialItem2.IconType.ASSERT);
        return materialItem;
    }

    /**
     * Returns the singleton's own list, so changes a caller makes are seen by indexOfMaterial and
     * findMaterial.
     */
    public List<OverlayItem> getMaterials() {
        return materials;
    }

    /**
     * Matches by name and returns the first index, or materials.size() when nothing matches.
     */
    public int indexOfMaterial(OverlayItem item) {
        int index = 0;
        for(OverlayItem material :materials ) {
            if (item.getName().equals(material.getName())) {
                break;
            }
            index++;
        }
        return index;
    }

    public void loadOnlineMaterials(final Context context) {
        // A stored response is parsed directly; only when none is stored is it fetched, and the
        // fetched text is stored before parsing so that later calls skip the fetch.
        String cache = PrefsUtil.getString(context, "AsyncImageLoader", "");
        if (TextUtils.isEmpty(cache)) {
            OnlineSourceLoader.load("", new OnlineSourceLoader.SourceCallback() {
                @Override
                public void onSuccess(String result) {
                    PrefsUtil.putString(context, "AsyncImageLoader", "", result);
                    parseOnlineMaterials(result, context);
                }

                @Override
                public void onFailure(Exception exception) {
                    // On failure nothing is parsed and the listener is not called; only a short
                    // toast is shown.
                    Toast.makeText(context, "source load failed", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            parseOnlineMaterials(cache, context);
        }
    }

    private void parseOnlineMaterials(String jsonString, Context context) {
        if (TextUtils.isEmpty(jsonString))
            return;

        try {
            JSONObject jo = new JSONObject(jsonString);
            // Any status other than 1 is ignored without calling the listener.
            int status = jo.getInt("status");

            if (status == 1) {
                JSONArray array = jo.getJSONArray("pip");
                // Only the first element of the pip array is read; it supplies the URL prefixes,
                // the file extension and the total count.
                JSONObject tmp = array.getJSONObject(0);
                String overlayHeader = tmp.getString("frame");
                String iconHeader = tmp.getString("icon");
                String maskHeader = tmp.getString("mask");
                int total = tmp.getInt("total");
                String ext = tmp.getString("ext");
                onlineMaterials = new ArrayList<>();

                // Files are numbered from 4 to total inclusive, e.g. total 10 gives 7 items whose
                // overlay path is the frame prefix plus "4.", "5." up to "10." and the extension.
                for (int i = 4; i <= total; i++) {
                    OverlayItem item = new OverlayItem();
                    item.setOverlayPath(overlayHeader + i + "." + ext);
                    item.setIconPath(iconHeader + i + "." + ext);
                    item.setMaskPath(maskHeader + i + "." + ext);
                    item.setIconType(MaterialItem2.IconType.ONLINE);
                    onlineMaterials.add(item);
                }

                JSONArray coordinateArr = jo.getJSONArray("coordinate");
                // Coordinate entries 3 to total-1 map to item index i-3, e.g. with total 10
                // entries 3 to 9 fill items 0 to 6, so entry 3 holds the edges for file 4.
                for (int i = 3; i < total; i++) {
                    JSONObject coordinate = coordinateArr.getJSONObject(i);
                    int x1 = coordinate.getInt("x1");
                    int y1 = coordinate.getInt("y1");
                    int x2 = coordinate.getInt("x2");
                    int y2 = coordinate.getInt("y2");

                    int index = i - 3;
                    // Guards against a coordinate index beyond the items built, though with the
                    // ranges above the two always line up.
                    if (index < onlineMaterials.size()) {
                        OverlayItem item = onlineMaterials.get(index);
                        if (item != null) {
                            item.setL_Offset(x1);
                            item.setT_Offset(y1);
                            item.setR_Offset(x2);
                            item.setB_Offset(y2);
                        }
                    }
                }

                if (listener != null) {
                    listener.onMaterialsLoaded(onlineMaterials);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            PrefsUtil.putString(context, "AsyncImageLoader", "", "");
        }
    }

    public void loadCachedMaterials(Context context) {
        // Reads a separate preference from the online response; nothing happens when it is empty.
        String jsonStr = PrefsUtil.getString(context, "sp_pip", "key_pip_material_path");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject object = new JSONObject(jsonStr);
                JSONArray array = object.getJSONArray("pips");
                List<OverlayItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tmp = array.getJSONObject(i);
                    // Each entry is re-serialized and rebuilt by OverlayItem.jsonToObject; a JSON
                    // error at any entry stops the load, and the listener is not called.
                    items.add(OverlayItem.jsonToObject(tmp.toString()));
                }
                if (listener != null) {
                    listener.onCachedMaterialsLoaded(items);
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    /**
     * Substring match on names: returns the first built-in material whose name appears anywhere in
     * sourceImageData, so list order decides when several names match; returns null when none
     * does.
     */
    public Object findMaterial(String sourceImageData) {
        for (OverlayItem item : materials) {
            if (sourceImageData.contains(item.getName())) {
                return item;
            }
        }

        return null;
    }

    public interface MaterialListener {
        void onMaterialsLoaded(List<OverlayItem> materials);
        void onCachedMaterialsLoaded(List<OverlayItem> materials);
    }
}
