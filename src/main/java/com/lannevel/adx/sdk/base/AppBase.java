/*
 * Declares an empty public class with no fields or methods.
 */
package com.lannevel.adx.sdk.base;

public class AppBase {}
