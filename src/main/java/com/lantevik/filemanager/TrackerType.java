/*
 * Lists the three tracker kinds: app, global and ecommerce.
 */
package com.lantevik.filemanager;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
