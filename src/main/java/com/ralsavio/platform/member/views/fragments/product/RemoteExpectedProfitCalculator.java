/*
 * Computes the expected profit of an investment by asking the server for a receipt plan and adding
 * up its interest. Transfer products fetch their existing plan by uuid. Other products send the
 * amount, annual yield, term, a term-unit flag and optional coupon fields to a calculate endpoint.
 * Either way a RestResultCallback adds up each plan entry's interest and reports the total and the
 * coupon-only share to the caller's CalculatedCallback.
 */
package com.ralsavio.platform.member.views.fragments.product;

import com.ralsavio.platform.member.constants.ProductType;
import com.ralsavio.platform.member.constants.ReceiptPlanCalculateParam;
import com.ralsavio.platform.member.models.Coupon;
import com.ralsavio.platform.member.models.ReceiptPlan;
import com.ralsavio.platform.member.models.product.Product;
import com.ralsavio.platform.member.network.ApiManager;
import com.ralsavio.platform.member.network.ReceiptPlanApi;
import com.ralsavio.platform.member.network.TransferApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RemoteExpectedProfitCalculator implements ExpectedProfitCalculator
{
    private ReceiptPlanApi  mReceiptPlanApi  = ApiManager.getV1().create (ReceiptPlanApi.class);
    private TransferApi     mTransferApi     = ApiManager.getV1().create (TransferApi.class);


    @Override
    public void calculateExpectedProfit (Product product, BigDecimal investmentAmount, Coupon coupon, CalculatedCallback calculatedCallback)
    {
        // Transfer products only send their uuid, so the investment amount and coupon passed in
        // are not used on this path.
        if (product.getTypeId().intValue() == ProductType.TRANSFER.getId())
        {
            mTransferApi.receiptPlans (product.getUuid(), new RestResultCallback(calculatedCallback));
        }
        else
        {
            // Coupon fields go in a separate map, so a calculation without a coupon sends no
            // coupon keys at all.
            Map<String, String> options = new HashMap<String, String>();
            if (coupon != null)
            {
                if (coupon.getMaxInvestmentAmount() != null)
                    options.put (ReceiptPlanCalculateParam.couponMaxAmount.name(), coupon.getMaxInvestmentAmount().toString());
                // The max investment amount is sent only when the coupon sets one, but the annual
                // yield is always added once a coupon exists.
                options.put (ReceiptPlanCalculateParam.couponAnnualYield.name(), "" + coupon.getAnnualYield());
            }  
            
            // Xpress products are calculated over a single term; otherwise 1 marks a term counted in months
            boolean xpress = product.getTypeId().intValue() == ProductType.XPRESS.getId();
            // For example, a term of 12 with a unit name containing 月 sends term 12 and flag 1,
            // while an Xpress product sends term 1 and flag 0 whatever its stored term is.
            mReceiptPlanApi.calculate (investmentAmount.toString(), "" + product.getAnnualYield(), xpress ? 1 : product.getTerm().intValue(), (!xpress && product.getTermUnitName().contains("月")) ? 1 : 0, options, new RestResultCallback(calculatedCallback));
        }            
    }

    
    /**
     * Turns the plan list response into calls on one CalculatedCallback, so each request reports
     * to the listener it was created with.
     */
    class RestResultCallback implements Callback<List<ReceiptPlan>>
    {
        private CalculatedCallback mCalculatedCallback;

        public RestResultCallback (CalculatedCallback calculatedCallback)
        {
            mCalculatedCallback = calculatedCallback;
        }
        
        @Override
        public void success (List<ReceiptPlan> receiptPlans, Response response)
        {
            // When there is no listener, or the list is null or empty, nothing is reported.
            if (mCalculatedCallback != null && receiptPlans != null && !receiptPlans.isEmpty())
            {
                BigDecimal totalProfit  = new BigDecimal ("0");
                // Stays null unless at least one entry is a coupon profit, so the listener gets
                // null rather than zero when there is no coupon share.
                BigDecimal couponProfit = null;                
                for (ReceiptPlan plan : receiptPlans)
                {
                    BigDecimal interestAmount = plan.getInterestAmount();
                    // Entries without an interest amount are skipped; for example, entries of 10,
                    // 12 (coupon) and 3 (coupon) give a total of 25 and a coupon share of 15.
                    if (interestAmount != null)
                    {
                        totalProfit = totalProfit.add (interestAmount);
                        if (plan.isCouponProfit())
                        {
                            if (couponProfit == null) couponProfit = new BigDecimal ("0");
                            couponProfit = couponProfit.add (interestAmount);
                        }
                    }
                }
                mCalculatedCallback.calculatedTotalAmount (totalProfit);
                mCalculatedCallback.calculatedCouponAmount (couponProfit);
            }
        }

        @Override
        public void failure (RetrofitError error)
        {
            if (mCalculatedCallback != null)
            {
            }
        }
    }

}
