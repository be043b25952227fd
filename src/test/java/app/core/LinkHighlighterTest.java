package app.core;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkHighlighterTest {
    @Test
    public void reportsEveryMatchOfEachPatternIgnoringCase() {
        List<String> found = new ArrayList<>();
        LinkHighlighter highlighter = new LinkHighlighter();
        highlighter.addPattern("#\\w+#");
        highlighter.addPattern("http://\\S+");
        highlighter.setListener((pattern, start, end) -> found.add(pattern + "@" + start + "-" + end));

        highlighter.highlight(new SpannableString("#Topic# see HTTP://a.b and #x#"));

        assertEquals(List.of("#\\w+#@0-7", "#\\w+#@27-30", "http://\\S+@12-22"), found);
    }
}
