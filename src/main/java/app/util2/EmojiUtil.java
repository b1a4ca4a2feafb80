/*
 * Converts between emoji characters and text escapes of the form "[$HEX$]", or "[$HHHH,20E3$]" for
 * keycap sequences, and detects emoji in a string. An emoji here is a surrogate pair whose code
 * point lies in 0x1D000–0x1F77F, or any character followed by U+20E3. escapeEmoji writes the
 * escapes and decodeEmojiText finds them with a regex and hands each to unescapeEmoji. isValidName
 * checks a separate name pattern.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {

    public static boolean containsEmoji(String source) {

        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {

            // remain is only used for its length: more than one character left means chars[i + 1]
            // exists.
            String remain = source.substring(i);
            char high = chars[i];
            if ('\ud800' <= high && high <= '\udbff' && remain.length() > 1) {
                char low = chars[i + 1];
                // Standard surrogate decoding. For example, D83D followed by DE00 gives 0x3D *
                // 0x400 + 0x200 + 0x10000 = 0x1F600, which is in range.
                int codePoint = ((high - '\ud800') * 0x400) + (low - '\udc00') + 0x10000;
                if (0x1d000 <= codePoint && codePoint <= 0x1f77f) {
                    return true;
                }
            } else if (remain.length() > 1 && chars[i + 1] == '\u20e3') {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes one whole escape. The keycap form "[$0023,20E3$]" is 13 characters, while the single
     * forms the regex accepts are 8 or 9, so a length above 10 separates them. For "[$1F600$]",
     * "]" is at index 8, and substring(2, 7) gives "1F600".
     */
    private static String unescapeEmoji(String unicode) {

        StringBuilder sb = new StringBuilder();


        if (unicode.length() > 10) {

            // two code points, as in a keycap escape like [$0023,20E3]
            String codeHigh = unicode.substring(2, unicode.indexOf(","));
            String codeLow = unicode.substring(unicode.indexOf(",") + 1, unicode.indexOf("]") - 1);
            int codePointHigh = Integer.parseInt(codeHigh, 16);
            int codePointLow = Integer.parseInt(codeLow, 16);
            sb.append(Character.toChars(codePointHigh));
            sb.append(Character.toChars(codePointLow));
        } else {
            String codePoint = unicode.substring(2, unicode.indexOf("]") - 1);
            int code = Integer.parseInt(codePoint, 16);
            sb.append(Character.toChars(code));
        }

        return sb.toString();
    }

    public static String decodeEmojiText(String source) {

        if (source == null) {
            return null;
        }

        String result = source;
        // A single escape must start with a digit followed by three or four letters or digits; a
        // keycap escape needs exactly four digits before ",20E3". unescapeEmoji parses the
        // captured text as hex.
        Matcher matcher = Pattern.compile("\\[\\$[0-9]{1}[A-Za-z0-9]{3,4}\\$\\]|\\[\\$[0-9]{4},20E3\\$\\]").matcher(source);
        List<String> escapes = new ArrayList<>();
        // Matches are collected first. String.replace then swaps every occurrence of each one, so
        // a repeated escape is fully replaced on its first pass.
        while (matcher.find()) {
            escapes.add(matcher.group());
        }
        for (String escape : escapes) {
            result = result.replace(escape, unescapeEmoji(escape));
        }
        return result;
    }

    // writes emoji as [$HEX$] and keycap sequences as [$HEX,20E3$]
    public static String escapeEmoji(String source) {

        char[] chars = source.toCharArray();

        StringBuilder sb = new StringBuilder();
        int length = chars.length;
        int i = 0;
        while (i < length) {

            boolean isEmojiHigh = false;
            boolean isEmojiLow = false;
            // Marks the keycap case, where the base character and U+20E3 are written as separate
            // hex values.
            boolean is1000 = false;
            String remain = source.substring(i);
            int codePoint = 0;

            char high = chars[i];
            if ('\ud800' <= high && high <= '\udbff' && remain.length() > 1) {
                char low = chars[i + 1];
                codePoint = ((high - '\ud800') * 0x400) + (low - '\udc00') + 0x10000;

                // A surrogate pair outside the range leaves the flags false, so only the high unit
                // is copied here and the low unit is copied on the next pass.
                if (0x1d000 <= codePoint && codePoint <= 0x1f77f) {
                    isEmojiHigh = true;
                    isEmojiLow = true;
                }
            } else if (remain.length() > 1 && (codePoint = chars[i + 1]) == 0x20e3) {
                isEmojiHigh = true;
                is1000 = true;
                isEmojiLow = true;
            }

            if (isEmojiHigh) {
                if (is1000) {

                    // For example "#" followed by U+20E3 becomes "[$0023,20E3$]", since '#' is
                    // 0x23.
                    String result = String.format("[$%04X,%s$]", (int) chars[i], Integer.toHexString(codePoint).toUpperCase());
                    sb.append(result);

                } else {

                    // For example U+1F600 becomes "[$1F600$]".
                    String result = String.format("[$%s$]", Integer.toHexString(codePoint).toUpperCase());
                    sb.append(result);

                }
            } else {
                sb.append(chars[i]);
            }

            // Both branches that set the flags cover two chars: a surrogate pair, or a base
            // character plus U+20E3.
            if (isEmojiLow) {
                i += 2;
            } else {
                i++;
            }

        }

        return sb.toString();

    }


    /**
     * The whole string must be two or more characters from ASCII letters, digits, CJK ideographs
     * U+4E00–U+9FA5, "_" or "-". So "a" fails and "ab_1" passes.
     */
    public static boolean isValidName(String value) {
        String pattern = "[a-zA-Z0-9\\u4e00-\\u9fa5_-]{2,}";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(value);
        return m.matches();

    }

}
