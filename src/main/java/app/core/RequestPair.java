/*
 * Pairs a full-size request with a thumbnail request, acts as their coordinator and reports to an
 * optional parent coordinator. setRequests must be called before any lifecycle or query method,
 * since those dereference both requests. Lifecycle calls fan out to both requests. Running,
 * complete, evaluating and recycled states come from the full request alone, while cancelled and
 * failed are true if either request is.
 */
package app.core;

/**
 * Coordinates a full sized request and its thumbnail request, and
 * determines which request's Drawable (if any) should be actually placed on the target.
 * 协调全尺寸请求和缩略图请求,决定哪个请求 (如果有) 的可绘制图像应实际置于目标。
 */
public class RequestPair implements Request2, RequestCoordinator {
    private RequestCoordinator parentCoordinator;
    private Request2 fullRequest, thumbRequest;

    public RequestPair() {
        this(null);
    }

    public RequestPair(RequestCoordinator coordinator) {
        this.parentCoordinator = coordinator;
    }

    public void setRequests(Request2 full, Request2 thumb) {
        fullRequest = full;
        thumbRequest = thumb;
    }

    @Override
    public boolean canSetImage(Request2 request) {
        // The full request may set its image whenever the parent allows; the thumbnail may do so
        // only while the full request has not failed.
        return parentCanSetImage() &&
                (request.equals(fullRequest)
                        || !fullRequest.isFailed());
    }

    @Override
    public boolean canNotifyStatus(Request2 request) {
        // Only the full request reports status, and only with the parent's consent and before any
        // resource counts as set.
        return parentCanNotifyStatus() && request.equals(fullRequest) && !isAnyResourceSet();
    }

    @Override
    public boolean isAnyResourceSet() {
        // A failure of either request counts here as a resource being set, which also blocks
        // canNotifyStatus.
        return parentIsAnyResourceSet() || isFailed();
    }

    @Override
    public void onRequestFailed(Request2 failed) {
        // A thumbnail failure is ignored; a full-request failure is reported upward as this pair
        // failing, then the thumbnail is cleared unless it is already cancelled.
        if (failed.equals(thumbRequest)) {
            return;
        }

        if (parentCoordinator != null) {
            parentCoordinator.onRequestFailed(this);
        }

        if (!thumbRequest.isCancelled()) {
            thumbRequest.clear();
        }
    }

    private boolean parentCanSetImage() {
        // Without a parent, permission defaults to true here and in parentCanNotifyStatus, and to
        // false in parentIsAnyResourceSet.
        return parentCoordinator == null || parentCoordinator.canSetImage(this);
    }

    private boolean parentCanNotifyStatus() {
        return parentCoordinator == null || parentCoordinator.canNotifyStatus(this);
    }

    private boolean parentIsAnyResourceSet() {
        return parentCoordinator != null && parentCoordinator.isAnyResourceSet();
    }

    @Override
    public void begin() {
        // The thumbnail starts first, and a request that is already complete is not restarted.
        if (!thumbRequest.isComplete()) {
            thumbRequest.begin();  //如果子建请求在开始前没有完成、开始做请求
        }
        if (!fullRequest.isComplete()) {
            fullRequest.begin();  //如果父请求在开始前没有完成、开始做请求
        }
    }

    @Override
    public void pause() {
        fullRequest.pause();
        thumbRequest.pause();
    }

    @Override
    public void clear() {
        thumbRequest.clear();
        fullRequest.clear();
    }

    @Override
    public boolean isRunning() {
        return fullRequest.isRunning();
    }

    @Override
    public boolean isComplete() {
        return fullRequest.isComplete();
    }

    @Override
    public boolean isCancelled() {
        return fullRequest.isCancelled() || thumbRequest.isCancelled();
    }

    @Override
    public boolean isFailed() {
        return fullRequest.isFailed() || thumbRequest.isFailed();
    }

    @Override
    public boolean isEvaluating() {
        return fullRequest.isEvaluating();
    }

    @Override
    public void recycle() {
        fullRequest.recycle();
        thumbRequest.recycle();
    }

    @Override
    public boolean isRecycled() {
        return fullRequest.isRecycled();
    }
}
