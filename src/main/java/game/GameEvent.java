/*
 * Forwards a purchase id to the billing SDK and folds its three outcomes into one PayBack call:
 * true with "ok", or false with "fail" or "cancel".
 */
package game;

import com.jjx.pay.MyPay;
import com.jjx.pay.PayCallBack;

/** What the game asks of its platform: payment, through the billing SDK. Both starts hand one in. */
public class GameEvent {
	public void payItem(int id, final PayEvent event) {
		MyPay.getInstance().pay(id, new PayCallBack() {
			@Override
			public void payOk() {
				event.PayBack(true, "ok");
			}

			@Override
			public void payFail() {
				event.PayBack(false, "fail");
			}

			@Override
			public void payCancel() {
				event.PayBack(false, "cancel");
			}
		});
	}
}
