/*
 * Carries one query or order through the purchase flow. The goods id is stored as the order id,
 * pending marks a query rather than an order, and the billing info and owning Purchase are
 * attached afterwards by Purchase.
 */
package mm.vending;

import com.zentezo.vending.copyright.CopyrightInfo;
import com.zentezo.vending.core.PurchaseParams;

/**
 * MMVending 支付请求数据对象
 */
public class PurchaseRequest extends PurchaseParams{
	private boolean pending;
	/**
	 * The default of 1 is always replaced by the constructor argument.
	 */
	private int orderCount = 1;
	private CopyrightInfo billingInfo;
	private Purchase purchase;
		
	public PurchaseRequest(String goodsId,boolean pending,int orderCount, OnPurchaseListener listener) {
		this.setOrderId(goodsId);
		this.pending = pending;

		this.setListener(listener);
		this.orderCount = orderCount;
	}

	public boolean isPending() {
		return pending;
	}

	public int getOrderCount() {
		return orderCount;
	}
	public CopyrightInfo getBillingInfo() {
		return billingInfo;
	}
	public void setBillingInfo(CopyrightInfo copyrightInfo) {
		this.billingInfo = copyrightInfo;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}
	
}
