/*
 * Only a holder for its nested type; points arrives as text, not as a number.
 */
package com.tank.libdatarepository.bean;

/** The task centre's tasks. */
public class TaskListBean {

    /** A task and the points it gives. */
    public static class ListTaskVoDTO {
        public String id;
        public String points;
    }
}
