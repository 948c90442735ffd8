/*
 * Declares the log table operations: insert returning an id, update, clear and read all.
 */
package com.quanotra.basemodule.log.db;

import java.util.List;

public interface LogDAO {

    public long insert(LogPojo logPojo);

    public void update(LogPojo logPojo);

    public void clear();

    public List<LogPojo> getAll();

}
