/*
 * Entries with index, name, city code and id, ordered via compareTo.
 */
package com.albetia.everycolor.ui.imp;

public interface Indexables extends Comparable<Indexables> {
	public String getIndex();

	public String getIndexName();

	public String getCityCode();

	public String getID();
}
