/*
 * Abstracts reading a value of type T from a Cursor at a given column index.
 */
package com.dalrodex.utils;

import android.database.Cursor;

public interface CursorGetStrategy<T> {

	T get(Cursor cursor, int columnIndex);
}
