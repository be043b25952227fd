/*
 * Declares a check on a count against a total, and access to a Schedule.
 */
package app.core;

public interface Tracker {

    boolean contains(long count, long total);

    Schedule getScheduler();

}
