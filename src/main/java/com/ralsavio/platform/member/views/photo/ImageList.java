package com.ralsavio.platform.member.views.photo;

import java.util.ArrayList;

/**
 * URLs of the images in the photo viewer, in page order.
 */
public class ImageList extends ArrayList<String> {

    public void addImageUrl(int index, String imageUrl) {
        add(index, imageUrl);
    }

    public boolean hasImageUrl(String imageUrl) {
        return indexOfImageUrl(imageUrl) != -1;
    }

    public int indexOfImageUrl(String imageUrl) {
        return imageUrl == null ? -1 : indexOf(imageUrl);
    }
}
