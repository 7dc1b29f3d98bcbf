/*
 * Holds one collected word with its pronunciation and definition, filled from a row by WordOp.
 */
package com.zaldenix.core.sqlite.mode;

public class Word {
	public String word;
	public String pron;
	public String def;
}
