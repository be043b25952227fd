package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtils {


    /**
     * Delete the face emoji at the position of the cursor in the input box
     *
     * @param editText the input box
     */
    public static void deleteFaceEmoji(EditText editText) {
        if (editText == null) {
            return;
        }
        int selection = editText.getSelectionStart();
        if (selection > 0) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                String tempStr = text.substring(0, selection);
                int startChar = tempStr.lastIndexOf("[");
                if (startChar != -1) {
                    String faceChar = tempStr.substring(startChar, selection);
                    int resId = getFaceResId(editText.getContext(), faceChar);
                    if (resId > 0) {
                        editText.getEditableText().delete(startChar, selection);
                        return;
                    }
                }
                editText.getEditableText().delete(tempStr.length() - 1, selection);
            }
        }
    }


    /**
     * Retrieves the face resource id from the emoticon map based on the provided key.
     * If the emoticon map is empty or the key does not exist in the map, -1 will be returned by default.
     *
     * @param context The context used to retrieve the emoticon map.
     * @param key     The key to locate the corresponding resource id in the emoticon map.
     * @return Returns the face resource id if found in the map, otherwise returns -1.
     */
    public static int getFaceResId(Context context, String key) {
        // Get the emoticon map from the context.
        Map<String, Integer> map = EmoticonMap.getFaceMap(context);
        // Check if the map has entries.
        if (map.size() > 0) {
            // Attempt to retrieve the resource id using the provided key.
            Integer result = map.get(key);
            // If a result is found, return it; otherwise, return the default value of -1.
            return result != null ? result : -1;
        }
        // Return -1 to indicate that the emoticon map is empty.
        return -1;
    }


    /**
     * Converts a character sequence containing emoticon text to a Spannable,
     * replacing recognized emoticons with ImageSpans.
     *
     * @param context The context used to retrieve resources (e.g., drawables, dimensions).
     * @param text    The text CharSequence that may include emoticons.
     * @return A Spannable with emoticon text replaced by their corresponding image spans.
     */
    public static Spannable replaceFaceEmoji(Context context, CharSequence text) {
        // Convert CharSequence to String for processing.
        String plainText = text.toString();

        // If the provided text is already a Spannable, use it directly;
        // otherwise, create a new SpannableString from the plain text.
        Spannable spanText = (text instanceof Spannable)
                ? (Spannable) text
                : new SpannableString(plainText);

        // Obtain the device resources to access dimensions and drawables.
        Resources res = context.getResources();

        // Convert emoji dimension from resources to pixel size and use it for drawing emoticons.
        int emojiSize = (int) res.getDimension(
                ResourceUtil.getIdentifier(context, "dimen", "sobot_text_font_large")
        );

        // Create a pattern matcher for emoticon text.
        Matcher matcher = Pattern.compile("")
                .matcher(spanText);

        // Find each emoticon occurrence that matches the pattern.
        while (matcher.find()) {
            matcher.group();
            try {
                // Obtain the resource ID corresponding to the emoticon text.
                int resId = getFaceResId(context, matcher.group());
                if (resId > 0) {
                    // Retrieve the Drawable for the emoticon.
                    Drawable drawable = res.getDrawable(resId);
                    // Set the bounds of the emoticon drawable to match the required dimension.
                    drawable.setBounds(0, 20, emojiSize, emojiSize + 20);
                    // Create an ImageSpan with the drawable.
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    // Replace the matched emoticon text with the ImageSpan in the Spannable.
                    spanText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
            }
        }
        return spanText;
    }

    /**
     * Inserts the specified emoticon into the given EditText at the current cursor position.
     *
     * @param editText The EditText control where the emoticon will be inserted.
     * @param emoticon The Emoticon object containing the text to be inserted.
     */
    public static void insertEmoticon(EditText editText, Emoticon emoticon) {
        // Ensure the EditText and the Emoticon are valid before proceeding.
        if (editText != null && emoticon != null) {
            // Get the current cursor position from the EditText.
            int curPosition = editText.getSelectionStart();
            // Get the end of the current selection.
            int selectionStart = editText.getSelectionEnd();
            // Check whether there is no valid cursor position.
            if (curPosition < 0) {
                // Append the emoticon text to the end of the existing text in the EditText.
                editText.append(emoticon.getText());
            } else {
                // Retrieve the emoticon text that should be inserted.
                String msg = emoticon.getText();
                // Replace the selected range (or insert at the cursor) with the emoticon text.
                editText.getText().replace(
                        Math.min(curPosition, selectionStart),
                        Math.max(curPosition, selectionStart),
                        msg, 0, msg.length()
                );
            }
        }
    }
}
