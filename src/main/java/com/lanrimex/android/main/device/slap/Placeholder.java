/*
 * Declares an empty package-private class with no members at all.
 */
package com.lanrimex.android.main.device.slap;

class Placeholder {
}
