/*
 * An empty class with no fields or methods.
 */
package com.lannevel.union.sdk.source.adx;

public class ADXSplashHelper {
}
