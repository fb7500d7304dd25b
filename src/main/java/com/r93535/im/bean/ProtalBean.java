/*
 * App portal result: sysmenu groups apps into named series, each with a list of SysItem entries. A
 * SysItem carries its id, name, icon address, launch type and download link. iconPath is its only
 * field with a setter and has no getter here. When parsed by Gson, keys absent from the response
 * leave lists and strings null and flag false.
 */
package com.r93535.im.bean;

import java.util.List;

/**
 * 门户应用列表（GetAppList）的结果：菜单及其应用。
 */
public class ProtalBean {
    private boolean succeed;
    private String errCode;
    private String message;
    private List<SysMenu> sysmenu;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<SysMenu> getSysmenu() {
        return sysmenu;
    }

    public static class SysMenu {
        private String seriesName;
        private List<SysItem> items;

        public String getSeriesName() {
            return seriesName;
        }

        public List<SysItem> getItems() {
            return items;
        }
    }

    public static class SysItem {
        private String appId;
        private String appName;
        private String appIcon;
        /** false：服务维护中 */
        private boolean flag;
        /** 0 网页，2 需VPN的网页，3 本地页面，11 取链接后启动/下载应用，12 下载应用 */
        private String type;
        private String signId;
        private String extAppType;
        private String downloadUrl;
        /** 仅在本地使用：已下载图标的路径 */
        private String iconPath;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        /**
         * Named getFlag rather than isFlag; Gson fills the field directly, so the getter name has
         * no effect on parsing.
         */
        public boolean getFlag() {
            return flag;
        }

        /**
         * type is a String, so comparisons must use string values such as "0", not numbers.
         */
        public String getType() {
            return type;
        }

        public String getSignId() {
            return signId;
        }

        public String getExtAppType() {
            return extAppType;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }
    }
}
