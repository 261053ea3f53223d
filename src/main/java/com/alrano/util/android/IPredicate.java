/*
 * Single-method test that filters views during tree search and hit testing.
 */
package com.alrano.util.android;

@FunctionalInterface
public interface IPredicate<T>
{
    boolean test(T value);
}
