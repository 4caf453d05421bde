/*
 * Gives contact matching two measures: a case-insensitive substring test for the search field, and
 * an edit-distance similarity from 0 to 1 for voice search. Both lower-case with Locale.ROOT, so
 * the result does not change with the device language.
 */
package matcher;

import java.util.Locale;

/**
 * Compares contact names with typed and spoken text.
 */
public final class StringMatcher {

    private StringMatcher() {
    }

    /** True when name contains query, ignoring case. */
    public static boolean matches(String name, String query) {
        return name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /**
     * 1 less the edit distance between a and b, ignoring case, over the longer length: 1 for equal
     * texts, 0 for texts with nothing in common.
     */
    public static float similarity(String a, String b) {
        // Both texts are lower-cased first, so "Bob" and "bob" score 1.
        a = a.toLowerCase(Locale.ROOT);
        b = b.toLowerCase(Locale.ROOT);
        int longer = Math.max(a.length(), b.length());
        // Two empty texts count as equal, which also avoids dividing by zero.
        if (longer == 0) {
            return 1f;
        }
        // Only two rows of the Levenshtein table are kept: previous holds row i−1 and current is
        // built into row i, so memory grows with b's length alone.
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // The minimum of an insertion, a deletion, or a match or substitution costing 0 or
                // 1.
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            // Swapping leaves the finished row in previous, which also holds when a is empty and
            // the loop never runs.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // For example, "kitten" against "sitting" needs 3 edits over a longer length of 7, giving
        // 1 − 3/7 ≈ 0.57.
        return 1f - (float) previous[b.length()] / longer;
    }
}
