/*
 * Static checks on user input strings (numbers, phone numbers, email addresses, lengths and
 * usernames); each returns false on a bad format.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: Validator
 * @Description: 数据校验类
 */
public class Validator {

    public static boolean isNumeric(String args) {
        // Needs at least 4 characters and a value that fits in an int: "123" fails, "2147483648"
        // fails on overflow, and "-123" passes.
        if (args.length() < 4) {
            return false;
        }

        try {
            Integer.parseInt(args);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isPhoneNumber(String phoneNum) {

        // An optional 86 or +86 prefix, then 1, a digit from 3 to 9 and nine more digits, for 11
        // digits in all; for example, +8613000000000 matches.
        Pattern p = Pattern.compile("^((\\+{0,1}86){0,1})1[3-9]\\d(\\d){8}");

        Matcher m = p.matcher(phoneNum);

        return m.matches();
    }

    public static boolean isEmail(final String account) {
        String email = account.trim().toLowerCase();

        final int max_size = 40;
        final int length = email.length();
        if (length > max_size) {
            return false;
        }
        String[] regx = {".com", ".edu", ".gov", ".int", ".mil", ".net", ".org", ".biz", ".info", ".coop", ".aero", ".cn", ".hk", ".jp", ".us", ".uk"};

        boolean isValidItlsuffix = false;
        for (int i = 0; i < regx.length; i++) {
            if (email.endsWith(regx[i])) {
                isValidItlsuffix = true;
                break;
            }
        }
        if (!isValidItlsuffix) {
            return false;
        }
        // Known misspellings of a common domain are rejected even though they end in .com.
        List<String> wrongEmailSuffix = new ArrayList<String>();
        wrongEmailSuffix.add("gmial.com");
        wrongEmailSuffix.add("gamil.com");
        wrongEmailSuffix.add("gami.com");
        for (String temp : wrongEmailSuffix) {
            if (email.endsWith(temp)) {
                return false;
            }
        }
        String validRegx = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern = Pattern.compile(validRegx);
        if (!pattern.matcher(email).matches()) {
            return false;
        }
        return true;
    }

    public static boolean isLengthValid(String value) {
        int length = value.length();
        return length >= 6 && length <= 20;
    }

    public static boolean isLongNumber(String args) {
        try {
            Long.parseLong(args);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidUsername(String userName) {
        boolean isValid = true;
        // Byte length uses the platform default charset and is checked before trimming, so each
        // multi-byte character counts as several bytes.
        isValid = isValid && (userName.getBytes().length >= 4 && userName.getBytes().length <= 18);
        if (isValid) {
            userName = userName.trim().toLowerCase();
            // After lowercasing, the name must start with a letter or CJK character followed by 1
            // to 17 letters, digits, CJK characters, underscores or dots, giving 2 to 18
            // characters in all.
            Pattern p = Pattern.compile("^[a-zA-Z\u4e00-\u9fa5]([a-zA-Z0-9\u4e00-\u9fa5_.]{1,17})$");
            isValid = p.matcher(userName).matches();
        }
        return isValid;
    }
}
