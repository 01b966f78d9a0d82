/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.evtezo.srilankaradio.utils;

public class Constants {
}
