/*
 * A single constant, written in mixed case, so name() returns "Auto".
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Kinds of warning shown about the AI agent.
 */
public enum AlfWarningType {
    Auto
}
