package com.ralsavio.platform.member.models.entities;

/**
 * One row of the product parameters; image, when set, is the url of a picture shown for the row.
 */
public class KeyValue {
    public String key;
    public String value;
    public String image;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
