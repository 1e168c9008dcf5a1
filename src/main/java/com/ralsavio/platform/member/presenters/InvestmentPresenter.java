/*
 * Contract taking a product type and an investment record through a single update method.
 */
package com.ralsavio.platform.member.presenters;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.investment.InvestmentRecord;

public interface InvestmentPresenter {
    void update(ProductType productType, InvestmentRecord investment);
}
