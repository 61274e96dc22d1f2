/*
 * Turns an int into English words by cutting it into three-digit groups from the right and naming
 * each non-zero group followed by its scale word. Zero and negative numbers are handled before the
 * loop. belowThousand names a single group from the two lookup tables.
 */
package com.solravia.iceadvance.util;

/**
 * Writes a whole amount in English words for the PDF's "Amount in Words" line, for example 1294
 * gives "one thousand two hundred ninety four".
 */
public class EnglishNumberToWords {
    /**
     * Index 0 is empty, so a units digit of 0 adds no word.
     */
    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
    private static final String[] SCALES = {"", " thousand", " million", " billion"};

    public static String convert(int number) {
        if (number == 0) {
            return "zero";
        }
        if (number < 0) {
            return "minus " + convert(-number);
        }
        String words = "";
        // Each pass takes the lowest three digits and then divides them off. For 1294 the first
        // pass gives part 294, and the second gives part 1 with " thousand".
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            int part = number % 1000;
            if (part != 0) {
                // Groups are put in front of what is already built, so higher scales lead. Zero
                // groups are skipped, so 1000005 gives "one million five".
                words = (belowThousand(part) + SCALES[scale] + " " + words).trim();
            }
        }
        return words;
    }

    private static String belowThousand(int number) {
        String words = number >= 100 ? UNITS[number / 100] + " hundred " : "";
        number %= 100;
        // For 40, UNITS[0] is empty and leaves "forty ", which trim cuts back to "forty".
        words += number < 20 ? UNITS[number] : TENS[number / 10] + " " + UNITS[number % 10];
        return words.trim();
    }
}
