package com.dalmevel.kmtl.utils;

import java.util.regex.Pattern;

/**
 * Input checks of the login and register screens.
 */
public class RegexUtils {

    /**
     * 手机号: 11 digits starting with 1.
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";

    /**
     * 18 位身份证号: area code (not starting with 0), birth date yyyyMMdd, sequence number, check
     * character (digit or X).
     */
    private static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$";

    /**
     * Weights of the first 17 digits (GB 11643).
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Check character for a weighted sum modulo 11.
     */
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(REGEX_MOBILE_SIMPLE, input);
    }

    /**
     * True for an 18-character ID number of the right form whose last character is the check
     * character of the first 17 digits (GB 11643, ISO 7064 MOD 11-2).
     */
    public static boolean isIDCard18(CharSequence input) {
        if (input == null || input.length() == 0 || !Pattern.matches(REGEX_ID_CARD18, input)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (input.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return ID_CARD_CHECK[sum % 11] == Character.toUpperCase(input.charAt(17));
    }
}
