/*
 * Event wrapping one audio string, set in the constructor and kept public.
 */
package com.renvavo.tools_family.event;

public class RepeatTakeEvent {

    public String audio;

    public RepeatTakeEvent(String audio) {
        this.audio = audio;
    }
}
