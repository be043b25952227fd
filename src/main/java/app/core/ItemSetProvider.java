/*
 * Single-method contract for anything that can supply a set of Item values.
 */
package app.core;

import java.util.Set;

public interface ItemSetProvider {

    Set<Item> getItems();

}
