/*
 * Rationale callback that can also report that the prompt was cancelled.
 */
package com.branefen.core;

public interface ExtendedPermissionCallback extends RationaleCallback {

	void onCancel();
}
