// Stand-in for the Sinch verification SDK 1.x's InitiationResult.
package com.sinch.verification;

public interface InitiationResult {
}
