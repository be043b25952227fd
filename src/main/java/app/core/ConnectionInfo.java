/*
 * Mutable holder for one connection's state, read and written only through plain getters and
 * setters with no validation or cross-field logic. It keeps the request and response objects,
 * start and end times, content length and downloaded byte counts, retry counters, status and error
 * codes, a message, and several flags. Most fields start at the Java defaults of 0, null or false.
 * contentLength and downloadedBytes start at 0 explicitly, and errorCode starts at -1. Nothing in
 * the class is synchronized, so sharing an instance across threads needs outside coordination.
 */
package app.core;

import java.util.ArrayList;

public class ConnectionInfo {
   /**
    * No time unit is fixed by this class; callers must agree on one for startTime and endTime.
    */
   private long startTime;
   private long endTime;
   /**
    * The byte arrays here and below are stored and returned by reference, so edits a caller makes
    * to an array show up in this object.
    */
   private byte[] payload;
   private long contentLength = 0;
   private long downloadedBytes = 0;
   /**
    * Raw ArrayList with no element type, so readers must cast each header themselves.
    */
   private ArrayList headers;
   /**
    * attempt, retryCount and maxRetries are independent. For example, setRetryCount(5) is accepted
    * even when maxRetries is 3.
    */
   private int attempt;
   private HttpResponse2 response;
   private int connectTimeout;
   private int retryCount;
   private int priority;
   private int maxRetries;
   private boolean retried = false;
   private HttpRequest3 request;
   private byte[] body;
   private char[] chars;
   private int statusCode;
   /**
    * Stays -1 until setErrorCode stores another value, which lets -1 mark "no error code
    * recorded".
    */
   private int errorCode = -1;
   private byte[] rawData;
   private boolean closed;
   private String message;
   /**
    * success is separate from statusCode and errorCode; setting one never changes the others.
    */
   private boolean success;
   private boolean cached;

   public int getConnectTimeout() {
      return this.connectTimeout;
   }

   public void setConnectTimeout(int value) {
      this.connectTimeout = value;
   }

   public int getMaxRetries() {
      return this.maxRetries;
   }

   public void setMaxRetries(int value) {
      this.maxRetries = value;
   }

   public byte[] getPayload() {
      return this.payload;
   }

   public void setPayload(byte[] value) {
      this.payload = value;
   }

   public int getAttempt() {
      return this.attempt;
   }

   public void setAttempt(int value) {
      this.attempt = value;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public void setRetryCount(int value) {
      this.retryCount = value;
   }

   public long getContentLength() {
      return this.contentLength;
   }

   public void setContentLength(long value) {
      this.contentLength = value;
   }

   public long getEndTime() {
      return this.endTime;
   }

   public void setEndTime(long value) {
      this.endTime = value;
   }

   public long getDownloadedBytes() {
      return this.downloadedBytes;
   }

   public void setDownloadedBytes(long value) {
      this.downloadedBytes = value;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setPriority(int value) {
      this.priority = value;
   }

   public int getStatusCode() {
      return this.statusCode;
   }

   public void setStatusCode(int value) {
      this.statusCode = value;
   }

   public String getMessage() {
      return this.message;
   }

   public void setMessage(String value) {
      this.message = value;
   }

   public byte[] getBody() {
      return this.body;
   }

   public void setBody(byte[] value) {
      this.body = value;
   }

   public long getStartTime() {
      return this.startTime;
   }

   public void setStartTime(long value) {
      this.startTime = value;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public void setSuccess(boolean value) {
      this.success = value;
   }

   public int getErrorCode() {
      return this.errorCode;
   }

   public void setErrorCode(int value) {
      this.errorCode = value;
   }

   public byte[] getRawData() {
      return this.rawData;
   }

   public void setRawData(byte[] value) {
      this.rawData = value;
   }

   public char[] getChars() {
      return this.chars;
   }

   public void setChars(char[] value) {
      this.chars = value;
   }

   public ArrayList getHeaders() {
      return this.headers;
   }

   public void setHeaders(ArrayList value) {
      this.headers = value;
   }

   public boolean isCached() {
      return this.cached;
   }

   public void setCached(boolean value) {
      this.cached = value;
   }

   public HttpRequest3 getRequest() {
      return this.request;
   }

   public void setRequest(HttpRequest3 value) {
      this.request = value;
   }

   public HttpResponse2 getResponse() {
      return this.response;
   }

   public void setResponse(HttpResponse2 value) {
      this.response = value;
   }

   public boolean isRetried() {
      return this.retried;
   }

   public void setRetried(boolean value) {
      this.retried = value;
   }

   public boolean isClosed() {
      return this.closed;
   }

   public void setClosed(boolean value) {
      this.closed = value;
   }
}
