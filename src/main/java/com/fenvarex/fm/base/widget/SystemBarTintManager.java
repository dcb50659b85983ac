package com.fenvarex.fm.base.widget;

/**
 * Status-bar tinting. MainActivity only declares a field of this type and never uses it, so the
 * class carries no members.
 */
public class SystemBarTintManager {
}
