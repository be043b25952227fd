/*
 * Tests whether a position with padding is accepted, and scores it.
 */
package app.core;

interface Scorer {

  boolean accepts(float position, float padding);

  float score(float position, float padding);
}
