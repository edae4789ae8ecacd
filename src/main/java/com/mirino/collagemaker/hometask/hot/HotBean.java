package com.mirino.collagemaker.hometask.hot;

import java.util.List;

/**
 * The hot-material list (assets nativeapi/hot.json), as fastjson reads it: status 1 and the hot
 * groups, each with its materials.
 */
public class HotBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String icon;
        private String sort_num;
        private String title_en;
        private String title_zh_cn;
        private String title_zh_tw;
        private String action_type;
        private List<MaterialBean> material;

        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getSort_num() { return sort_num; }
        public void setSort_num(String sort_num) { this.sort_num = sort_num; }
        public String getTitle_en() { return title_en; }
        public void setTitle_en(String title_en) { this.title_en = title_en; }
        public String getTitle_zh_cn() { return title_zh_cn; }
        public void setTitle_zh_cn(String title_zh_cn) { this.title_zh_cn = title_zh_cn; }
        public String getTitle_zh_tw() { return title_zh_tw; }
        public void setTitle_zh_tw(String title_zh_tw) { this.title_zh_tw = title_zh_tw; }
        public String getAction_type() { return action_type; }
        public void setAction_type(String action_type) { this.action_type = action_type; }
        public List<MaterialBean> getMaterial() { return material; }
        public void setMaterial(List<MaterialBean> material) { this.material = material; }

        public static class MaterialBean {
            private String is_lock;
            private String name;
            private String sort_num;
            private String type;
            private String uniqid;
            private String small_img;
            private String min_version;
            private String max_version;

            public String getIs_lock() { return is_lock; }
            public void setIs_lock(String is_lock) { this.is_lock = is_lock; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getSort_num() { return sort_num; }
            public void setSort_num(String sort_num) { this.sort_num = sort_num; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
            public String getUniqid() { return uniqid; }
            public void setUniqid(String uniqid) { this.uniqid = uniqid; }
            public String getSmall_img() { return small_img; }
            public void setSmall_img(String small_img) { this.small_img = small_img; }
            public String getMin_version() { return min_version; }
            public void setMin_version(String min_version) { this.min_version = min_version; }
            public String getMax_version() { return max_version; }
            public void setMax_version(String max_version) { this.max_version = max_version; }
        }
    }
}
