/*
 * Turns server answers into BatchBuyEvents through ReadOperations.toEvent and checks each event's
 * comic id, code, count and bought section ids.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.valtazo.util.BatchBuyEvent;

import java.util.Arrays;

import org.junit.Test;

public class ReadOperationsTest {

    @Test
    public void aBatchBuyAnswerTellsTheCodeAndTheChaptersBought() {
        ApiResponse3<com.google.gson.JsonElement> answer = new ApiResponse3<>();
        answer.data = JsonParser.parseString("{\"sectionIds\":[\"s1\",\"s2\"]}");
        // A fresh answer has code 0, and the two section ids in its data give a count of 2.
        BatchBuyEvent bought = ReadOperations.toEvent("c", answer);
        assertEquals("c", bought.comicId);
        assertEquals(0, bought.code);
        assertEquals(2, bought.count);
        assertEquals(Arrays.asList("s1", "s2"), bought.sectionIds);

        ApiResponse3<com.google.gson.JsonElement> refused = new ApiResponse3<>();
        refused.code = 620;
        BatchBuyEvent notEnough = ReadOperations.toEvent("c", refused);
        assertEquals(620, notEnough.code);
        // An answer with code 620 and no data still yields an empty, non-null list of section ids.
        assertTrue(notEnough.sectionIds.isEmpty());
    }
}
