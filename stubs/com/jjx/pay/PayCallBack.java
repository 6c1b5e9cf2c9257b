/*
 * How a payment ended.
 */
package com.jjx.pay;

/** Stand-in for the billing SDK's callback (the SDK can't be had here): how a payment ended. */
public interface PayCallBack {
	void payOk();

	void payFail();

	void payCancel();
}
