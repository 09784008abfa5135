/*
 * Event class with no fields, posted only for its type.
 */
package com.renvavo.tools_family.event;

public class ExitEvent {
    //表示退出活动的事件
}
