/*
 * Builds the purchase screen's fragment from a product uuid and a product type id read from the
 * intent, and logs onCreate and onNewIntent.
 */
package com.ralsavio.platform.member.views.activities.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.utils.LogUtil;
import com.ralsavio.platform.member.views.activities.SingleFragmentActivity;
import com.ralsavio.platform.member.views.fragments.product.ProductPurchaseFragment;
import com.ralsavio.platform.member.views.fragments.product.TransferPurchaseFragment;

public class ProductPurchaseActivity extends SingleFragmentActivity {
	@Override
	public Fragment onCreateFragment() {
		Intent intent = getIntent();
		String uuid = null;
		Fragment fragment;
		int productType = ProductType.NONE.getId();
		if (intent != null) {
			uuid = intent.getStringExtra("key_product_uuid");
			productType = intent.getIntExtra("key_product_type", ProductType.NONE.getId());
			// The activity stops only when the uuid is missing and the type is NONE at the same
			// time. Either value on its own is enough to continue.
			if (uuid == null && productType == ProductType.NONE.getId()) {
				throw new RuntimeException("uuid is null");
			}
		}

		if (uuid != null) {
			// With a uuid, the transfer type id opens the transfer fragment. Every other id, NONE
			// included, opens the normal purchase fragment for that uuid.
			if (productType == ProductType.TRANSFER.getId()) {
				fragment = TransferPurchaseFragment.newInstance(uuid);
			} else {
				fragment = ProductPurchaseFragment.newInstance(uuid);
			}
		} else {
			// Without a uuid, the fragment is built from the resolved type alone, for example when
			// only a type id was sent.
			ProductType type = ProductType.fromId(productType);
			fragment = ProductPurchaseFragment.newInstance(type);
		}

		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LogUtil.d("open----->account", "onCreate");
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("open----->account", "onNewIntent");
    }
}
