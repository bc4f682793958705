/*
 * Looks up strings and drawables of the app's package by resource name, using
 * WAApplication.instance as the context. The tint helpers mutate a drawable before giving it a
 * tint list. createStateDrawable combines two named drawables: one tinted for the pressed and
 * selected states, one tinted for the default state. The alpha and colour-list helpers build
 * colours without any resources.
 */
package com.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.galsaza.app.WAApplication;

/**
 * The app's strings and art by name: a string resource of that name, else the key itself; a
 * drawable of that name, tinted with the palette in config.ThemeColors. The other names are aliases.
 */
public class SkinResourcesUtils {

    public static String getString(String key) {
        // A null key gives an empty string, never null.
        if (key == null) return "";
        Context context = WAApplication.instance;
        // getIdentifier answers 0 when nothing has that name, and a null application context also
        // gives 0, so the key comes back unchanged.
        int id = context == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    public static String getText(String key) {
        return getString(key);
    }

    public static String getLocalizedString(Context context, int unused, String key) {
        return getString(key);
    }

    /**
     * alpha runs from 0 to 1 and is scaled to 0..255 with rounding, so 0.5 gives 128 (127.5 rounds
     * up); red, green and blue are kept.
     */
    public static int applyAlpha(float alpha, int color) {
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** normal colour, and the colour of a pressed, selected or checked state */
    public static ColorStateList createColorList(int normal, int active) {
        // A ColorStateList uses the first state set that matches, so the empty set must come last
        // to act as the fallback.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected},
                {android.R.attr.state_checked}, {}}, new int[]{active, active, active, normal});
    }

    public static Drawable getDrawable(String name) {
        Context context = WAApplication.instance;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // Returns null when no drawable has that name.
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }

    public static Drawable loadDrawable(Context context, int unused, String name) {
        return getDrawable(name);
    }

    public static Drawable wrapDrawable(Drawable drawable) {
        // mutate gives this drawable its own state, so tinting it does not recolour other
        // drawables loaded from the same resource.
        return drawable == null ? null : drawable.mutate();
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable d = wrapDrawable(drawable);
        if (d != null) d.setTintList(colors);
        return d;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        return tintDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintedDrawable(String name, int color) {
        return tintDrawable(null, getDrawable(name), color);
    }

    /** the normal drawable in one colour, the pressed/selected one in another */
    public static Drawable createStateDrawable(String normalName, int normalColor, String activeName, int activeColor) {
        StateListDrawable states = new StateListDrawable();
        Drawable active = tintedDrawable(activeName, activeColor);
        // States are matched in the order they are added, so the empty default goes last. A
        // missing active drawable leaves only the default state.
        if (active != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, active);
            states.addState(new int[]{android.R.attr.state_selected}, active);
        }
        Drawable normal = tintedDrawable(normalName, normalColor);
        if (normal != null) states.addState(new int[]{}, normal);
        return states;
    }
}
