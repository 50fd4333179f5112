/*
 * Stand-in for AndEngine's HorizontalAlign: how a Text's lines line up.
 */
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
