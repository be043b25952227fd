package app.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's settings and their requests; the context it works in is the application's.
 * Each request gets its own id, by which its answer comes back on the event bus as a
 * SuccessMessageEvent or ErrorMessageEvent. The comic server's address is one of the app's hidden
 * strings, so no request is sent from here and no answer comes back.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private final AtomicInteger lastRequestId = new AtomicInteger();

    /** The login token that the last account answer carried. */
    private String loginToken;

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private int send() {
        return lastRequestId.incrementAndGet();
    }

    public String getLoginToken() {
        return loginToken;
    }

    public int requestStartupData() {
        return send();
    }

    public int requestHomeConfig() {
        return send();
    }

    public int requestPendingMessage() {
        return send();
    }

    public int requestNotice() {
        return send();
    }

    public int requestClipboardItem(String text) {
        return send();
    }

    public int refreshAccountInfo() {
        return send();
    }

    public int reportTabSwitch() {
        return send();
    }

    public int sendContext(Context context) {
        return send();
    }

    public int sendContextAlt(Context context) {
        return send();
    }

    public int sendNoArgAE() {
        return send();
    }

    /** Asks for the month tickets on sale and the account's balance (type 462). */
    public int sendNoArgQ() {
        return send();
    }

    /** Buys the month ticket of the given type, renewed each month or not (type 463). */
    public int sendIntInt(int type, int autoContinue) {
        return send();
    }

    /** A subject list's comics at the category's link, from the given cursor on (type 459: a SubscribePage). */
    public int requestSubjects(String url, String next) {
        return send();
    }

    /** A gift's page: the gifted chapter and who took it, by the gift's code or the next page's cursor (type 493: a SendDetailInfo). */
    public int requestSendDetail(String next, String sendCode) {
        return send();
    }

    /** The live quiz's next show: its time, reward, room and stream (type 498: a PlayActivityInfo). */
    public int requestPlayActivityInfo() {
        return send();
    }

    /** The live quiz's player as the show needs them: lives, invite code and IM account (type 499: a SimpleUserInfo). */
    public int requestPlaySimpleUserInfo() {
        return send();
    }

    /** The live quiz's player: earnings, rank, lives and invite code (type 500: a PlayUserInfo). */
    public int requestPlayUserInfo() {
        return send();
    }

    /** Withdraws the player's earnings to the given payee (type 502). */
    public int requestWithdraw(String realName, String alipayAccount, String idCard) {
        return send();
    }

    /** Binds the friend's invite code to the player (type 504: the player's lives now). */
    public int bindInviteCode(String inviteCode) {
        return send();
    }

    /** Asks for the image list of a gallery; the answer, of type 478, carries the images' links. */
    public int sendStringX(String galleryKey) {
        return send();
    }

    /** Sends a request and returns its serial, under which its answer comes on the event bus. */
    private int send(BaseRequest request) {
        request.run();
        return request.getSerial();
    }

    /** A comic's first page of comments, from the given comment on when one is given (type 365). */
    public int sendStringPairC(String comicId, String commentId) {
        return send(ApiRequest.ofBookChapter(comicId, commentId));
    }

    /** The page of comments at the link the last page gave (type 366). */
    public int sendStringF(String url) {
        return send(ApiRequest.ofUrl(url));
    }

    /** Asks what the scanned login code is for (type 410); its answer shows the login prompt. */
    public int requestQrLogin(String qrContent) {
        return send(new QrLoginRequest(410, qrContent, null));
    }

    /** Confirms the scanned login with this account (type 411). */
    public int confirmQrLogin(String qrContent, String action) {
        return send(new QrLoginRequest(411, qrContent, action));
    }

    /** Refuses the scanned login. */
    public int cancelQrLogin(String qrContent) {
        return send();
    }

    /** Buys a paid theme; the answer, of type 325, tells whether the order went through. */
    public int sendStringAR(String themeId) {
        return send(ReportRequest.create(themeId));
    }

    /** Counts a use of an item on the server (a skin's download): its kind, its id and how many. */
    public int sendIntIntInt(int kind, int id, int count) {
        return send();
    }

    /** Deletes the user's own topics (type 479). */
    public int deleteTopics(java.util.List<Long> topicIds) {
        return send(new TopicRequest(479, "tids", topicIds));
    }

    /** Recommends a topic (type 471). */
    public int recommendTopic(String topicId) {
        return send(new TopicRequest(471, "tid", topicId));
    }

    /** Recommends one reply of a topic (type 472). */
    public int recommendComment(String topicId, String jid) {
        return send(new TopicRequest(472, "tid", topicId, "jid", jid));
    }

    /** Adds a topic to the user's favourites (type 473). */
    public int addFavorite(String topicId) {
        return send(new TopicRequest(473, "tid", topicId));
    }

    /** Removes topics from the user's favourites (type 474). */
    public int deleteFavorites(java.util.List<Long> topicIds) {
        return send(new TopicRequest(474, "tids", topicIds));
    }

    /** Replies to a topic, with the picture it carries when there is one (type 476). */
    public int addComment(String topicId, String content, ItemState picture) {
        return send(new TopicRequest(476, "tid", topicId, "content", content, "img", picture == null ? null : picture.name));
    }

    /** One reply of a topic with a page of its comments, from the given cursor on (type 470). */
    public int requestReplyDetail(String topicId, String jid, String next) {
        return send(new TopicRequest(470, "tid", topicId, "jid", jid, "next", next)
                .readAs(com.netease.cartoonreader.transaction.data.TopicDetail.class));
    }

    /** The recommended topics from the given cursor on (type 468: a TopicData page). */
    public int requestRecTopics(String next) {
        return send(new TopicRequest(468, "next", next).readAs(com.netease.cartoonreader.transaction.data.TopicData.class));
    }

    /** Answers a reply of a topic or one of its comments; the answer is the new comment (type 477). */
    public int replyComment(String topicId, String jid, String content, String toUserId, String toNickname, String toCid, int type) {
        return send(new TopicRequest(477, "tid", topicId, "jid", jid, "content", content, "toUserId", toUserId,
                "toNickname", toNickname, "toCid", toCid, "type", type).readAs(CommentItem.class));
    }

    /** The user's choice in a topic's vote for a user (type 480). */
    public int submitTopicChoice(String topicId, String userId) {
        return send(new TopicRequest(480, "tid", topicId, "userId", userId));
    }
}
