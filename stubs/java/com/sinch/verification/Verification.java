// Stand-in for the Sinch verification SDK 1.x's Verification.
package com.sinch.verification;

public interface Verification {

    void initiate();
}
