/*
 * Amount input with minus, plus and set-max buttons around an editable field. A button tap parses
 * the field and computes a new amount from the listener's step or the max delegate. It asks the
 * listener's canChangeTo, and if approved writes the amount through setAmount, which also reports
 * it through onAmountChanged. A TextWatcher limits typed text to two decimal places and replaces
 * input that starts with two zeros with 0.
 */
package com.ralsavio.platform.member.views.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.utils.NumberUtil;
import com.ralsavio.platform.member.utils.StringUtil;

import java.math.BigDecimal;

public class PlusMinusControlLayout extends LinearLayout implements View.OnClickListener,
        TextWatcher {

    private ImageButton plus;
    private ImageButton minus;

    private TextView setMax;
    private EditText screen;

    private OnAmountChangeListener mListener;
    private MaxAmountDelegate mMaxAmountListener;

    /**
     * Value parsed from the text just before each edit.
     */
    private BigDecimal intputedAmount;

    public PlusMinusControlLayout(Context context) {
        this(context, null);
    }

    public PlusMinusControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusMinusControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.view_plus_minus, this);

        findViews();
        bindListeners();
    }

    private void findViews() {

        plus = (ImageButton) findViewById(R.id.plus);
        minus = (ImageButton) findViewById(R.id.minus);
        screen = (EditText) findViewById(R.id.screen);

        setMax = (TextView) findViewById(R.id.set_max);
    }

    private void bindListeners() {

        plus.setOnClickListener(this);
        minus.setOnClickListener(this);
        setMax.setOnClickListener(this);

        screen.addTextChangedListener(this);
    }

    public void hideSetMaxButton() {
        setMax.setVisibility(View.GONE);
    }

    /**
     * Null only when the field text is null; otherwise whatever NumberUtil.format2BigDecimal
     * returns for that text.
     */
    public BigDecimal getAmount() {
        CharSequence charSequence = screen.getText();

        BigDecimal amount = null;
        if (charSequence != null) {
            amount = NumberUtil.format2BigDecimal(charSequence.toString());
        }

        return amount;
    }

    public void setAmount(BigDecimal amount) {

        // A null amount clears the field, and a trailing .00 is dropped. For example, 1500.00
        // shows as 1500, while 1500.50 and 1500.0 keep their decimals.
        String s = (amount == null) ? "" : amount.toString();
        if (s.endsWith(".00")) {
            s = s.substring(0, s.length() - 3);
        }
        screen.setText(s);
        // Puts the cursor at the end of the text. setText also runs the TextWatcher, and the
        // listener is told about every call, including a null amount.
        screen.setSelection(screen.getText().length());

        if (mListener != null) {
            mListener.onAmountChanged(amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s != null) {
            intputedAmount = NumberUtil.format2BigDecimal(s.toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        String curString = s.toString();
        // Empty text is left as it is, so the field can be cleared completely.
        if (StringUtil.isEmpty(curString)) {
            return;
        }

        // Digits beyond two after the first dot are deleted. For example, 12.3456 has length 7 and
        // four decimals, so characters 5 to 7 go and 12.34 remains. The early return skips the
        // zero check for this pass.
        if (curString.contains(".")) {
            int dotIdx = curString.indexOf(".");
            String cent = curString.substring(dotIdx + 1);
            if (cent.length() > 2) {
                s.delete(curString.length() - cent.length() + 2, curString.length());
                return;
            }
        }

        curString = curString.replaceAll(",", "");

        // Input such as 005 becomes 0. That setText runs the watcher again, which sees a single 0
        // and stops.
        if (curString.startsWith("00") || "".equals(curString)) {
            screen.setText("0");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 按钮的单击事件
     */
    @Override
    public void onClick(View v) {
        // The step and the approval both come from the listener, so all three buttons, set-max
        // included, do nothing until it is set.
        if (mListener == null) {
            return;
        }

        BigDecimal curAmount = null;
        BigDecimal newAmount = null;

        CharSequence amount = screen.getText();

        if (amount != null) {
            curAmount = NumberUtil.format2BigDecimal(amount.toString());
        }

        if (curAmount != null) {

            // Set-max keeps the operation NONE. An unknown id or a missing max delegate leaves
            // newAmount null, and the method returns.
            Operation operation= Operation.NONE;
            switch (v.getId()) {
                case R.id.minus:
                    operation = Operation.MINUS;
                    // The result is not bounded here: 100 minus a step of 500 gives -400. Range
                    // checks are left to canChangeTo.
                    newAmount = curAmount.subtract(mListener.getChangeStep());
                    break;
                case R.id.plus:
                    operation = Operation.PLUS;
                    newAmount = curAmount.add(mListener.getChangeStep());
                    break;
                case R.id.set_max:
                    if (mMaxAmountListener != null) {
                        newAmount = mMaxAmountListener.getMaxAmount();
                    }
                    break;
                default:
                    break;
            }

            if (newAmount == null) {
                return;
            }
            boolean canChange = mListener.canChangeTo(newAmount, operation);
            if (canChange) {
                setAmount(newAmount);
            }
        }

    }

    public void setEditable(boolean editable) {
        if (!editable) {
            screen.setEnabled(false);
        } else {
            screen.setEnabled(true);
        }
    }

    public void setAmountChangeListener(OnAmountChangeListener amountChangedListener) {
        this.mListener = amountChangedListener;
    }

    public void setMaxAmountDelegate(MaxAmountDelegate maxAmountListener) {
        this.mMaxAmountListener = maxAmountListener;
    }

    public interface OnAmountChangeListener {
        public boolean canChangeTo(BigDecimal newAmount, Operation operation);

        public void onAmountChanged(BigDecimal newAmount);

        public BigDecimal getChangeStep();
    }

    public interface MaxAmountDelegate {
        public BigDecimal getMaxAmount();
    }

    public enum Operation {
        NONE,
        MINUS,
        PLUS,
        MAX
    }
}
