/*
 * Holds one slider entry: a source link plus an image given either as a drawable resource id or as
 * an image URL, with equality defined by the image alone.
 */
package com.ralsavio.platform.widgets.loopslider;

/**
 * 数据Bean，该数据决定了sliderView的View表现
 */
public class ItemData {
    private String sourceUrl;
    /**
     * Null when the entry was built with an image URL; the int constructor boxes its argument into
     * this field.
     */
    private Integer drawableRes;
    private String drawableUrl;

    public ItemData(String sourceUrl, Integer drawableRes) {
        this.sourceUrl = sourceUrl;
        this.drawableRes = drawableRes;
    }

    public ItemData(String sourceUrl, String drawableUrl) {
        this.sourceUrl = sourceUrl;
        this.drawableUrl = drawableUrl;
    }

    public ItemData(String sourceUrl, int drawableRes) {
        this.sourceUrl = sourceUrl;
        this.drawableRes = drawableRes;
    }

    public Integer getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(Integer drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else if (o instanceof ItemData) {
            ItemData other = (ItemData) o;
            // Equality ignores sourceUrl: when both resource ids are set they decide, else when
            // both URLs are set they decide; an entry with neither, or one with only an id against
            // one with only a URL, equals only itself.
            if (drawableRes != null && other.drawableRes != null) {
                result = drawableRes.equals(other.drawableRes);
            } else if (drawableUrl != null && other.drawableUrl != null) {
                result = drawableUrl.equals(other.drawableUrl);
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }
}
