/*
 * Three named choices with no fields or behaviour; their meaning lies with the code that uses
 * them.
 */
package app.core;

public enum  OverflowStrategy
{
    ERROR,
    DROP_OLDEST,
    DROP_LATEST;
}
