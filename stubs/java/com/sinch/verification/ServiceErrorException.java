// Stand-in for the Sinch verification SDK 1.x's ServiceErrorException: the verification service refused.
package com.sinch.verification;

public class ServiceErrorException extends Exception {

    public ServiceErrorException(String message) {
        super(message);
    }
}
