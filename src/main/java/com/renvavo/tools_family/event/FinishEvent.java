/*
 * Event class with no fields; receivers react to the type alone.
 */
package com.renvavo.tools_family.event;

public class FinishEvent {
    //就是退出现在的系统了事件
}
