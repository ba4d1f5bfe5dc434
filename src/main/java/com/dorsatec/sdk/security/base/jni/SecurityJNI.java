/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorsatec.sdk.security.base.jni;

public class SecurityJNI {
}
