/*
 * Both lists hold untyped entries, so callers must convert each one before reading fields.
 */
package com.tank.libdatarepository.bean;

import java.util.List;

/** Whom the user follows (list1) and who follows the user (list2). */
public class MineDataBean {
    public List<Object> list1;
    public List<Object> list2;
}
