/*
 * Stand-in for the carrier's one-click-login SDK, which is not part of this project.
 */
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String reply);
}
