/*
 * Interface that turns byte arrays into strings and strings into byte arrays, and loads a table of
 * ActionData lists keyed by string. It also carries the contracts of ShareActionHandler and
 * ServiceComponent.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public interface Codec extends ShareActionHandler, ServiceComponent {

    String decode(byte[] data);

    void loadTable(HashMap<String, ArrayList<ActionData>> table);

    byte[] encode(String text);

}
