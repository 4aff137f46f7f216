// Stand-in for the Sinch calling SDK's MissingPermissionException: thrown when a runtime permission the
// client needs (microphone, camera for video) is not granted.
package com.sinch.android.rtc;

public class MissingPermissionException extends RuntimeException {

    private final String requiredPermission;

    public MissingPermissionException(String requiredPermission) {
        super("Missing permission: " + requiredPermission);
        this.requiredPermission = requiredPermission;
    }

    public String getRequiredPermission() {
        return requiredPermission;
    }
}
