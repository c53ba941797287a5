/*
 * Lacks the soft-key constants such as KEY_SOFTKEY1 that the Nokia class defines, and gets full
 * screen from the MIDP 2 setFullScreenMode call instead.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the device's Nokia UI API: a Canvas in full-screen mode, so the soft keys reach
 * keyPressed and the whole screen belongs to the game.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
