/*
 * Declares an empty class with no fields or methods.
 */
package com.abc.unic.http;

public class HttpUtils {
}
