/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which MicroEmulator lacks: a Canvas that
 * turns full-screen mode on, so it covers the screen and the soft keys reach keyPressed as -6/-7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
