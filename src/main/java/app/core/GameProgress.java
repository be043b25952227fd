/*
 * Plain mutable holder for useCard, lifes, continueFlag and failCount, with no behaviour of its
 * own.
 */
package app.core;

public class GameProgress {

    public boolean useCard;
    public int lifes;
    public boolean continueFlag;
    public int failCount;
}
