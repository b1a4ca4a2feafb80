package helper;

import app.util2.EmojiUtil;

/** Comment text as the server stores it (emoji escaped as [$...$]) turned back into display text. */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static String decodeText(String content) {
        return EmojiUtil.decodeEmojiText(content);
    }

    public static String formatContent(String content) {
        return decodeText(content);
    }
}
