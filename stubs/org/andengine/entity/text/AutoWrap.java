/*
 * Stand-in for AndEngine's AutoWrap: how a Text breaks lines longer than its wrap width.
 */
package org.andengine.entity.text;

public enum AutoWrap {
	NONE, WORDS, LETTERS
}
