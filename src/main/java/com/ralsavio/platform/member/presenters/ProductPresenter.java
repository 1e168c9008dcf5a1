/*
 * Contract that takes a Product through update and exposes an invest Button.
 */
package com.ralsavio.platform.member.presenters;

import android.widget.Button;

import com.ralsavio.platform.member.models.product.Product;

public interface ProductPresenter {
    void update(Product product);
    Button getInvestButton();
}
