/*
 * Replacement for the SmartLink library: the linker's callbacks, delivered on the main thread.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
