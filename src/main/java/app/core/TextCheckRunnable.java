/*
 * Runs PushStats.isValid on an empty string and then on the list's items, reporting 1 through
 * ResultReporter if any check passes and 2 otherwise.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

final class TextCheckRunnable implements Runnable {
    final List items;
    final boolean checkAll;

    TextCheckRunnable(List items, boolean checkAll) {
        this.items = items;
        this.checkAll = checkAll;
    }

    @Override
    public void run() {
        boolean flag = PushStats.isValid("");
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            String s = (String)iterator.next();
            // Once flag is true, isValid is not called again; checkAll only keeps the loop walking
            // the remaining items.
            flag = flag || PushStats.isValid(s);
        } while (!flag || checkAll);

        ResultReporter.report(!flag ? 2 : 1);
    }
}
