/*
 * Answers every request at once: payOk after setPaid(true), otherwise payFail, and never
 * payCancel.
 */
package com.jjx.pay;

/**
 * Stand-in for the billing SDK, which can't be had here: no payment is ever made, so every request
 * answers payFail. Only a test's own call to setPaid may make it answer payOk.
 */
public class MyPay {
	private static final MyPay instance = new MyPay();
	private boolean paid;

	public static MyPay getInstance() {
		return instance;
	}

	/** For tests only. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void pay(int id, PayCallBack callBack) {
		answer(callBack);
	}

	/** Exchanges the counter for phone credit. */
	public void convert(String phone, PayCallBack callBack) {
		answer(callBack);
	}

	private void answer(PayCallBack callBack) {
		if (paid) {
			callBack.payOk();
		} else {
			callBack.payFail();
		}
	}
}
