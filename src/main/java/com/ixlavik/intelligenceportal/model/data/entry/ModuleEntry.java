package com.ixlavik.intelligenceportal.model.data.entry;

/** One module of the portal's module list (IpApplication.moduleEntries). */
public final class ModuleEntry {
}
