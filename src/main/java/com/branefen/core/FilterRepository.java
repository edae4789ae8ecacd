/*
 * Builds a fixed list of filter items and exposes it as an ItemProvider, with a shared instance
 * available through getInstance. The constructor fills items in display order and keeps a shallow
 * copy in allItems; promoteItem looks names up in that copy and inserts the match at the front of
 * items, so the visible list can grow while the copy stays as built. Each entry stores a display
 * name, a common icon asset and, except the first, an .acv curve path as its manager name, which
 * FilterBarAdapter later passes to FilterFactory. getFilterName maps GPUFilterType values to
 * localized strings.
 */
package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.syneno.libkiracamera.R;

public class FilterRepository implements ItemProvider {

    /**
     * volatile so a thread that sees a non-null instance in the unlocked check of getInstance also
     * sees it fully built.
     */
    private static volatile FilterRepository instance;
    /**
     * Public and mutable; getCount, getItem, findItemByName and getItems all read this list, and
     * promoteItem adds to it.
     */
    public List<FilterItem2> items = new ArrayList<>();
    private Context context;
    /**
     * Copy of items taken at the end of the constructor; it holds the same item objects but is a
     * separate list, so later inserts into items don't change it.
     */
    private List<FilterItem2> allItems = new ArrayList<>();
    /**
     * Holds the last name getFilterName resolved; as a field it carries over between calls, so a
     * type with no branch returns the previous result, or null before any match.
     */
    private String filterName;

    public FilterRepository(Context context) {
        super();
        this.context = context;

        items.clear();
        // "Original" uses the overload without a manager name; FilterBarAdapter gives it a plain
        // GPUImageFilter by its name instead.
        items.add(createItem("Original", "filter/filtericons/normal.webp", GPUFilterType.NOFILTER));
        items.add(createItem("whiten", "filter/filtericons/normal.webp", "filter/camera_filter/whiten.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Milk", "filter/filtericons/normal.webp", "filter/camera_filter/milk_white.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Memory", "filter/filtericons/normal.webp", "filter/camera_filter/1memory.acv", GPUFilterType.NOFILTER));
        // Audrey and Angel share the same curve file; FilterBarAdapter matches Audrey by name and
        // renders it with VivienFilter rather than through this path.
        items.add(createItem("Audrey", "filter/filtericons/normal.webp", "filter/camera_filter/11angel.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Pink", "filter/filtericons/normal.webp", "filter/camera_filter/3pink.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Taylor", "filter/filtericons/normal.webp", "filter/camera_filter/Taylor.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Chocolate", "filter/filtericons/normal.webp", "filter/camera_filter/4chocolate.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Princess", "filter/filtericons/normal.webp", "filter/camera_filter/8princess.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Ice", "filter/filtericons/normal.webp", "filter/camera_filter/15ice.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Garbo", "filter/filtericons/normal.webp", "filter/camera_filter/Garbo.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Sunshine", "filter/filtericons/normal.webp", "filter/camera_filter/17sunshine.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Baby", "filter/filtericons/normal.webp", "filter/camera_filter/18baby.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Love", "filter/filtericons/normal.webp", "filter/camera_filter/21love.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Angel", "filter/filtericons/normal.webp", "filter/camera_filter/11angel.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Grace", "filter/filtericons/normal.webp", "filter/camera_filter/Suri.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Romance", "filter/filtericons/normal.webp", "filter/camera_filter/6romance.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Judy", "filter/filtericons/normal.webp", "filter/camera_filter/Alsa.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Sophia", "filter/filtericons/normal.webp", "filter/camera_filter/Sophia.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Monroe", "filter/filtericons/normal.webp", "filter/camera_filter/Monroe.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Shirley", "filter/filtericons/normal.webp", "filter/camera_filter/Shirley.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Hepburn", "filter/filtericons/normal.webp", "filter/camera_filter/Hepburn.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Joan", "filter/filtericons/normal.webp", "filter/camera_filter/Miho.acv", GPUFilterType.NOFILTER));
        items.add(createItem("Marlene", "filter/filtericons/normal.webp", "filter/camera_filter/Lily.acv", GPUFilterType.NOFILTER));
        // clone on the ArrayList gives a shallow copy of the 24 entries, which is why items must
        // be an ArrayList at this point.
        allItems = (List<FilterItem2>) ((ArrayList<FilterItem2>) items).clone();
    }

    /**
     * Same as the three-argument overload plus the manager name, which here carries the curve
     * asset path.
     */
    private FilterItem2 createItem(String name, String iconPath, String managerName, GPUFilterType type) {
        FilterItem2 item = new FilterItem2();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconPath);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setFilterType(type);
        item.setIsShowText(true);
        item.setShowText(name);
        item.setManagerName(managerName);
        return item;
    }

    protected FilterItem2 createItem(String name, String iconPath, GPUFilterType type) {
        FilterItem2 item = new FilterItem2();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconPath);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setFilterType(type);
        item.setIsShowText(true);
        item.setShowText(name);
        return item;
    }

    /**
     * Builds a FilterIconLoader rather than a FilterItem2 and adds a filter intensity; the
     * constructor does not call it.
     */
    protected FilterIconLoader createEffectItem(String name, String iconPath, GPUFilterType type, int intensity) {
        FilterIconLoader item = new FilterIconLoader();
        item.setContext(context);
        item.setName(name);
        item.setFilterType(type);
        item.setIconFileName(iconPath);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setShowText(name);
        item.setIsShowText(true);
        item.setFilterIntensity(intensity);
        return item;
    }

    /**
     * Linear search of allItems by exact name, then insertion of the match at index 0 of items,
     * shifting every other entry right by one. The name must exist: with no match pos ends at
     * allItems.size() and get throws IndexOutOfBoundsException. The item stays at its old place
     * too, so promoting "Pink" on the initial 24 entries gives 25 with Pink at index 0 and index
     * 6.
     */
    public void promoteItem(String name) {
        int pos = 0;
        while (pos < allItems.size()) {
            if (allItems.get(pos).getName().equals(name)) {
                break;
            }
            pos++;
        }

        items.add(0, allItems.get(pos));
    }

    /**
     * Chain of equality checks covering sixteen types, each reading one string resource, for
     * example NOFILTER gives crop_nofilter and DAT_LOMO gives crop_lomo.
     */
    public String getFilterName(GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            filterName = context.getResources().getString(R.string.crop_nofilter);
        } else if (type == GPUFilterType.DAT_LANDIAO) {
            filterName = context.getResources().getString(R.string.crop_landiao);
        } else if (type == GPUFilterType.ABAO) {
            filterName = context.getResources().getString(R.string.crop_abao);
        } else if (type == GPUFilterType.DAT_XIAOZHEN) {
            filterName = context.getResources().getString(R.string.crop_xiaozhen);
        } else if (type == GPUFilterType.DAT_LOMO) {
            filterName = context.getResources().getString(R.string.crop_lomo);
        } else if (type == GPUFilterType.RIXI) {
            filterName = context.getResources().getString(R.string.crop_rixi);
        } else if (type == GPUFilterType.DAT_HEIBAI) {
            filterName = context.getResources().getString(R.string.crop_heibai);
        } else if (type == GPUFilterType.DAT_WEIMEI) {
            filterName = context.getResources().getString(R.string.crop_weimei);
        } else if (type == GPUFilterType.DAT_QINGXIN) {
            filterName = context.getResources().getString(R.string.crop_qingxin);
        } else if (type == GPUFilterType.DAT_FENNEN) {
            filterName = context.getResources().getString(R.string.crop_fennen);
        } else if (type == GPUFilterType.AMARO) {
            filterName = context.getResources().getString(R.string.crop_amaro);
        } else if (type == GPUFilterType.HUDSON) {
            filterName = context.getResources().getString(R.string.crop_hudson);
        } else if (type == GPUFilterType.BRANNAN) {
            filterName = context.getResources().getString(R.string.crop_brannan);
        } else if (type == GPUFilterType.KELVIN) {
            filterName = context.getResources().getString(R.string.crop_kelvin);
        } else if (type == GPUFilterType.LOFI) {
            filterName = context.getResources().getString(R.string.crop_lofi);
        } else if (type == GPUFilterType.Y1970) {
            filterName = context.getResources().getString(R.string.crop_y1970);
        }
        return filterName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MaterialItem2 getItem(int index) {
        return items.get(index);
    }

    @Override
    public MaterialItem2 findItemByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            MaterialItem2 item = items.get(i);
            if (item.getName().compareTo(name) == 0) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean checkName(String name) {
        return false;
    }

    /**
     * Double-checked locking: the unlocked null check skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from both building it. The application
     * context is stored rather than the caller's, and the context passed on later calls is
     * ignored.
     */
    public static FilterRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterRepository.class) {
                if (instance == null) {
                    instance = new FilterRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show in getCount and
     * getItem.
     */
    public List<FilterItem2> getItems() {
        return items;
    }
}
