/*
 * The type of a loaded ad handed to AdRequestCallback.onAdLoaded.
 */
package com.calldorado.ad;

public class fKW {
}
