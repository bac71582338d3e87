package utils.common;

/**
 * Text length as the input limits count it: a Chinese (non-ASCII) character counts 2, others 1.
 */
public class StringLength {

    public static int length(CharSequence s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) > 127 ? 2 : 1;
        }
        return len;
    }
}
