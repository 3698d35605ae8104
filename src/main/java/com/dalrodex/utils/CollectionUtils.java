/*
 * Generic filtering and mapping helpers. Both public where overloads fill a fresh ArrayList or
 * HashSet through the private where, and select maps each element in order through a Selector.
 */
package com.dalrodex.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

	public static <T> List<T> where(List<T> collection, Predicate<T> predicate){
		List<T> result = new ArrayList<T>();
		where(collection, result, predicate);
		
		return result;
	}
	
	public static <T> Set<T> where(Set<T> collection, Predicate<T> predicate){
		// Elements that pass the filter but are equal by equals and hashCode collapse into one.
		Set<T> result = new HashSet<T>();
		where(collection, result, predicate);
		
		return result;
	}
	
	public static <T, E> List<E> select(List<T> source, Selector<T, E> selector){
		List<E> result = new ArrayList<E>();
		
		for (T obj:source){
			result.add(selector.select(obj));
		}
		
		return result;
	}
	
	public static <T> boolean collectionsEqual(Collection<T> first, Collection<T> second)
	{
		// Two nulls are equal and one null is not. Otherwise elements are compared in iteration
		// order, so [1, 2] and [2, 1] differ, as can two sets holding the same elements in
		// different iteration orders.
		if( first == null && second == null )
			return true;
		else if ( first == null || second == null )
				return false;
				else return Arrays.deepEquals(first.toArray(), second.toArray());
					
	}
	
	private static <T> void where(Collection<T> source, Collection<T> target, Predicate<T> predicate) {

		for (T element : source) {
			if (predicate.accept(element)) {
				target.add(element);
			}
		}
	}

	public static interface Predicate<T> {
		boolean accept(T object);
	}
	
	public static interface Selector<T, E> {
		E select(T object);
	}
}
