/*
 * Requests a user's fan rank from the HTTP API and answers the reply with a second packet carrying
 * the returned figures. request() posts the id, name, rank type and auto flag. buildPacket queues
 * a RewardRequest with zeroed level, view and experience counts. onResponse reads rank, level,
 * view and experience numbers from the JSON reply. It posts a FansRankEvent on the event bus when
 * the rank is positive, reports the stored read time to ScoreManager, and sends a filled-in
 * RewardRequest.
 */
package app.core;

import com.google.gson.JsonElement;
import com.valtazo.util.FansRankEvent;

public class FansRankRequest extends BaseRequest {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private String userId;
    private String userName;
    private int rankType;
    private int autoFlag;

    public FansRankRequest(String bookId, String name, int rankType) {
        super(301);
        this.userId = bookId;
        this.userName = name;
        this.rankType = rankType;
    }

    /**
     * The int-first parameter order tells this constructor apart from the other; it fixes rankType
     * at 1 and sets autoFlag, which the other leaves at 0.
     */
    public FansRankRequest(int autoFlag, String bookId, String name) {
        super(301);
        this.userId = bookId;
        this.userName = name;
        this.rankType = 1;
        this.autoFlag = autoFlag;
    }

    @Override
    protected void buildPacket(int packetId, Object param) {
        addPacket(packetId, new RewardRequest(userId, userName, 0, 0, 0, rankType, autoFlag));
    }

    @Override
    protected void onResponse(int packetId, @NonNull Object object) {
        if (object != null) {
            JsonElement rep = (JsonElement) object;

            int fansRank = getInt(rep, StringDecoder.decode(new byte[]{}));
            int rankLevel = getInt(rep, StringDecoder.decode(new byte[]{}));
            // Only announce a rank change when the server reports a positive rank
            if (fansRank > 0) {
                EventBus.getInstance().post(new FansRankEvent(userId, fansRank, rankLevel));
            }

            long readTime = ChapterInfos.getReadTime(AppContext.getContext(), userId);
            ScoreManager.getInstance().sendStringLongBool(userId, readTime, false);

            int viewNum = getInt(rep, StringDecoder.decode(new byte[]{}));
            int exp = getInt(rep, StringDecoder.decode(new byte[]{}));
            // Sent with packet id 0 whatever packetId the response came with.
            sendPacket(0, new RewardRequest(userId, userName, rankLevel, viewNum, exp, rankType, autoFlag));
        }
    }

    @Override
    public void request() {
        HttpRequest2 request = new HttpRequest2(ApiConfig.API_URL + StringDecoder.decode(new byte[]{}));
        request.put(StringDecoder.decode(new byte[]{}), userId);
        request.put(StringDecoder.decode(new byte[]{}), userName);
        request.put("type", String.valueOf(rankType));
        request.put("auto", String.valueOf(autoFlag));
        send(request);
    }
}
