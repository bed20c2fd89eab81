/*
 * Static helpers that build strings or StringBuilders, plus one affine float calculation.
 * ColorActivity uses newBuilderWith for its debug log line.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.colorecho;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    /**
     * Returns the sum of {@link String#length()} for the given string and an integer.
     */
    public static int lengthPlusOffset(String str, int offset) {
        // String.valueOf turns null into "null", so a null str counts as 4 characters. ("abc", 2)
        // gives 5, and (null, 2) gives 6.
        return String.valueOf(str).length() + offset;
    }

    /**
     * Concatenates a string and an int, first reserving {@code capacity} characters for the
     * resulting string.
     */
    public static String concatWithInt(int capacity, String str, int value) {
        // capacity is only the initial buffer size, and the builder grows when the text is longer.
        // A negative capacity throws.
        return new StringBuilder(capacity).append(str).append(value).toString();
    }

    public static String concatThree(
            int capacity, String str1, String str2, String str3) {
        return new StringBuilder(capacity).append(str1).append(str2).append(str3).toString();
    }

    /**
     * Appends to the caller's builder, so sb still holds the added text after the call. It returns
     * the full contents of sb, not just the appended part.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String str) {
        sb.append(parser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder concatFourBuilder(
            int capacity, String str1, String str2, String str3, String str4) {
        return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4);
    }

    public static StringBuilder newBuilderWith(String stringArgument) {
        return new StringBuilder().append(stringArgument);
    }

    /**
     * Shifts value relative to origin, scales it, then adds the offset. Value 10, origin 4, scale
     * 2 and offset 1 give (10-4)*2+1 = 13.
     */
    public static float scaledOffset(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }
}
