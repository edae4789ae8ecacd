/*
 * Serializable data holder for a downloadable material resource, extending MaterialItem2. It adds
 * ids, names, URLs, version bounds, payment and lock flags, sort order, banner data, and UI state
 * for selection and download progress. Apart from plain accessors, the logic is parsing the icon
 * aspect ratio text and turning an int flag into the home-banner boolean.
 */
package com.branefen.core;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Changing fields or
 * methods can then stop earlier serialized copies from loading.
 */
public class ResourceItem extends MaterialItem2 implements Serializable{

    private String min_version;//资源最小版本号
    private String max_version;//资源最大版本号
    //每一项的是否选择，默认未选中
    public boolean isSelected = false;
    //是否正在下载中，默认不是~
    private boolean isDownloading = false;
    //icon的宽高比例（3:4）
    private String icon_ratio = "3-4";
    //iconURL
    private String iconUrl = "";
    private String dataUrl = "";
    private boolean isPay = false;
    //资源的id
    private String resId;
    //该资源是否有数据可以加载
    private boolean isContentExit = false;
    //资源的名称
    private String resName;
    //资源的地址
    private String resAddr;
    //多少张图片的个数
    private String photoNum = "1";
    //资源的类型
    private IconType ResType;
    private String pay_id;
    private String image;

    private int isLock;

    private int sort_num;
    private String desc;
    /**
     * Package-private. Within this class it is set only through setHomeBanner.
     */
    boolean isHomeBanner = false;
    private String banner;
    /**
     * @param isSelect 设置是否选择
     */
    public void setIsSelected(boolean isSelect)
    {
        // The public field isSelected is also written by setSelected and read by isSelected and
        // getIsSelected, so all four share one value.
        this.isSelected = isSelect;
    }

    /**
     * @return 返回素材是否被选中
     */
    public boolean getIsSelected()
    {
        return this.isSelected;
    }

    /**
     * @param isDownloading 给定一个参数，进行是否正在下载的判断
     */
    public void setDownloading(boolean isDownloading){
        this.isDownloading = isDownloading;
    }

    /**
     * @return 返回是兦正在下载中
     */
    public boolean getDownloading()
    {
        return this.isDownloading;
    }

    /**
     * @param icon_ratio icon的宽高比给定参数
     */
    public void setIcon_ratio(String icon_ratio){
        // A value without a dash is ignored and the previous ratio, 3-4 by default, is kept. A
        // null argument throws NullPointerException.
        if(icon_ratio.contains("-"))
        {
            this.icon_ratio = icon_ratio;
        }

    }

    /**
     * @return 返回icon的宽高比
     */
    public float getIcon_ratio(){
        // Parses width-height text, so 3-4 gives 0.75 and 16-9 gives about 1.78. Any other number
        // of parts gives 0.75, and non-integer parts throw NumberFormatException.
        String AddrBg[] = icon_ratio.split("-");
        if(AddrBg.length==2){
            return Integer.parseInt(AddrBg[0])*1.0f/Integer.parseInt(AddrBg[1]);
        }
        else {
            return 0.75f;
        }

    }

    /**
     * @param resId 给一个参数，设置资源的数字id
     */
    public void setResId(String resId)
    {
        this.resId = resId;
    }

    /**
     * @return 返回素材的id
     */
    public String getResId()
    {
        return this.resId;
    }
    /**
     * @param photoNum 给定一个参数，设置多少张图片的个数
     */
    public void setPhotoNum(String photoNum)
    {
        this.photoNum = photoNum;
    }

    /**
     * @return 返回多少张图片的个数
     */
    public String getPhotoNum()
    {
        return this.photoNum;
    }

    /**
     * @return 返回资源的名称
     */
    public String getResName() {
        return resName;
    }

    /**
     * @param resName 设置资源的名称
     */
    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * @return 返回资源所在位置
     */
    public String getResAddr() {
        return resAddr;
    }

    /**
     * @param resAddr 设置资源所在位置
     */
    public void setResAddr(String resAddr) {
        this.resAddr = resAddr;
    }

    /**
     * @param resType
     * 素材类型
     */
    public void setResType(IconType resType){
        this.ResType = resType;
    }

    /**
     * @return 返回素材的类型
     */
    public IconType getResType(){
        return this.ResType;
    }

    /**
     * @param  iconAddrss 给定一个资源iconURL
     */
    public void setIconUrl(String iconAddrss){
        this.iconUrl = iconAddrss;
    }

    /**
     * @return 返回一个资源iconURL
     */
    public String getIconUrl(){
        return this.iconUrl;
    }

    /**
     * @param  dataAddrss 数据的URL地址
     */
    public void setDataUrl(String dataAddrss){
        this.dataUrl = dataAddrss;
    }

    /**
     * @return 返回一个数据URL地址
     */
    public String getDataUrl(){
        return this.dataUrl;
    }

    public boolean isContentExit() {
        return isContentExit;
    }

    public void setIsContentExit(boolean isContentExit) {
        this.isContentExit = isContentExit;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }


    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Reads the same flag as getDownloading.
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public String getMax_version() {
        return max_version;
    }

    public void setMax_version(String max_version) {
        this.max_version = max_version;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isHomeBanner() {
        return isHomeBanner;
    }

    public void setHomeBanner(int homeBanner) {
        // Only 1 sets the flag; 0, 2 or any other value clears it.
        isHomeBanner = homeBanner == 1 ? true : false;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

}
