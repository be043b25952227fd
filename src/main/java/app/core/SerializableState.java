/*
 * Marks a Holder of Payload as Serializable and adds no members.
 */
package app.core;

import java.io.Serializable;

public class SerializableState extends Holder<Payload> implements Serializable {

}
