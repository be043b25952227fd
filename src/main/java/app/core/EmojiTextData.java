/*
 * Plain holder of two public, mutable string lists with no logic.
 */
package app.core;

import java.util.List;

public class EmojiTextData {

	public List<String> yanTextList;
	public List<String> emojiList;

}
