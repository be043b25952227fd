package app.core;

/** The VIP period the server answers for the account: its type and the from/to/now times. */
public class PurchaseResult {
    public int userType;
    public long from;
    public long to;
    public long now;
}
