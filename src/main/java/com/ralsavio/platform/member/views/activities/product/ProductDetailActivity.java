/*
 * Shows a product's details in three tabs, built from a Product passed in the intent: an
 * introduction web page, a parameters fragment and an investment-record list. The product and its
 * type are read before the base activity's onCreate runs. The title is set afterwards from the
 * type name plus a fixed suffix.
 */
package com.ralsavio.platform.member.views.activities.product;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.models.entities.FragmentParam;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.views.activities.BasePagerActivity;
import com.ralsavio.platform.member.views.fragments.WebFragment;
import com.ralsavio.platform.member.views.fragments.product.ProductInvestRecordFragment;
import com.ralsavio.platform.member.views.fragments.product.ProductParamsFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BasePagerActivity {

	public static final String ARG_PRODUCT = "arg_product";
	static final int TAB_SIZE = 3;
	private Product mProduct;
	private ProductType mProductType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			Serializable serializable = intent.getSerializableExtra(ARG_PRODUCT);
			// Any extra that is not a Product, including a missing one, stops the activity with an
			// exception.
			if (serializable instanceof Product) {
				mProduct = (Product) serializable;
				mProductType = ProductType.fromId(mProduct.getTypeId());
			} else {
				throw new RuntimeException("product is null");
			}
		}
		super.onCreate(savedInstanceState);
		setTitle(mProductType.getName() + "详情");
		lockTitle();
	}

	@Override
	public int getOffscreenPage() {
		// With TAB_SIZE of 3, this equals the number of tabs besides the current one.
		return 2;
	}

	@Override
	public List<FragmentParam> onCreatePagers() {
		List<FragmentParam> params = new ArrayList<>(TAB_SIZE);
		for (int i = 0; i < TAB_SIZE; i++) {
			FragmentParam param = new FragmentParam();
			param.args = new Bundle();
			switch (i) {
				// 产品介绍
				case 0:
					String productDetailUrl;
					// Novice products use the novice type's detail path whatever their own type id
					// is. Others use the path of the type resolved in onCreate.
					if (mProduct.isNovice()) {
						productDetailUrl = "http://m.platform.example" + ProductType.NOVICE.getDetailUrl();
					} else {
						productDetailUrl = "http://m.platform.example" + mProductType.getDetailUrl();
					}
					param.instance = WebFragment.newInstance(productDetailUrl);
					// The tab title goes into args under ARG_TITLE, where
					// SimplePagerAdapter.getPageTitle reads it.
					param.args.putString(FragmentParam.ARG_TITLE, "产品介绍");
					break;
				// 基本参数
				case 1:
					param.instance = ProductParamsFragment.newInstance(mProduct);
					param.args.putString(FragmentParam.ARG_TITLE, "基本参数");
					break;
				// 投资记录
				case 2:
					// Investment records are identified by the product uuid alone.
					param.instance = ProductInvestRecordFragment.newInstance(mProduct.getUuid());
					param.args.putString(FragmentParam.ARG_TITLE, "投资记录");
					break;
			}
			params.add(param);
		}
		return params;
	}

}
