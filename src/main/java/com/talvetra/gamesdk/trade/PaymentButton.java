/*
 * A plain Button subclass, inflated from layout XML through its two-argument constructor.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 快捷支付的渠道按钮，选中态即当前要支付的渠道。
 */
class PaymentButton extends Button
{
	public PaymentButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
