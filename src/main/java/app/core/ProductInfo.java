package app.core;

/**
 * A monthly-pass product: its title, type, price and discounted price.
 */
public class ProductInfo {
    public String title;
    public int type;
    public int money;
    public int discountmoney;
}
