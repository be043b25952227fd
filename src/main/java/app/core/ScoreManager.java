/*
 * Serves as an app-wide singleton that holds five settings taken from a user record and turns
 * calls into request objects handed to the inherited sendObject. The settings come from the
 * current user at construction or from applyUser, or they take device-id defaults from the
 * constructor and resetConfig. The getters return them as stored. refreshConfig and saveConfig run
 * a login task and post the resulting user on the event bus. Most send methods build one request
 * from their arguments and return sendObject's int. The named methods further down send the same
 * kinds of requests under other names.
 */
package app.core;

import android.content.Context;

import com.valtazo.util.SuccessMessageEvent;

import java.util.HashMap;
import java.util.List;

@Deprecated
public class ScoreManager extends AppContext {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ScoreManager instance;

    /**
     * Holds the user's username, or the device id when no user is present.
     */
    @Nullable
    private String apiHost;

    private String apiPath;
    /**
     * Filled from the user's account type, or 10 by default.
     */
    private int timeoutSeconds;
    /**
     * appKey and appSecret stay null when no user is present.
     */
    private String appKey;
    private String appSecret;

    @NonNull
    public static ScoreManager getInstance(){
        // The outer null check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building one.
        if(ScoreManager.instance == null) {
            synchronized (ScoreManager.class) {
                if (ScoreManager.instance == null) {
                    ScoreManager.instance = new ScoreManager();
                }
            }
        }
        return ScoreManager.instance;
    }

    /**
     * A null user leaves all five fields as they were. Otherwise every field is overwritten with
     * whatever the user returns, null included.
     */
    public void applyUser(@Nullable UserInfo user){
        if(user != null) {
            this.apiHost = user.getUsername();
            this.apiPath = user.getEncodedTitle();
            this.timeoutSeconds = user.getAccountType();
            this.appKey = user.getSignKey();
            this.appSecret = user.getSignValue();
        }
    }

    /**
     * Restores the same no-user defaults the constructor uses: the device id, an empty path, 10,
     * and no key or secret.
     */
    public void resetConfig(){
        this.apiHost = DeviceInfo3.getDeviceId(getContext());
        this.apiPath = "";
        this.timeoutSeconds = 10;
        this.appKey = null;
        this.appSecret = null;
    }

    public ScoreManager(){
        // The base class gets a router built over the shared TaskRunner and DownloadManager2
        // instances.
        super(new MessageRouter(TaskRunner.getInstance(),
                DownloadManager2.getInstance()));

        // A present user is mapped the same way as in applyUser. With none, appKey and appSecret
        // keep their default null, which matches resetConfig.
        UserInfo ui = UserManager.getCurrentUser();
        if(ui == null){
            // No current user: fall back to the device id
            this.apiHost = DeviceInfo3.getDeviceId(getContext());
            this.apiPath = "";
            this.timeoutSeconds = 10;
        }else{
            this.apiHost = ui.getUsername();
            this.apiPath = ui.getEncodedTitle();
            this.timeoutSeconds = ui.getAccountType();
            this.appKey = ui.getSignKey();
            this.appSecret = ui.getSignValue();
        }
    }

    @Nullable
    public String getApiHost(){
        return this.apiHost;
    }

    public String getApiPath(){
        return this.apiPath;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public String getAppKey(){
        return this.appKey;
    }

    public String getAppSecret(){
        return this.appSecret;
    }

    // Requests a user built from the device id and posts the result
    public void refreshConfig(){
        // The login uses a user built from the device id, an empty string and 10, the same values
        // as resetConfig. Nothing here writes this object's fields.
        new LoginTask(new UserInfo(
                DeviceInfo3.getDeviceId(AppContext
                                .getContext()), "", 10),
                true).subscribe(new ResponseSubscriber<UserInfo>() {

            @Override
            public void handleResult(UserInfo uInfo) {
                // On success the user goes out in a SuccessMessageEvent(0, -1, 0x102, uInfo), and
                // then ConfigRefresher.refresh runs.
                EventBus.getInstance().post(new SuccessMessageEvent(0, -1, 0x102, uInfo));
                ConfigRefresher.refresh();
            }

            @Override
            public void logResponse(RequestError err) {}
        });
    }

    public void saveConfig(UserInfo user){
        // Runs the same login task on the given user with the flag true and posts the same event,
        // but it does not call ConfigRefresher.refresh.
        new LoginTask(user, true).subscribe(new ResponseSubscriber<UserInfo>() {
            @Override
            public void handleResult(UserInfo uInfo) {
                EventBus.getInstance().post(new SuccessMessageEvent(0, -1, 0x102, uInfo));
            }
            @Override
            public void logResponse(RequestError err) {}
        });
    }

    public int sendStringPair(String a, String b) {
        return sendObject(ReportTask.createWithInt(a, b, 1));
    }

    public int sendStringTriple(String a, String b, String c) {
        return sendObject(ReportTask.createWithBody(a, b, c));
    }

    public int sendStringPairAlt(String a, String b) {
        // Differs from sendStringPair only in the int passed to createWithInt: 2 here, 1 there.
        return sendObject(ReportTask.createWithInt(a, b, 2));
    }

    public int sendStringTripleAlt(String a, String b, String c) {
        return sendObject(ReportTask.createWithPath(a, b, c));
    }

    public int sendStringTripleB(String a, String b, String c) {
        return sendObject(ReportBuilder.create(a, b, c));
    }

    public int sendNoArgA() { return sendObject(CounterRequest.reset()); }

    /**
     * IntRequest.of is overloaded: it takes one int, or two ints and a string.
     */
    public int sendInt(int a) { return sendObject(IntRequest.of(a)); }
    public int sendIntIntString(int a, int b, String c) { return sendObject(IntRequest.of(a, b, c)); }

    /**
     * These build CounterRequest variants that set a long, set text, clear or set a flag; reset is
     * sent by sendNoArgA above.
     */
    public int sendLong(long a) { return sendObject(CounterRequest.set(a)); }
    public int sendString(String a) { return sendObject(CounterRequest.setText(a)); }
    public int sendNoArgB() { return sendObject(CounterRequest.clear()); }
    public int sendBoolean(boolean a) { return sendObject(CounterRequest.setFlag(a)); }
    public int sendNoArgC() { return sendObject(StatusRequest.get()); }

    /**
     * StringRequest has several factories chosen by name. sendStringPairB and sendStringInt both
     * call of, and the argument types pick the overload.
     */
    public int sendStringAlt(String a) { return sendObject(StringRequest.of(a)); }
    public int sendStringPairB(String a, String b) { return sendObject(StringRequest.of(a, b)); }
    public int sendStringB(String a) { return sendObject(StringRequest.parse(a)); }
    public int sendStringC(String a) { return sendObject(StringRequest.fetch(a)); }
    public int sendStringD(String a) { return sendObject(StringRequest.load(a)); }

    public int sendNoArgD() { return sendObject(ConfigRequest.reset()); }

    public int sendStringInt(String a, int b) { return sendObject(StringRequest.of(a, b)); }
    public int sendStringE(String a) { return sendObject(StringRequest.save(a)); }

    /**
     * ApiRequest factories. sendRemark below also uses ofBody, and sendComment uses ofBodyText.
     */
    public int sendStringPairC(String a, String b) { return sendObject(ApiRequest.ofBookChapter(a, b)); }
    public int sendStringF(String a) { return sendObject(ApiRequest.ofUrl(a)); }
    public int sendStringG(String a) { return sendObject(ApiRequest.ofFilePath(a)); }
    public int sendStringMap(String a, HashMap<String, Object> b) { return sendObject(ApiRequest.ofBody(a, b)); }
    public int sendStringPairD(String a, String b) { return sendObject(ApiRequest.ofBodyText(a, b)); }
    public int sendStringPairE(String a, String b) { return sendObject(ApiRequest.ofChapter(a, b)); }

    /**
     * ReadSyncRequest.create takes either a single string or the string with a read item and two
     * lists.
     */
    public int sendStringWithLists(String a, ReadRecord.ReadItem b, List<String> c, List<ReadRecord.ReadItem> d) { return sendObject(ReadSyncRequest.create(a, b, c, d)); }
    public int sendStringH(String a) { return sendObject(ReadSyncRequest.create(a)); }
    public int sendStringI(String a) { return sendObject(ReadSyncRequest.remove(a)); }
    /**
     * HomeDataRequest factories come in plain and cache forms, and the boolean arguments pass
     * straight through to them.
     */
    public int sendNoArgE() { return sendObject(HomeDataRequest.forHomeDataNoUrl()); }
    public int sendNoArgF() { return sendObject(HomeDataRequest.forHomeDataFlagged()); }
    public int sendBooleanAlt(boolean a) { return sendObject(HomeDataRequest.forHomeDataCache(a)); }

    public int sendStringIntAlt(String a, int b) { return sendObject(new StringIntRequest(a, b)); }

    public int sendStringBoolean(String a, boolean b) { return sendObject(HomeDataRequest.forUrlCache(a, b)); }
    /**
     * The keyword is not checked here. An empty one fails inside the task, and sendObject's result
     * is still returned.
     */
    public int sendStringJ(String a) { return sendObject(new KeywordQueryTask(a)); }
    public int sendBooleanB(boolean a) { return sendObject(HomeDataRequest.forHomeDataFlaggedCache(a)); }
    public int sendNoArgG() { return sendObject(new ActionItemParser()); }
    public int sendNoArgH() { return sendObject(new SimpleRequest()); }
    public int sendStringK(String a) { return sendObject(new ItemRequest(a)); }
    public int sendStringIntIntString(String a, int b, int c, String d) { return sendObject(new PagedQueryRequest(a, b, c, d)); }
    public int sendNoArgI() { return sendObject(new ClearRequest()); }
    public int sendBooleanString(boolean a, String b) { return sendObject(new FlagRequest(a, b)); }

    public int sendStringL(String a) { return sendObject(HomeDataRequest.forBannerUrl(a)); }
    public int sendStringM(String a) { return sendObject(HomeDataRequest.forBannerUrlCache(a)); }
    public int sendStringN(String a) { return sendObject(HomeDataRequest.forShortCutUrl(a)); }

    public int sendIntStringBoolBool(int a, String b, boolean c, boolean d) { return sendObject(new OptionsRequest(a, b, c, d)); }

    public int sendStringIntBool(String a, int b, boolean c) { return sendObject(new CursorPageRequest(a, b, c)); }
    public int sendStringO(String a) { return sendObject(HomeDataRequest.forShortCutUrlCache(a)); }
    public int sendStringP(String a) { return sendObject(HomeDataRequest.forRecsUrl(a)); }
    public int sendStringQ(String a) { return sendObject(HomeDataRequest.forRecsUrlCache(a)); }

    public int sendStringThreeIntBool(String a, int b, int c, int d, boolean e) { return sendObject(new PagedRequest(a, b, c, d, e)); }
    /**
     * BookListRequest factories take either one string or a list of them. sendItemList and
     * sendStringT both reach update.
     */
    public int sendStringR(String a) { return sendObject(BookListRequest.of(a)); }
    public int sendStringList(List<String> a) { return sendObject(BookListRequest.of(a)); }
    public int sendStringS(String a) { return sendObject(BookListRequest.remove(a)); }
    public int sendStringListAlt(List<String> a) { return sendObject(BookListRequest.remove(a)); }
    public int sendItemList(List<DownloadItem> a) { return sendObject(BookListRequest.update(a)); }
    public int sendNoArgJ() { return sendObject(BookListRequest.clear()); }
    public int sendStringT(String a) { return sendObject(BookListRequest.update(a)); }
    public int sendStringListB(List<String> a) { return sendObject(BookListRequest.load(a)); }
    public int sendStringU(String a) { return sendObject(BookListRequest.fetch(a)); }
    public int sendStringListC(List<String> a) { return sendObject(BookListRequest.sync(a)); }
    public int sendNoArgK() { return sendObject(BookListRequest.refresh()); }
    public int sendNoArgL() { return sendObject(BookListRequest.fetch()); }

    /**
     * ItemSyncRequest.of accepts a DownloadItem with or without an int, or a DownloadRecord.
     */
    public int sendItem(DownloadItem a) { return sendObject(ItemSyncRequest.of(a)); }
    public int sendItemInt(DownloadItem a, int b) { return sendObject(ItemSyncRequest.of(a, b)); }
    public int sendObjectA(DownloadRecord a) { return sendObject(ItemSyncRequest.of(a)); }

    /**
     * ApiRequest4 factories. requestChapter and requestPages below reuse ofUserInfo and ofPage.
     */
    public int sendObjectB(ComicChapter a) { return sendObject(ApiRequest4.ofUserStatus(a)); }
    public int sendObjectBAlt(ComicChapter a) { return sendObject(ApiRequest4.ofUserInfo(a)); }
    public int sendObjectInt(ChapterData a, int b) { return sendObject(ApiRequest4.ofPage(a, b)); }
    public int sendObjectPair(ComicChapter a, Page b) { return sendObject(ApiRequest4.ofPhotoUpdate(a, b)); }

    /**
     * Sends a BaseException built with 415 and the string; uploadFeedbackImage routes through this
     * method.
     */
    public int sendStringV(String a) { return sendObject(new BaseException(415, a)); }

    public int sendStringPairF(String a, String b) { return sendObject(ComicRequest.createInfoRequest(a, b)); }
    public int sendStringPairG(String a, String b) { return sendObject(ComicRequest.createListRequest(a, b)); }

    public int sendNoArgM() { return sendObject(SignRequest.create()); }
    public int sendStringPairH(String a, String b) { return sendObject(SearchRequest.of(a, b)); }
    public int sendThrowable(Throwable a) { return sendObject(ErrorRequest.of(a)); }
    public int sendNoArgN() { return sendObject(SignInRequest.create()); }
    public int sendNoArgO() { return sendObject(FollowRequest.create()); }
    public int sendNoArgP() { return sendObject(ReportAction.create()); }
    public int sendNoArgQ() { return sendObject(new ClearAllRequest()); }
    public int sendIntInt(int a, int b) { return sendObject(new RangeRequest(a, b)); }
    public int sendIntStringString(int a, String b, String c) { return sendObject(new ThreeFieldRequest(a, b, c)); }
    public int sendStringW(String a) { return sendObject(new TokenRequest(a)); }
    public int sendStringX(String a) { return sendObject(new NameRequest(a)); }
    public int sendStringTripleC(String a, String b, String c) { return sendObject(new TripleRequest(a, b, c)); }
    public int sendStringStringObj(String a, String b, ItemState c) { return sendObject(new ItemStateRequest(a, b, c)); }
    public int sendSevenFields(String a, String b, String c, String d, String e, String f, int g) { return sendObject(new SevenFieldRequest(a, b, c, d, e, f, g)); }
    public int sendIntString(int a, String b) { return sendObject(new IdTextRequest(a, b)); }
    public int sendStringY(String a) { return sendObject(new SingleRequest(a)); }
    public int sendStringPairI(String a, String b) { return sendObject(new PairRequest(a, b)); }
    public int sendNoArgR() { return sendObject(new EmptyRequest()); }
    public int sendStringZ(String a) { return sendObject(new UrlJsonRequest(a)); }
    public int sendLongAlt(long a) { return sendObject(new LongRequest(a)); }
    public int sendStringAA(String a) { return sendObject(new TextRequest(a)); }
    public int sendLongList(List<Long> a) { return sendObject(new LongListRequest(a)); }
    public int sendLongListAlt(List<Long> a) { return sendObject(new LongListRequest2(a)); }
    public int sendNoArgS() { return sendObject(new NoopRequest()); }
    public int sendIntStringInt(int a, String b, int c) { return sendObject(new IdCodeRequest(a, b, c)); }
    public int sendIntStringAlt(int a, String b) { return sendObject(new IdCodeRequest(a, b)); }
    /**
     * Only calls CacheCleaner.clear on the calling thread and returns 0; no request passes through
     * sendObject.
     */
    public int sendNoArgT() { CacheCleaner.clear(); return 0; }
    public int sendStringStringStringInt(String a, String b, String c, int d) { return sendObject(ConfigRequest2.of(a, b, c, d)); }
    public int sendStringIntB(String a, int b) { return sendObject(ConfigRequest2.of(a, b)); }
    /**
     * FeedbackMessage factories cover text, image, pending text, history, removal and sync.
     * Several named methods below reuse them.
     */
    public int sendLongStringLong(long a, String b, long c) { return sendObject(FeedbackMessage.createTextMessage(a, b, c)); }
    public int sendLongObjLong(long a, CommentImage b, long c) { return sendObject(FeedbackMessage.createImageMessage(a, b, c)); }
    public int sendLongStringLongAlt(long a, String b, long c) { return sendObject(FeedbackMessage.createPendingTextMessage(a, b, c)); }
    public int sendLongLong(long a, long b) { return sendObject(FeedbackMessage.createHistoryQuery(a, b)); }
    public int sendLongB(long a) { return sendObject(FeedbackMessage.createRemoveMessage(a)); }
    public int sendNoArgU() { return sendObject(new JsonListProperty()); }
    public int sendLongInt(long a, int b) { return sendObject(FeedbackMessage.createSyncQuery(a, b)); }
    public int sendStringLongBool(String a, long b, boolean c) { return sendObject(LongFlagRequest.of(a, b, c)); }
    public int sendNoArgV() { return sendObject(SettingsQuery.create()); }
    public int sendStringAB(String a) { return sendObject(SimpleTextRequest.of(a)); }
    public int sendStringAC(String a) { return sendObject(SimpleTextRequest.of(a, true)); }
    public int sendNoArgW() { return sendObject(new EntryListMessage()); }
    public int sendStringListPair(String a, List<String> b, List<ItemState> c) { return sendObject(ListRequest.of(a, b, c)); }
    public int sendContext(Context a) { return sendObject(CachedConfigTask.create(a)); }
    public int sendContextAlt(Context a) { return sendObject(ContextRequest.of(a)); }
    public int sendNoArgX() { return sendObject(SimpleRequest2.create()); }
    public int sendNoArgY() { return sendObject(new EmptyRequest2()); }

    /**
     * FansRankRequest has two constructors: two strings then an int (0 or 1 here), or an int (1 or
     * 2) then two strings.
     */
    public int sendStringPairJ(String a, String b) { return sendObject(new FansRankRequest(a, b, 0)); }
    public int sendStringPairK(String a, String b) { return sendObject(new FansRankRequest(a, b, 1)); }
    public int sendStringPairL(String a, String b) { return sendObject(new FansRankRequest(1, a, b)); }
    public int sendStringPairM(String a, String b) { return sendObject(new FansRankRequest(2, a, b)); }

    public int sendStringAD(String a) { return sendObject(new UserRequest(a)); }
    public int sendTypedList(List<ReadRecord.ReadItem> a) { return sendObject(new ReadItemListRequest(a)); }
    public int sendNoArgZ() { return sendObject(new TopicListHandler()); }
    public int sendStringAE(String a) { return sendObject(TextRequest2.of(a)); }

    public int sendStringAF(String a) { return sendObject(new BoolRequest(a)); }
    public int sendStringIntC(String a, int b) { return sendObject(new ThemeSyncTask(a, b)); }
    public int sendStringAG(String a) { return sendObject(new UserRequest2(a)); }
    public int sendStringAH(String a) { return sendObject(AnalyticsTask.createBasic(a)); }
    public int sendStringPairN(String a, String b) { return sendObject(AnalyticsTask.createFormatted(a, b)); }
    public int sendStringAI(String a) { return sendObject(AnalyticsTask.createTitled(a)); }
    public int sendNoArgAA() { return sendObject(ShelfRequest.create()); }

    public int sendIntLong(int a, long b) { return sendObject(FeedbackMessage.createStatusCheck(a, b)); }
    public int sendStringAJ(String a) { return sendObject(new CommentRequest(a)); }
    public int sendStringAK(String a) { return sendObject(SearchRequest2.of(a)); }
    public int sendStringAL(String a) { return sendObject(ApiException.create(a)); }
    public int sendNoArgAB() { return sendObject(SimpleRequest3.create()); }

    public int sendStringAM(String a) { return sendObject(ApiRequest2.ofPrimary(a)); }
    public int sendStringAN(String a) { return sendObject(ApiRequest2.ofSecondary(a)); }
    public int sendStringPairO(String a, String b) { return sendObject(new ChannelRequest(a, b)); }
    public int sendStringPairP(String a, String b) { return sendObject(new CommentPairRequest(a, b)); }
    public int sendNoArgAC() { return sendObject(NoArgInfo.create()); }
    public int sendStringAO(String a) { return sendObject(NoArgInfo.of(a)); }
    public int sendStringAP(String a) { return sendObject(NoArgInfo.create(a)); }
    public int sendStringAQ(String a) { return sendObject(JsonRequest.create(a)); }
    public int sendStringAR(String a) { return sendObject(ReportRequest.create(a)); }
    public int sendItemAlt(DownloadItem a) { return sendObject(ItemRequest2.of(a)); }
    public int sendNoArgAD() { return sendObject(ActionRequest.create()); }
    public int sendStringAS(String a) { return sendObject(ActionRequest.of(a)); }
    public int sendStringAT(String a) { return sendObject(TextRequest3.of(a)); }
    public int sendNoArgAE() { return sendObject(new EmptyRequest3()); }

    /**
     * These return -1, or 0 for sendIntNoop, without building or sending anything.
     */
    public int sendUnsupportedA() { return -1; }
    public int sendUnsupportedPair(String a, String b) { return -1; }
    public int sendUnsupportedPairAlt(String a, String b) { return -1; }
    public int sendIntNoop(String a, int b) { return 0; }
    public int sendUnsupportedNoArg() { return -1; }

    // The requests under the names the screens and services call them.

    public int buy(String chapterId, String comicId) { return sendObject(new FansRankRequest(comicId, chapterId, 0)); }
    /**
     * buy passes comicId before chapterId, so buy(c, m) sends what sendStringPairJ(m, c) sends.
     * This auto-pay form is likewise sendStringPairL(comicId, chapterId).
     */
    public int buyWithAutoPay(String chapterId, String comicId) { return sendObject(new FansRankRequest(1, comicId, chapterId)); }
    /**
     * Builds the same request as sendLongList.
     */
    public int deleteTopics(List<Long> topicIds) { return sendObject(new LongListRequest(topicIds)); }
    /**
     * The three tag calls are sendNoArgAC, sendStringAO and sendStringAP under other names.
     */
    public int requestHotTags() { return sendObject(NoArgInfo.create()); }
    public int loadMoreHotTags(String cursor) { return sendObject(NoArgInfo.of(cursor)); }
    public int searchTags(String keyword) { return sendObject(NoArgInfo.create(keyword)); }
    public int praiseTopic(String topicId) { return sendObject(new SingleRequest(topicId)); }
    public int refreshCards() { return sendObject(StatusRequest.get()); }
    public int reportShare(String comicId) { return sendObject(ReportRequest.create(comicId)); }
    /**
     * The sort type travels as text in ChannelRequest's second slot, so 2 becomes "2". The
     * follow-up call puts the cursor in that slot with a null author id.
     */
    public int requestAuthorWorks(String authorId, int sortType) { return sendObject(new ChannelRequest(authorId, String.valueOf(sortType))); }
    public int requestAuthorWorksMore(String cursor) { return sendObject(new ChannelRequest(null, cursor)); }
    public int requestChapter(ComicChapter chapter) { return sendObject(ApiRequest4.ofUserInfo(chapter)); }
    /**
     * requestPages and requestNextPages build identical requests; only the index the caller passes
     * differs.
     */
    public int requestPages(ChapterData chapter, int pageIndex) { return sendObject(ApiRequest4.ofPage(chapter, pageIndex)); }
    public int requestNextPages(ChapterData chapter, int pageIndex) { return sendObject(ApiRequest4.ofPage(chapter, pageIndex)); }
    public int requestMessages(long peerUid, long sinceTime) { return sendObject(FeedbackMessage.createHistoryQuery(peerUid, sinceTime)); }
    public int requestUpdates() { return sendObject(new JsonListProperty()); }
    /**
     * sendGroupMessage and the String overload of sendFeedback build the same text message, while
     * sendMessage uses the pending form.
     */
    public int sendGroupMessage(long toUid, String content, long sinceTime) { return sendObject(FeedbackMessage.createTextMessage(toUid, content, sinceTime)); }
    public int sendMessage(long toUid, String content, long sinceTime) { return sendObject(FeedbackMessage.createPendingTextMessage(toUid, content, sinceTime)); }
    public int sendFeedback(long toUid, CommentImage image, long sinceTime) { return sendObject(FeedbackMessage.createImageMessage(toUid, image, sinceTime)); }
    public int sendFeedback(long toUid, String content, long sinceTime) { return sendObject(FeedbackMessage.createTextMessage(toUid, content, sinceTime)); }
    /**
     * Goes through sendStringV, so the path is sent inside a BaseException with 415;
     * uploadCommentImage uses ApiException.create instead.
     */
    public int uploadFeedbackImage(String path) { return sendStringV(path); }
    public int uploadCommentImage(String path) { return sendObject(ApiException.create(path)); }
    public int sendComment(String resourceId, String content) { return sendObject(ApiRequest.ofBodyText(resourceId, content)); }
    public int sendChapterProgress(String chapterId, long progress, boolean finished) { return sendObject(LongFlagRequest.of(chapterId, progress, finished)); }
    /**
     * Sends the same CursorPageRequest as sendStringIntBool, with the arguments in the same order.
     */
    public int sendIntStringTriple(String comicId, int chapterCount, boolean refresh) { return sendObject(new CursorPageRequest(comicId, chapterCount, refresh)); }
    public int requestNotifications() { return sendObject(SimpleRequest3.create()); }
    public int requestRelatedComics() { return sendObject(new EntryListMessage()); }
    /**
     * requestReplies and requestTopics are sendIntString and sendIntStringString under other
     * names.
     */
    public int requestReplies(int kind, String cursor) { return sendObject(new IdTextRequest(kind, cursor)); }
    public int requestTopics(int kind, String groupId, String cursor) { return sendObject(new ThreeFieldRequest(kind, groupId, cursor)); }
    public int requestTopicsPage(String next) { return sendObject(JsonRequest.create(next)); }

    public int sendRemark(ComicChapter chapter, RemarkItem remark) {
        // The body holds the chapter id under "chapter" and the remark object under "remark", and
        // it is sent against the comic id. A null chapter throws NullPointerException before
        // anything is sent.
        HashMap<String, Object> body = new HashMap<>();
        body.put("chapter", chapter.getChapterId());
        body.put("remark", remark);
        return sendObject(ApiRequest.ofBody(chapter.getComicId(), body));
    }

    /** Uploads the user's new avatar (type 360). */
    public int uploadAvatar(android.graphics.Bitmap avatar) {
        return sendObject(new AvatarRequest(avatar));
    }

    /** The topics under a tag, with the tag's header on the first page, or the page after the cursor (type 320). */
    public int getTagTopicList(String tag, String cursor) {
        // TopicRequest takes the type, then alternating key and value strings, here tag and next.
        // The cursor goes in as given.
        return sendObject(new TopicRequest(320, "tag", tag, "next", cursor).readAs(ServerResponse.class));
    }

    /** Trades a WeChat sign-in code for the account's id and token (type 376), answered as a LoginInfo. */
    public int requestWeixinToken(String appId, String secret, String code) {
        // Three key and value pairs follow the type, in the order appid, secret, code.
        return sendObject(new TopicRequest(376, "appid", appId, "secret", secret, "code", code).readAs(LoginInfo.class));
    }
}
