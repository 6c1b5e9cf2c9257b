/*
 * Receives a purchase's outcome; succPay is true only together with info "ok".
 */
package game;

public interface PayEvent {
	void PayBack(boolean succPay, String info);
}
