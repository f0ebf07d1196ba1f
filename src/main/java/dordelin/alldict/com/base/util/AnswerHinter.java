package dordelin.alldict.com.base.util;

/**
 * Helps with a written answer one letter at a time.
 */
public class AnswerHinter {

    /**
     * The typed text's right beginning of the answer plus the answer's next letter:
     * "mx" for "maison" gives "ma".
     */
    public static String hint(String typed, String answer) {
        // Counts the leading letters that match, ignoring case.
        int right = 0;
        while (right < typed.length() && right < answer.length()
                && Character.toLowerCase(typed.charAt(right)) == Character.toLowerCase(answer.charAt(right))) {
            right++;
        }
        // Math.min stops at the answer's end: "maisonx" for "maison" gives "maison", and "" gives
        // "m".
        return answer.substring(0, Math.min(right + 1, answer.length()));
    }
}
