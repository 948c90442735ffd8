/*
 * Data access for update-check rows, where the newest row holds the current state.
 */
package com.quanotra.basemodule.updatechecker;

public interface UpdateAppDao {
    long insert(UpdateInfo updateInfo);

    void update(UpdateInfo updateInfo);

    UpdateInfo getLastUpdate();

    boolean isInProcess();
}
