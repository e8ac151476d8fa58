// Stand-in for HMS Core's task listener (com.huawei.hmf.tasks, not served): told the result of a task that succeeded.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
