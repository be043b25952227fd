/*
 * Mutable bundle of client settings: callbacks, providers for network, proxy, storage and logging,
 * rule and channel lists, flags, host, region and timing values. Every setter stores its argument
 * as given, with no checks, so null and negative values are accepted. The lists are kept by
 * reference, not copied. Changes the caller later makes to a list it passed in, or got from a
 * getter, show up in this config and in any clone of it.
 */
package app.core;

import java.util.List;

public class ClientConfig implements Cloneable {

    private Callback callback;
    private List channels;
    private boolean debug;
    private boolean secure;
    private NetworkProvider network;
    private LogHandler logger;
    private ProxyProvider proxy;
    private List rules;
    private StorageProvider storage;
    private String host;
    private long startTime;
    private boolean verbose;
    private String region;
    private long timeout;
    /**
     * Starts at -1, while the other long fields start at 0. Code reading it can therefore tell an
     * unset deadline apart from a zero one.
     */
    private long deadline = -1;

    public List getChannels() {
        return this.channels;
    }

    /**
     * Keeps the caller's list object itself. The same applies to setRules and to the provider
     * setters.
     */
    public void setChannels(List channels) {
        this.channels = channels;
    }

    public List getRules() {
        return this.rules;
    }

    public void setRules(List rules) {
        this.rules = rules;
    }

    public ProxyProvider getProxy() {
        return this.proxy;
    }

    public void setProxy(ProxyProvider proxy) {
        this.proxy = proxy;
    }

    public NetworkProvider getNetwork() {
        return this.network;
    }

    public void setNetwork(NetworkProvider network) {
        this.network = network;
    }

    public LogHandler getLogger() {
        return this.logger;
    }

    public void setLogger(LogHandler logger) {
        this.logger = logger;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public StorageProvider getStorage() {
        return this.storage;
    }

    public void setStorage(StorageProvider storage) {
        this.storage = storage;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Object.clone makes a shallow copy. Primitive and String fields are duplicated, but both
     * configs share the same lists, callback and provider objects. Because the class implements
     * Cloneable, super.clone does not throw here, despite the declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
