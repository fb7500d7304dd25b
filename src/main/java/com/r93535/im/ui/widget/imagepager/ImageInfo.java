/*
 * Plain holder for one carousel entry, filled in once by the constructor. Only the title and the
 * image can be read back.
 */
package com.r93535.im.ui.widget.imagepager;

/**
 * 轮播图的一项：类型、标题、说明、图片地址、点开的链接。
 */
public class ImageInfo {
    private int type;
    private String title;
    private String description;
    private String image;
    private String url;

    public ImageInfo(int type, String title, String description, String image, String url) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.image = image;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
