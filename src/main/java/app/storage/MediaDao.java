/*
 * Declares data-access operations over WorkManager WorkSpec records and related values: inserting,
 * counting, listing by name, time, category, tag or page, updating state or timestamps, deleting,
 * and storing Data per name. Only method signatures appear here, so the status codes, filter
 * formats and page sizes are decided by whatever implements the interface.
 */
package app.storage;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import java.util.List;

public interface MediaDao {
    void insertItem(WorkSpec item);

    List listAllEntries();

    int countAll();

    int countItems();

    int countByName(String name);

    List listPending();

    void setStatus(String name, int status);

    void deleteItem(String name);

    void setTime(String name, long ts);

    List findByName(String name);

    List findByTime(long before);

    List listByCategory(String jsonFilter);

    List listByTag(String pattern);

    int updateWork(WorkInfo.State state, String workId);

    WorkSpec getItem(String accessKey);

    WorkInfo.State getState(String name);

    int deleteByName(String workId);

    List listAll();

    List findWork(String workId);

    List listPage(int page);

    void updateState(String id, int state);

    List getAll();

    int updateTime(String newName, long id);

    List listLimit(int limit);

    void clearCategory(String filter);

    int countFor(String filter);

    void putWorkInfo(String name, Data data);

    boolean isEmpty();
}
