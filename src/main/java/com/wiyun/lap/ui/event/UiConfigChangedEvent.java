/*
 * Empty marker class with no fields; its type alone carries meaning.
 */
package com.wiyun.lap.ui.event;

public class UiConfigChangedEvent {
}
