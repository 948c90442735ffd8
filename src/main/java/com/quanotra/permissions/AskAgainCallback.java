package com.quanotra.permissions;

/**
 * The callback to receive the user response, whether he/she wants to ask for
 * the permission again.
 * {@link AskAgainCallback.UserResponse} is a callback to get the
 * final user response.
 */
public interface AskAgainCallback {
    /**
     * Implementations report the user's choice back through userResponse.
     */
    void showRequestPermission(UserResponse userResponse);

    interface UserResponse {
        void result(boolean allowed);
    }
}
