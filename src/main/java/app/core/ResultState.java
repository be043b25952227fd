/*
 * Six named result states; the enum holds no fields or behaviour.
 */
package app.core;

public enum ResultState {

    PASS_THROUGH ,
    FULL         ,
    SPECIAL      ,
    UNBOUNDED_IN ,
    ERROR        ,
    NONE

}
