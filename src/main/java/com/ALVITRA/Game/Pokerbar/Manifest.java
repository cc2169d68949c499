/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.ALVITRA.Game.Pokerbar;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ALVITRA.Game.Pokerbar.permission.JPUSH_MESSAGE";
    }
}
