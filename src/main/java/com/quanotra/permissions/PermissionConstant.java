/*
 * Holds KEY_PERMISSION, the single integer constant of the permissions package.
 */
package com.quanotra.permissions;

/**
 * Permission Constant.
 */
public class PermissionConstant {
    public static final int KEY_PERMISSION         = 100;
}
