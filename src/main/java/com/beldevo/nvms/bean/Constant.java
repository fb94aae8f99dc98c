/*
 * Integer codes for three node kinds (phone, keyboard, k23), numbered from zero.
 */
package com.beldevo.nvms.bean;

public class Constant {
    /**
     * 手机节点类型
     **/
    public static final int NODETYPE_PHONE = 0;
    /**
     * 键盘节点类型
     **/
    public static final int NODETYPE_KEYBOARD = 1;
    /**
     * k23节点类型
     **/
    public static final int NODETYPE_K23 = 2;
}
