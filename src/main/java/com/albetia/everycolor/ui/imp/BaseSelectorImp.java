/*
 * Common contract for a selectable option exposing an id and name.
 */
package com.albetia.everycolor.ui.imp;

/**
 * 通用选择器
 *
 */
public interface BaseSelectorImp {
	public String getId();

	public String getName();
}
