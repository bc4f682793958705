/*
 * Holds the app's colours as public static ints: a few base colours set once when the class loads,
 * and many more names that each take one of them. Each alias copies its base's value during
 * initialisation, so it must be declared after that base. Reassigning a base field later leaves
 * its aliases unchanged.
 */
package config;

import android.graphics.Color;

/** One plain, readable palette: dark text on white, a blue accent. The other names are aliases. */
public class ThemeColors {
    /**
     * Color.parseColor turns these "#RRGGBB" strings into opaque ARGB ints. A malformed string
     * would throw IllegalArgumentException as soon as the class loads.
     */
    public static int textColor = Color.parseColor("#212121");
    public static int secondaryTextColor = Color.parseColor("#616161");
    public static int accentColor = Color.parseColor("#1565C0");
    public static int accentBorderColor = Color.parseColor("#0D47A1");
    public static int inactive = Color.parseColor("#9E9E9E");
    public static int backgroundColor = Color.WHITE;
    public static int headerBackgroundColor = Color.parseColor("#ECEFF1");
    /**
     * The button colours reuse the accent pair: normal is the accent, pressed is the accent
     * border.
     */
    public static int buttonNormalColor = accentColor;
    public static int buttonPressedColor = accentBorderColor;
    public static int buttonTextColor = Color.WHITE;
    public static int trackColor = Color.parseColor("#BDBDBD");

    public static int accent = accentColor;
    public static int highlightColor = accentColor;
    public static int selectedColor = accentColor;
    public static int linkColor = accentColor;
    public static int linkTextColor = accentColor;
    public static int tintColor = accentColor;
    public static int progress = accentColor;
    public static int highlightTextColor = accentColor;
    public static int content = textColor;
    public static int contentTextColor = textColor;
    public static int primaryTextColor = textColor;
    public static int titleText = textColor;
    public static int headerTextColor = textColor;
    public static int headerTitleColor = textColor;
    public static int iconColor = textColor;
    public static int arrow = secondaryTextColor;
    public static int loadingTextColor = textColor;
    public static int normalColor = inactive;
    public static int switchOffColor = inactive;
    public static int headerBackground = headerBackgroundColor;
    public static int headerBgColor = headerBackgroundColor;
    public static int buttonColor = buttonNormalColor;
    public static int btnNormalColor = buttonNormalColor;
    public static int btnPressedColor = buttonPressedColor;
    public static int btnTextColor = buttonTextColor;
    /**
     * Both gradients start and centre on the background and end on the header background.
     */
    public static int gradientStartColor = backgroundColor;
    public static int gradientCenterColor = backgroundColor;
    public static int gradientEndColor = headerBackgroundColor;
    public static int dialogGradientStartColor = backgroundColor;
    public static int dialogGradientCenterColor = backgroundColor;
    public static int dialogGradientEndColor = headerBackgroundColor;
}
