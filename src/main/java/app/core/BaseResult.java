package app.core;

/**
 * What every service result holds: whether the call succeeded and the name the server gave its outcome.
 */
public class BaseResult {
    public boolean success;
    public String resultName;
}
