package app.core;

import java.util.List;

/** The gifts a reader can give, as the server lists them. */
public class GiftListData {
    public List<Gift> gifts;
}
