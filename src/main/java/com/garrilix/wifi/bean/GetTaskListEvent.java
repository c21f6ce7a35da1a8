/*
 * A fieldless event: only its type carries meaning, and there is nothing to read.
 */
package com.garrilix.wifi.bean;

/**
 * 获取任务列表计数发广播
 * */
public class GetTaskListEvent {
    public GetTaskListEvent() {

    }
}
