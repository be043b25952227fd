/*
 * Routes network requests between upstream handlers and a downstream queue. bind attaches a
 * handler to a request, sets this router as the request's listener, and enqueues it on the
 * DownloadManager2. Two maps link the two sides: handlersById is keyed by the downstream request
 * id, and requestsById is keyed by the handler's own request id. Progress callbacks look up the
 * handler and leave the binding in place. The send methods remove the binding and pass the
 * handler's task to the inherited listener. Because of this, a request is delivered through a send
 * method at most once.
 */
package app.core;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class MessageRouter extends AbstractLayoutHelper implements Listener2{

    static final String TAG = StringDecoder.decode(new byte[]{77,113,113,117,65,100,113,100,70,109,100,107,107,96,105});

    DownloadManager2 downstream;
    /**
     * Keyed by HttpRequest3.getId(). Every path that removes an entry here also removes the
     * matching requestsById entry, so the two maps stay paired.
     */
    Hashtable<Integer, Item2> handlersById = new Hashtable<Integer,Item2>();
    /**
     * Keyed by Item2.getRequestId(). This lets bind(Item2) find and cancel a request when only the
     * handler is known.
     */
    Hashtable<Integer, HttpRequest3> requestsById = new Hashtable<Integer,HttpRequest3>();

    public MessageRouter(TaskRunner taskRunner, DownloadManager2 downstream){
        super(taskRunner);
        this.downstream = downstream;
    }


    @Override
    public void bind(@Nullable Object object, @Nullable Item2 handler) {
        // Any object that is not an HttpRequest3, including null, is ignored without being
        // enqueued.
        if (object == null || !(object instanceof HttpRequest3)) {
            return;
        }

        HttpRequest3 request = (HttpRequest3) object;
        // With no handler, the request runs at priority 0 with no listener and no map entries. Its
        // callbacks therefore never reach this router's handlers.
        if (handler == null) {
            request.setPriority(0);
            downstream.enqueue(request);
        } else {
            Integer dsId = request.getId();
            Integer usId = handler.getRequestId();
            // The listener must be set before enqueue so that the downstream callbacks come back
            // to onPayload, onResponse and the send methods.
            request.setListener(this);
            request.setPriority(handler.getPriority());
            handlersById.put(dsId, handler);
            requestsById.put(usId, request);
            downstream.enqueue(request);
        }
    }

    @Override
    public void bind(@NonNull Item2 handler) {
        Integer usId = handler.getRequestId();
        // The handler is used only for its id. If the request was already delivered or never
        // bound, the remove returns null and nothing is cancelled.
        final HttpRequest3 request = requestsById.remove(usId);
        if (request != null) {
            Integer dsId = request.getId();
            request.cancel();
            handlersById.remove(dsId);
        }
    }

    @Override
    public void reset() {
        handlersById.clear();
        requestsById.clear();
        // Both maps are cleared before shutdown, so any callback that arrives afterwards finds no
        // handler and is dropped.
        if (downstream != null) {
            downstream.shutdown();
        }
    }

    @Override
    public void setRange(int min, int max) {
        downstream.reprioritize(min,max);
    }

    @Override
    @Nullable
    public Object onPayload(@NonNull final HttpRequest3 request, final int offset, final Object total) throws IOException{
        // This is a lookup, not a remove, so partial payloads can arrive many times before the
        // final send. The flag 1 marks a payload and 0 marks a response, the same flags the send
        // methods use.
        Item2 handler = handlersById.get(request.getId());
        if (handler != null) {
            return handler.handle(request,total,1,offset);
        } else {
            return null;
        }
    }

    @Override
    @Nullable
    public Object onResponse(@NonNull final HttpRequest3 request, final int status, final HttpResponse2 response) throws IOException{
        Item2 handler = handlersById.get(request.getId());
        if (handler != null) {
            return handler.handle(request,response,0,status);
        } else {
            return null;
        }
    }

    @Override
    public boolean sendPayload(@NonNull HttpRequest3 request, int status, Object payload) {
        return dispatchOne(request,payload,1,status);
    }


    @Override
    public boolean sendResponse(@NonNull HttpRequest3 request, int status, Object result) {
        return dispatchOne(request,result,0,status);
    }


    @Override
    public boolean sendPayloads(@NonNull List<HttpRequest3> requests, int status, Object payload) {
        return dispatchMany(requests,payload,1,status);
    }

    @Override
    public boolean sendResponses(@NonNull List<HttpRequest3> requests, int status, Object result) {
        return dispatchMany(requests,result,0,status);
    }


    private boolean dispatchOne(HttpRequest3 request,Object arg1, int arg2, int arg3) {
        boolean ret = false;
        Integer dsId = request.getId();
        // Removing the handler here makes delivery one-shot. A second send for the same request id
        // finds nothing and returns false.
        Item2 handler = handlersById.remove(dsId);
        if (handler != null) {
            requestsById.remove(handler.getRequestId());
        }
        if (handler != null) {
            ret = true;
            BaseTask task = handler.handle(arg1,arg2,arg3);
            // listener is inherited from AbstractLayoutHelper. The router only builds the task and
            // hands it on; it never runs the task itself.
            listener.accept(task);
        }
        return ret;
    }

    private boolean dispatchMany(List<HttpRequest3>requests, Object arg1, int arg2, int arg3) {
        boolean ret = false;
        LinkedList<Item2> linkedHandlers = new LinkedList<Item2>();
        // Requests with no bound handler are skipped. Every handler that is found is unbound even
        // though only one of them performs the work.
        for (HttpRequest3 request : requests) {
            Integer dsId = request.getId();
            Item2 handler = handlersById.remove(dsId);
            if (handler != null) {
                requestsById.remove(handler.getRequestId());
                linkedHandlers.add(handler);
            }
        }
        if (linkedHandlers.size() > 0) {
            ret = true;
            // The first matched handler receives the whole list of matched handlers and builds a
            // single task for all of them. For example, if three requests are sent and two have
            // handlers, the first of those two handles a list of both.
            BaseTask task = linkedHandlers.getFirst().handle(linkedHandlers,arg1,arg2,arg3);
            listener.accept(task);
        }

        return ret;
    }
}
