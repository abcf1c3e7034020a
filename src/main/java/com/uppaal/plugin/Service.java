package com.uppaal.plugin;

/**
 * Marker of the objects a Registry offers by name.
 */
public interface Service
{
}
