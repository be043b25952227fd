package app.core;

import com.google.gson.JsonElement;

/**
 * A reward of a gift to a comic: the comic, the gift, how many and the gift's name. The answer is
 * delivered as the FansRankEvent2 the reward panel shows: the fan value it brought and the giver's
 * fan rank after it. The address is a hidden string.
 */
public class PagedQueryRequest extends BaseRequest.JsonPostRequest {

    private final String comicId;
    private final int count;
    private final String title;

    public PagedQueryRequest(String comicId, int giftId, int count, String title) {
        super(488);
        this.comicId = comicId;
        this.count = count;
        this.title = title;
        withArgs(this, "comicId", comicId, "giftId", giftId, "count", count);
    }

    @Override
    protected void onResult(int code, @Nullable Object data) {
        FansRankEvent2 reward = data instanceof JsonElement && ((JsonElement) data).isJsonObject()
                ? gson.fromJson((JsonElement) data, FansRankEvent2.class) : null;
        if (reward == null) {
            reward = new FansRankEvent2();
            reward.fansRank = -1;
        }
        reward.comicId = comicId;
        reward.gift = title;
        reward.num = count;
        deliver(0, reward);
    }
}
