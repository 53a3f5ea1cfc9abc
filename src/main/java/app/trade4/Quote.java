/*
 * A plain holder that pairs a float price with an int quantity; the no-argument constructor leaves
 * both at zero.
 */
package app.trade4;

public class Quote {

	public int quantity;
	public float price;

	public Quote() {
		super();
	}

	public int getQuantity() {
		return quantity;
	}

	public float getPrice() {
		return price;
	}

	public Quote(float price, int quantity) {
		super();
		this.price = price;
		this.quantity = quantity;
	}

}
