/*
 * One home page focus picture: cover is the image shown and url is where it links.
 */
package com.ralsavio.platform.member.models;

/*首页焦点图*/
public class FocusPicture {
    private String url; //链接地址
    private String cover; //图片地址

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
