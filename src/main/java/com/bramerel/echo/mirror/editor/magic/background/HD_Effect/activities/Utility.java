package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

public class Utility {

    /** The longest side, in pixels, of a saved mirror picture. */
    public static int maxSizeForSave() {
        return 2048;
    }
}
