/*
 * Replacement for the XML path parser library (com.feedxml.path.handler), which can't be had: the
 * kind of path handler that the app uses.
 */
package com.feedxml.path.handler;

public enum PathHandlerType {
    /** onValue with each listed attribute at the element's start */
    ATTRIBUTE
}
