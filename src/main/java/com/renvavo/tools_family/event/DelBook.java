/*
 * Event class with no fields, where the type itself is the message.
 */
package com.renvavo.tools_family.event;

public class DelBook {
    //只是删除一条书的存在
}
